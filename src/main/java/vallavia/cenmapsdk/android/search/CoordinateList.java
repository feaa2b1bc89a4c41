/*
 * Wraps the GeoPoint list passed to the CoordinateList callback; the setter keeps the caller's
 * list itself.
 */
package vallavia.cenmapsdk.android.search;

import vallavia.cenmapsdk.android.GeoPoint;

import java.util.ArrayList;

public class CoordinateList {
	private ArrayList<GeoPoint> coordinates;

	public void setCoordinates(ArrayList<GeoPoint> c) {
		coordinates = c;
	}
}
