/*
 * Sets up the map engine for one map view: at construction it loads URLs from a bundled properties
 * asset into static fields of the cache classes, gathers device, screen and storage details, and
 * creates the OverlayManager. start brings up the request thread pool, attaches the view to the
 * renderer and posts a StatusCallbackImpl loader. Messages sent with sendMessage go to a
 * HostMessageHandler. handleMessage acts only on MSG_SUCCESS and MSG_ERROR, clearing renderer
 * layers and notifying the tile listener. startOnce runs renderer initialization at most once per
 * start.
 */
package vallavia.cenmapsdk.android.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import vallavia.cenmapsdk.android.MapUtils;
import vallavia.cenmapsdk.android.map.CNMKMapView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

public class MapEngine {

	/**
	 * Message codes shared across the engine; MapCache tests MSG_PAGE_READY, and this class tests
	 * MSG_SUCCESS and MSG_ERROR.
	 */
	static int MSG_ERROR = 0;
	static int MSG_SUCCESS = 1;
	static int MSG_PAGE_READY = 2;
	static int MSG_REFRESH = 3;
	static int MSG_TIMEOUT = 4;
	static int MSG_CANCEL = 5;
	static int MSG_RETRY = 6;
	static int MSG_SYNC = 7;
	static int MSG_UPDATE = 8;
	static int MSG_CLEAR = 9;
	static int MSG_ABORT = 10;
	static int MSG_PAUSE = 11;
	static int MSG_RESUME = 12;
	static int MSG_START = 13;
	static int MSG_STOP = 14;
	static int MSG_SIZE_CHANGED = 16;
	static int MSG_DATA = 17;
	static int MSG_DONE = 18;

	/**
	 * Chooses which map URL key loadConfig reads: "zhmapcache" picks ZH_MAP_API_URL, any other
	 * value EN_MAP_API_URL.
	 */
	String cacheName = "zhmapcache";
	String mapApiUrl = "";
	String zhMapUrl = "";
	String enMapUrl = "";

	MapEngine instance = null;
	private boolean started = false;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private float density = 1.0f;
	private int densityDpi = 0;
	private String deviceId = "";
	private String subscriberId = "";
	private String deviceModel = "";
	private String sdkVersion = "";
	private String cacheDir = "";
	private TelephonyManager telephonyManager = null;
	private String appName = null;
	private ThreadPool requestQueue = new ThreadPool();
	private TileEventListener listener = null;
	private String sessionId = null;
	private CNMKMapView mapView;
	boolean busy = false;
	String externalPath = null;
	OverlayManager renderer;

	/**
	 * loadConfig and initDeviceInfo both read MapSessionManager.appContext, so it must be set
	 * before construction; the renderer is created only after mapView is assigned.
	 */
	public MapEngine(final CNMKMapView view) {

		loadConfig();
		initDeviceInfo();

		mapView = view;
		renderer = new OverlayManager(mapView, this);
	}
	
	/**
	 * True only when an active network exists and reports itself available.
	 */
	public static boolean isNetworkAvailable() {

		ConnectivityManager connectivity = (ConnectivityManager) MapSessionManager.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (connectivity.getActiveNetworkInfo() != null) {

			if (connectivity.getActiveNetworkInfo().isAvailable()) {

				return true;
			}
		}

		return false;
	}

	private void loadConfig() {

	
		Properties properties = new Properties();
		
		try {
			
			InputStream inputStream = MapSessionManager.appContext.getAssets().open("cnmk_conf.properties");

			properties.load(inputStream);

			// getProperty returns null for an absent key, so these static URLs become null if the
			// asset lacks them.
			TileCache.baseUrl = properties.getProperty("TRAFFIC_TILE_API_URL");
			TileCache2.baseUrl = properties.getProperty("HOTPOINT_API_URL");
			
			// Called from the constructor before anything can change cacheName, so the ZH branch
			// is the one taken there.
			if(cacheName.equals("zhmapcache")){
				mapApiUrl = properties.getProperty("ZH_MAP_API_URL");
				zhMapUrl = mapApiUrl;
			}
			else{
				mapApiUrl = properties.getProperty("EN_MAP_API_URL");
				enMapUrl = mapApiUrl;
			}
			
			ResultDispatcher.emptyText =  properties.getProperty("SERVICE_API_URL");
			
			MapCache.apiUrl = "";
			OverlayManager.tag = "";
			TileCache.mapVersion = "110000,39.525275607639,115.875013020833,40.384767795139,116.999995659722";
			
			TileCache.offlineMode = false;

			inputStream.close();

		}
		catch (FileNotFoundException e) {

			e.printStackTrace();

		}
		catch (IOException e) {

			e.printStackTrace();

		}

	}

	private void initDeviceInfo() {
		
		externalPath = MapUtils.getExternalStoragePath();
		// Uses a cenmapapi folder on external storage when a path exists, otherwise the app's
		// internal files directory.
		if (externalPath != null) {
			this.cacheDir = externalPath + "/cenmapapi";
			File file = new File(externalPath + "/cenmapapi/");
			if (!file.exists()) {
				file.mkdir();
			}
		}
		else {
			this.cacheDir = MapSessionManager.appContext.getFilesDir().getAbsolutePath();
		}

		telephonyManager = (TelephonyManager) MapSessionManager.appContext.getSystemService(Context.TELEPHONY_SERVICE);

		// If no telephony service is returned, the four identity fields stay empty strings.
		if (telephonyManager != null) {

			deviceId = telephonyManager.getDeviceId();
			subscriberId = telephonyManager.getSubscriberId();
			deviceModel = Build.MODEL;
			sdkVersion = Build.VERSION.SDK;
		}

		Display display = ((WindowManager) MapSessionManager.appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		this.density = metrics.density;

		// densityDpi is read by reflection since it is missing on old SDKs
		if (Integer.parseInt(Build.VERSION.SDK) > 3)
		{
			try {
				Class c = Class.forName("android.util.DisplayMetrics");
				Field f = c.getField("densityDpi");
				densityDpi = f.getInt(metrics);
			}
			catch (Exception e) {
				e.printStackTrace();
				densityDpi = 160;
			}
		}
		else
		{
			densityDpi = 160;
		}

		try {

			// Any failure leaves appName null after logging the message.
			this.appName = MapSessionManager.appContext.getPackageManager().getPackageInfo(MapSessionManager.appContext.getPackageName(), 0).applicationInfo.loadLabel(MapSessionManager.appContext.getPackageManager()).toString();

		}
		catch (Exception e) {

			Log.d("vallavia", e.getMessage());
			this.appName = null;
		}

	}
	private void startLoader() {
		
		requestQueue.post(new StatusCallbackImpl(this));
	}

	/**
	 * Queues the message on handler, which is built by its field initializer before the
	 * constructor body runs.
	 */
	void sendMessage(int msgType, Object body) {

		handler.obtainMessage(msgType, body).sendToTarget();
	}

	final Handler handler = new HostMessageHandler(this);
		
	
	/**
	 * msg.obj must be an Integer for both handled codes. A value above -1 first suspends or
	 * resumes; -1 skips that step, but the listener is still notified.
	 */
	boolean handleMessage(final Message msg) {

		boolean handled = false;

		if (msg.what == MSG_SUCCESS) {

			if (listener != null) {

				if (((Integer) msg.obj).intValue() > -1) {

					suspend();
				}

				listener.onTileRemoved((Integer) msg.obj);
			}

			handled = true;

		}
		else if (msg.what == MSG_ERROR) {

			if (listener != null) {

				if (((Integer) msg.obj).intValue() > -1) {
					resume();
				}

				listener.onTileAdded((Integer) msg.obj);
			}

			handled = true;
		}
		else {

			handled = false;
		}

		return handled;
	}

	ThreadPool getRequestQueue() {

		return requestQueue;
	}

	/**
	 * suspend and resume both set busy and clear every renderer layer.
	 */
	void suspend() {

		busy = true;
		renderer.clearLayers();
	}

	void resume() {

		busy = true;
		renderer.clearLayers();
	}

	public OverlayManager getRenderer() {

		return renderer;
	}

	public float getDensity() {

		return density;
	}

	public int getScreenHeight() {

		return screenHeight;
	}

	public int getScreenWidth() {

		return screenWidth;
	}

	/**
	 * Resets started so the next startOnce runs ensureInitialized again; the pool is started
	 * before the loader is posted to it.
	 */
	public int start() {

		started = false;

		requestQueue.start2();

		renderer.attachMapView(mapView);

		startLoader();

		return 0;
	}

	/**
	 * After the first call, it returns 0 without work until start resets the flag.
	 */
	public int startOnce() {

		int r = 0;
		if (started) {
			return r;
		}

		r = renderer.ensureInitialized();

		started = true;

		return r;
	}
}
