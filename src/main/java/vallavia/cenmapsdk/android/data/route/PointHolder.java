/*
 * Wraps one GeoPoint made at construction; with no setter, getPoint always returns that same
 * object.
 */
package vallavia.cenmapsdk.android.data.route;

import vallavia.cenmapsdk.android.GeoPoint;

public class PointHolder {

	public GeoPoint getPoint() {
		return point;
	}

	private GeoPoint point;

	public PointHolder() {
		this.point = new GeoPoint();
	}

}
