/*
 * Holds a text string and a float size, reachable through the public fields or the matching
 * getters and setters.
 */
package vallavia.cenmapsdk.android.data.route;

public class Caption {

	public String getText() {
		return text;
	}

	public void setSize(float size) {
		this.size = size;
	}

	public void setText(String text) {
		this.text = text;
	}

	public float getSize() {
		return size;
	}

	public float size;
	public String text;
}
