/*
 * Stores top, right, bottom and left int insets through setters alone; the empty constructor
 * leaves all four at 0 until set.
 */
package vallavia.cenmapsdk.android.data.route;

public class Padding {

	public void setTop(int top) {
		this.top = top;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setRight(int right) {
		this.right = right;
	}

	private int top;
	private int right;
	private int bottom;
	private int left;

	public Padding() {

	}
}
