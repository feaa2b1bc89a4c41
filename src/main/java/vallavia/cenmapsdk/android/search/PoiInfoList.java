/*
 * Wraps the PoiInfo results for the PoiInfoList callback; pois is package-visible.
 */
package vallavia.cenmapsdk.android.search;

import java.util.ArrayList;

public class PoiInfoList {
	ArrayList<PoiInfo> pois;

	public void setPois(ArrayList<PoiInfo> a) {
		pois = a;
	}
}
