/*
 * Holds a name and a float scale, set through setters, with no getters.
 */
package vallavia.cenmapsdk.android.data.route;

public class Skin {
	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String name;
	private float scale;
}
