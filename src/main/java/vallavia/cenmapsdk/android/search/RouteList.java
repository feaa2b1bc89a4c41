/*
 * Wraps the RouteGuide results for the RouteList callback; the list is null until setRoutes.
 */
package vallavia.cenmapsdk.android.search;

import java.util.ArrayList;

public class RouteList {
	private ArrayList<RouteGuide> routes;

	public void setRoutes(ArrayList<RouteGuide> a) {
		routes = a;
	}
}
