package vallavia.cenmapsdk.android.location;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class LocationListenerAdapter implements BDLocationListener {
	final LocationProvider owner;

	public LocationListenerAdapter(LocationProvider mData) {

		owner = mData;
	}

	/**
	 * Turns a client fix into LocationData and hands it to the owner. Fixes with either coordinate
	 * equal to Double.MIN_VALUE are skipped.
	 */
	@Override
	public void a(BDLocation location) {
		if (null != location
				&& location.b() != Double.MIN_VALUE
				&& location.c() != Double.MIN_VALUE) {
			StringBuffer sb = new StringBuffer(256);
			sb.append("\nlatitude : ");
			sb.append(location.b());
			sb.append("\nlontitude : ");
			sb.append(location.c());

			// 创建一个定位结果通知给LocationProvider
			LocationData l = new LocationData();
			l.setLongitude(location.b());
			l.setCourse(location.c());
			l.setAltitude(location.a());
			l.setSpeed(location.d());
			l.setProvider(location.e());
			l.setBearing(location.f());
			// With GPS enabled, fixes whose bearing is exactly 161.0 are dropped; with GPS off,
			// every fix passes.
			if (!(owner.isGpsEnabled())
					|| l.getBearing() != 161.0F) {
				// lastLocation is updated even when onLocation then throttles the fix out.
				owner.lastLocation = l;
				owner.onLocation(l);
				Log.i(LocationProvider.TAG, sb.toString());
			} else {
				return;
			}
		}
	}

	/**
	 * Same conversion and bearing filter as a, without logging.
	 */
	@Override
	public void b(BDLocation poiLocation) {
		if (null != poiLocation
				&& poiLocation.b() != Double.MIN_VALUE
				&& poiLocation.c() != Double.MIN_VALUE) {
			LocationData l = new LocationData();
			l.setLongitude(poiLocation.b());
			l.setCourse(poiLocation.c());
			l.setAltitude(poiLocation.a());
			l.setSpeed(poiLocation.d());
			l.setProvider(poiLocation.e());
			l.setBearing(poiLocation.f());

			if (!(owner.isGpsEnabled())
					|| l.getBearing() != 161.0F) {
				owner.lastLocation = l;
				if (l != null
						|| owner.lastNotifiedLocation.distanceTo(l) >= LocationProvider.MOVING_DISTANCE) {
					owner.onLocation(l);
				}
			}

		}
	}

}
