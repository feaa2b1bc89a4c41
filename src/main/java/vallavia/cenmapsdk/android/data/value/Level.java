/*
 * Wraps one private int; nothing in the class assigns it, so getLevel returns 0.
 */
package vallavia.cenmapsdk.android.data.value;

public class Level {

	public int getLevel() {
		return level;
	}

	private int level;
}
