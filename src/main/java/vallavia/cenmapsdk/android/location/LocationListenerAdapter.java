/*
 * Turns Baidu location callbacks into LocationData, stores each accepted fix as owner.lastLocation
 * and passes it to owner.onLocation, which throttles by time and distance. A fix is dropped when
 * it is null or either coordinate equals Double.MIN_VALUE. It is also dropped when the GPS
 * provider is enabled and the bearing is exactly 161.0.
 */
package vallavia.cenmapsdk.android.location;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class LocationListenerAdapter implements BDLocationListener {
	final LocationProvider owner;

	public LocationListenerAdapter(LocationProvider mData) {

		owner = mData;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (null != location
				&& location.getLatitude() != Double.MIN_VALUE
				&& location.getLongitude() != Double.MIN_VALUE) {
			// The buffer only builds the log line, which is written after listeners are notified.
			StringBuffer sb = new StringBuffer(256);
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());

			// 创建一个定位结果通知给LocationProvider
			LocationData l = new LocationData();
			l.setLatitude(location.getLatitude());
			l.setLongitude(location.getLongitude());
			l.setAltitude(location.getAltitude());
			l.setSpeed(location.getSpeed());
			l.setProvider(location.getProvider());
			l.setBearing(location.getDirection());
			l.setValid(true);
			if (!(owner.isGpsEnabled())
					|| l.getBearing() != 161.0F) {
				owner.lastLocation = l;
				owner.onLocation(l);
				Log.i(LocationProvider.TAG, sb.toString());
			} else {
				return;
			}
		}
	}

	/**
	 * Same conversion and bearing filter as onReceiveLocation, without logging.
	 */
	@Override
	public void onReceivePoi(BDLocation poiLocation) {
		if (null != poiLocation
				&& poiLocation.getLatitude() != Double.MIN_VALUE
				&& poiLocation.getLongitude() != Double.MIN_VALUE) {
			LocationData l = new LocationData();
			l.setLatitude(poiLocation.getLatitude());
			l.setLongitude(poiLocation.getLongitude());
			l.setAltitude(poiLocation.getAltitude());
			l.setSpeed(poiLocation.getSpeed());
			l.setProvider(poiLocation.getProvider());
			l.setBearing(poiLocation.getDirection());
			l.setValid(true);

			if (!(owner.isGpsEnabled())
					|| l.getBearing() != 161.0F) {
				owner.lastLocation = l;
				// l was just constructed and is never null, so this test always passes and
				// distanceTo is not evaluated; every accepted POI fix reaches onLocation.
				if (l != null
						|| owner.lastNotifiedLocation.distanceTo(l) >= LocationProvider.MOVING_DISTANCE) {
					owner.onLocation(l);
				}
			}

		}
	}

}
