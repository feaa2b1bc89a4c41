/*
 * Wraps one private int; nothing in the class assigns it, so getScore returns 0.
 */
package vallavia.cenmapsdk.android.data.value;

public class Score {

	public int getScore() {
		return score;
	}

	private int score;

}
