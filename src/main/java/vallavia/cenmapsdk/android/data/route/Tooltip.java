/*
 * Holds tooltip text and float size in public fields, written through setters.
 */
package vallavia.cenmapsdk.android.data.route;

public class Tooltip {
	public void setSize(float size) {
		this.size = size;
	}

	public void setText(String text) {
		this.text = text;
	}

	public float size;
	public String text;
}
