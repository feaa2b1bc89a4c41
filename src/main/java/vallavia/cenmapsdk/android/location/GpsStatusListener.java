/*
 * On each satellite-status event, refreshes the owner's single GpsStatus object (allocating it on
 * the first event) and hands it to owner.onGpsStatus; other events are ignored.
 */
package vallavia.cenmapsdk.android.location;

import android.location.GpsStatus;

class GpsStatusListener implements GpsStatus.Listener {
	final LocationProvider owner;

	GpsStatusListener(LocationProvider provider) {
		owner = provider;
	}

	@Override
	public void onGpsStatusChanged(int event) {
		switch (event) {
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			if (owner.gpsStatus == null) {
				owner.gpsStatus = owner.locationManager.getGpsStatus(null);
			} else {
				owner.locationManager.getGpsStatus(owner.gpsStatus);
			}
			owner.onGpsStatus(owner.gpsStatus);
			break;
		default:
			break;
		}
	}
}
