/*
 * On each Baidu notify callback, vibrates owner.vibrator for 1000 ms; owner and its vibrator must
 * be set first.
 */
package vallavia.cenmapsdk.android.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;

public class VibrationListener extends BDNotifyListener {

	LocationProvider owner;

	@Override
	public void onNotify(BDLocation b, float p) {
		owner.vibrator.vibrate(1000);
	}
}
