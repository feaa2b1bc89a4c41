/*
 * Holds one road result: title, summary, a kind string and an int level, set only through setters.
 */
package vallavia.cenmapsdk.android.search;

public class RoadInfo {
	private String title;
	private String summary;
	private String kind;
	private int level;

	public void setTitle(String s) {
		title = s;
	}

	public void setSummary(String s) {
		summary = s;
	}

	public void setKind(String s) {
		kind = s;
	}

	public void setLevel(int i) {
		level = i;
	}
}
