/*
 * Holds a label's text and float size in public fields, with setters only.
 */
package vallavia.cenmapsdk.android.data.route;

public class Label {
	public void setSize(float size) {
		this.size = size;
	}

	public void setText(String text) {
		this.text = text;
	}

	public float size;
	public String text;
}
