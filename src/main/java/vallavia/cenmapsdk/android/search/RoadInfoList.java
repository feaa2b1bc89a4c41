/*
 * Wraps the RoadInfo results for the RoadInfoList callback; roads is package-visible.
 */
package vallavia.cenmapsdk.android.search;

import java.util.ArrayList;

public class RoadInfoList {
	ArrayList<RoadInfo> roads;

	public void setRoads(ArrayList<RoadInfo> a) {
		roads = a;
	}
}
