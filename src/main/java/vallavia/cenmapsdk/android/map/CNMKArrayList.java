/*
 * An ArrayList that re-sets the attached map view's center after add(Object), clear() and
 * remove(Object); only these three overrides call refreshCenter.
 */
package vallavia.cenmapsdk.android.map;

import vallavia.cenmapsdk.android.GeoPoint;

import java.util.ArrayList;

public class CNMKArrayList extends ArrayList {

	private CNMKMapView mapView = null;

	public CNMKArrayList(CNMKMapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Does nothing when there is no map view or no center; otherwise each call raises latitude by
	 * one, so a center at 500 becomes 501.
	 */
	private void refreshCenter() {
		if (mapView != null) {
			if (mapView.getCenter() != null) {
				// Re-set the center, shifted by one unit, so the map refreshes.
				GeoPoint center = new GeoPoint(mapView.getCenter()
						.getLatitude() + 1, mapView.getCenter().getLongitude());
				mapView.getController().setCenter(center);
				
			}
		}
	}

	@Override
	public boolean add(Object object) {
		// The super call runs first so the refresh sees the changed list, and its result is
		// returned unchanged.
		boolean bRet = super.add(object);
		refreshCenter();
		return bRet;
	}

	@Override
	public void clear() {
		super.clear();
		refreshCenter();
	}

	@Override
	public boolean remove(Object object) {
		boolean bRet = super.remove(object);
		refreshCenter();
		return bRet;
	}
}
