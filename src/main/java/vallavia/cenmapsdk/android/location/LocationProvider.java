/*
 * Runs positioning through a Baidu LocationClient alongside the Android LocationManager and passes
 * results to every registered LocationCallback. The state moves from stopped to ready via
 * initialize, to running via start, back to ready via stop, and to stopped via release. Fixes
 * arrive from LocationListenerAdapter into onLocation, which throttles them; satellite status
 * arrives from GpsStatusListener into onGpsStatus.
 */
package vallavia.cenmapsdk.android.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Vibrator;

import vallavia.cenmapsdk.android.engine.MapCache;
import vallavia.cenmapsdk.android.engine.MapSessionManager;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位管理器。
 * 
 * <p>
 * 完成各种定位方式的切换
 * 
 * <p>
 * 实体化一个位置提供者对象之后，应该首先调用 initialize()，初始化底层设备。 当不需要定位或者整个程序结束的时候，需要调用
 * release() 释放设备资源。 如果在定位过程中变换了定位方式等属性，需要调用 stop() 与 start()。
 * 
 */
public class LocationProvider implements LocationCallback {

	/**
	 * Set by initialize. isGpsEnabled dereferences it, so isGpsEnabled must not run before
	 * initialize or after release.
	 */
	private Context context = null;
	// 系统定位接口
	LocationManager locationManager = null;
	// GPS监听
	private LocationLogger locationListener = new LocationLogger(this);

	private GpsStatusListener gpsStatusListener = new GpsStatusListener(this);
	// 卫星状态
	GpsStatus gpsStatus = null;
	// 最后一次定位
	LocationData lastLocation = null;
	// 上一次定位
	LocationData lastNotifiedLocation = null;

	// 定位间隔（秒）
	private long minIntervalSeconds = 5L;
	// 定位最后通知时间
	private long lastNotifyTime = 0;
	// 移动距离
	static final double MOVING_DISTANCE = 6;
	// 定位选项
	private int flags = 0;
	// 监听
	private List listeners = new ArrayList();

	private int state = STATE_STOPPED;
	private static int STATE_STOPPED = 0;
	private static int STATE_READY = 1;
	private static int STATE_RUNNING = 2;

	private MapCache mapData = null;

	public static String TAG = "LocTestDemo";
	public LocationClient locationClient = null;
	public LocationListenerAdapter baiduListener = new LocationListenerAdapter(
			this);// 定位

	/**
	 * Read by VibrationListener.onNotify and never assigned in this class, so callers must set it
	 * before such a notification fires.
	 */
	public Vibrator vibrator;// 震动
	public VibrationListener vibrationListener = null;

	/**
	 * Priority 2 is used only when flags is exactly 2, so flags 3 gets priority 1. The client is
	 * told not to use GPS itself and to scan every 3000 ms. Needs the locationClient created by
	 * initialize.
	 */
	private void configure(int flags) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		option.setCoorType("gcj02");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.disableCache(false);
		option.setAddrType("all");
		option.setScanSpan(3000);
		if (flags == 2) {
			option.setPriority(2);
		} else {
			option.setPriority(1);
		}
		option.setPoiNumber(10);
		option.setPoiExtraInfo(true);
		locationClient.setLocOption(option);
	}

	/**
	 * GPS是否打开
	 * 
	 * @Title: isGpsEnabled
	 * @return boolean 返回类型
	 */
	final boolean isGpsEnabled() {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		return locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}

	/**
	 * 取得最后一次定位
	 * 
	 */

	public LocationData getLastLocation() {
		return lastLocation;
	}

	/**
	 * 定位状态到来。
	 * 
	 * @param status
	 *            新的定位状态。
	 */
	@Override
	public void onGpsStatus(GpsStatus status) {
		// Status is forwarded only while running with the GPS bit (1) set.
		if ((flags & 1) != 0
				&& state == STATE_RUNNING) {
			for (int i = 0; i < listeners.size(); i++) {
				((LocationCallback) (listeners.get(i))).onGpsStatus(status);
			}
		}
	}

	/**
	 * 定位数据到来。
	 * 
	 * @param location
	 *            定位数据。
	 */
	@Override
	public void onLocation(LocationData location) {
		// A fix is delivered when minIntervalSeconds have passed since the last delivery, or
		// sooner when it lies at least MOVING_DISTANCE from the last delivered fix. Example with 5
		// s: a fix 2 s later at distance 3 is dropped, while one at distance 7 is delivered and
		// restarts the timer. The first fix always passes because lastNotifyTime starts at 0.
		if (location != null) {
			long now = System.currentTimeMillis();
			if (now - lastNotifyTime >= 1000 * minIntervalSeconds) {
				lastNotifyTime = now;
				for (int i = 0; i < listeners.size(); i++) {
					((LocationCallback) (listeners.get(i)))
							.onLocation(location);
				}
				lastNotifiedLocation = location;
			} else {
				if (lastNotifiedLocation != null) {
					double distance = location.distanceTo(lastNotifiedLocation);
					if (distance < MOVING_DISTANCE) {
						return;
					}
				}
				lastNotifyTime = now;
				for (int i = 0; i < listeners.size(); i++) {
					((LocationCallback) (listeners.get(i)))
							.onLocation(location);
				}
				lastNotifiedLocation = location;
			}
		}
	}

	/**
	 * 移除位置监听器。
	 * 
	 * @param listener
	 *            位置监听器。
	 */
	public void removeListener(LocationCallback listener) {
		// Removes one equal occurrence; a listener added twice still receives one copy of each
		// notification.
		listeners.remove(listener);
	}

	/**
	 * 开始定位。
	 * 
	 * @param flags
	 *            定位指示器。\n共有两个定位指示器：1，优先使用 GPS 定位；\n 2，使用网络定位。
	 * @return true：请求定位成功；false：请求定位失败。
	 */
	public boolean start(int flags) {
		boolean ret = false;
		// Already running: returns true without applying the new flags, so stop must be called
		// first to change them.
		if (state == STATE_RUNNING) {
			ret = true;
		} else if (state != STATE_STOPPED) {
			this.stop();
			// Flags with neither bit 1 nor bit 2 set return false and leave the state ready.
			if ((flags & 3) != 0) {
				this.mapData = MapSessionManager.getInstance()
						.getMapCache();
				locationClient.registerLocationListener(baiduListener);// 注册位置监听
				locationManager.addGpsStatusListener(gpsStatusListener);
				// Picks GPS when it is enabled and requested, otherwise network when it is enabled
				// and requested, otherwise GPS anyway. For example, flags 2 with network disabled
				// requests GPS updates every 1000 ms.
				if (locationManager
						.isProviderEnabled(LocationManager.GPS_PROVIDER)
						&& (flags & 1) != 0) {
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 1000, 0.0f,
							locationListener);
				} else if (locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
						&& (flags & 2) != 0) {
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 5000, 0.0f,
							locationListener);
				} else {
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 1000, 0.0f,
							locationListener);

				}
				this.flags = flags;

				state = STATE_RUNNING;
				configure(flags);
				// 启动定位
				locationClient.start();
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * A null context returns false, and a ready or running provider returns true unchanged. Only a
	 * stopped provider creates the client, resets flags to 3 and becomes ready.
	 */
	public boolean initialize(Context context) {
		boolean bInit;
		if (context == null) {
			bInit = false;
		} else if (state != STATE_STOPPED) {
			bInit = true;
		} else {
			flags = 3;
			locationClient = new LocationClient(context);
			this.context = context;
			locationManager = (LocationManager) this.context
					.getSystemService(android.content.Context.LOCATION_SERVICE);

			state = STATE_READY;
			bInit = true;
		}
		return bInit;
	}

	/**
	 * 添加位置监听器。
	 * 
	 * @param listener
	 *            位置监听器。
	 */
	public void addListener(LocationCallback listener) {
		listeners.add(listener);
	}

	/**
	 * 停止定位。
	 * 
	 * @return true：停止定位成功；false：停止定位失败。
	 */
	public boolean stop() {
		// Acts only while running. Clearing lastNotifiedLocation lets the first fix after a
		// restart pass the distance gate; listeners stay registered.
		boolean bStop;
		if (state == STATE_READY) {
			bStop = false;
		} else if (state == STATE_STOPPED) {
			bStop = false;
		} else {
			locationManager.removeGpsStatusListener(gpsStatusListener);
			locationManager.removeUpdates(locationListener);
			locationClient.stop();
			lastNotifiedLocation = null;
			state = STATE_READY;
			bStop = true;
		}
		return bStop;
	}

	/**
	 * 释放 LocationProvider 的资源。
	 * 
	 * @return true：释放成功；false：释放失败。
	 */
	public boolean release() {
		// From ready or running, stops, drops the context, manager, cached fixes and listeners,
		// and restores the defaults. It always returns true, after which initialize is needed
		// again.
		if (state != STATE_STOPPED) {
			this.stop();
			context = null;
			locationManager = null;

			gpsStatus = null;
			lastLocation = null;
			lastNotifiedLocation = null;
			minIntervalSeconds = 5L;
			lastNotifyTime = 0;
			flags = 3;
			listeners.clear();
		}
		state = STATE_STOPPED;

		return true;
	}

}
