package vallavia.cenmapsdk.android.location;

import android.location.GpsStatus;

/**
 * 位置监听器接口。
 * 
 */
public interface LocationCallback {
	/**
	 * 位置数据到来的回调函数接口。
	 * 
	 * @param l
	 *            位置信息。
	 */
	public void onLocation(LocationData l);

	/**
	 * 位置状态到来的回调函数接口。
	 * 
	 * @param gpsStatus
	 *            位置状态。
	 */
	public void onGpsStatus(GpsStatus gpsStatus);
}
