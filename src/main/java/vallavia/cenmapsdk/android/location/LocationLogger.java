package vallavia.cenmapsdk.android.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

/**
 * Android LocationListener that LocationProvider.start registers with the system LocationManager.
 * Position updates it receives are discarded, and provider status changes are only logged at error
 * level under the tag cenmapapi.
 */
class LocationLogger implements LocationListener {
	final LocationProvider owner;

	LocationLogger(LocationProvider provider) {
		owner = provider;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {
		// debug output
		Log.e("cenmapapi", provider + "disable");
	}

	@Override
	public void onProviderEnabled(String provider) {
		// debug output
		Log.e("cenmapapi", provider + "disable");
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// debug output
		Log.e("cenmapapi", provider + "onStatusChanged");
	}
}
