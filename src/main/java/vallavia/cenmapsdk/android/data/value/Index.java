/*
 * Wraps one private int; nothing in the class assigns it, so getIndex returns 0.
 */
package vallavia.cenmapsdk.android.data.value;

public class Index {

	public int getIndex() {
		return index;
	}

	private int index;

}
