/*
 * Process-wide map session: a lazily created singleton that records screen, device and storage
 * details when constructed and drives the lifecycle of its task queue, result dispatcher, map
 * cache, location provider and result hub. getOrCreateInstance must run before getInstance or the
 * static isNetworkAvailable, which read instance and appContext. start wires a listener and
 * initialises each component; activate and deactivate toggle them, guarded by the running flag;
 * stop deactivates if needed and releases everything. Messages posted through postMessage reach
 * the listener callbacks via dispatchMessage.
 */
package vallavia.cenmapsdk.android.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import vallavia.cenmapsdk.android.MapUtils;
import vallavia.cenmapsdk.android.location.LocationProvider;
import vallavia.cenmapsdk.android.search.ResultHub;

import java.io.File;
import java.lang.reflect.Field;

/**
 * 地图运行时使用的全局状态
 **/
public class MapSessionManager {

	// 消息类型
	static int MSG_FAILED = 0;
	/**
	 * dispatchMessage handles only MSG_FAILED and MSG_SUCCESS; the other codes are not read in
	 * this class.
	 */
	static int MSG_SUCCESS = 1;
	static int MSG_TYPE_2 = 2;
	static int MSG_TYPE_3 = 3;
	static int MSG_TYPE_4 = 4;
	static int MSG_TYPE_5 = 5;
	static int MSG_TYPE_6 = 6;
	static int MSG_TYPE_7 = 7;
	static int MSG_TYPE_8 = 8;
	static int MSG_TYPE_9 = 9;
	static int MSG_TYPE_10 = 10;
	static int MSG_TYPE_11 = 11;
	static int MSG_TYPE_12 = 12;
	static int MSG_TYPE_13 = 13;
	static int MSG_TYPE_14 = 14;
	static int MSG_TYPE_16 = 16;
	static float displayScale;// 分辨率/384000
	static MapSessionManager instance = null;// 单例实例

	//获取MapSessionManager实例
	public static MapSessionManager getInstance(){
		return instance;
	}
	public static MapSessionManager getOrCreateInstance(Context context){
		// Returns the existing instance unchanged, so any later context is ignored.
		if (instance != null)
			return instance;
		//定义密度乘数
		DisplayMetrics metrics = context.getApplicationContext().getResources()
				.getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		// This uses integer division; the constructor then overwrites displayScale with a
		// fractional, damped value.
		displayScale = (width * height) / 384000;
		instance = new MapSessionManager(context);
		return instance;
	}


	public static Context appContext = null;// 上下文
	private boolean running = false;// 运行状态
	ResultDispatcher resultDispatcher = new ResultDispatcher();
	MapCache mapCache = new MapCache();
	private int screenWidth = 0;
	private int screenHeight = 0;
	private float density = 1.0f;//像素密度
	private int densityDpi = 0;//密度dpi
	private String deviceId = "";
	private String subscriberId = "";
	private String deviceModel = "";
	private String sdkVersion = "";
	private String cachePath = "";
	private TelephonyManager telephonyManager = null;//设备信息相关
	private String appName = null;
	private ThreadPool taskQueue = new ThreadPool(); // 任务线程池
	private TileEventListener listener = null;// 事件监听器
	private String mapName = null; // 地图名
	boolean busy = false;
	private LocationProvider locationProvider = new LocationProvider();
	private ResultHub resultHub = new ResultHub();
	String cacheRoot = null;

	final Handler messageHandler = new MapMessageHandler(this);//处理消息


	/**
	 * 构造函数
	 **/
	private MapSessionManager(Context context) {
		// Storing the application context keeps the static field from holding the caller's
		// activity.
		appContext = context.getApplicationContext();
		DisplayMetrics metrics = appContext.getApplicationContext()
				.getResources().getDisplayMetrics();
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		displayScale = (width * height) / 384000.0f;
		if(displayScale > 1.0f){
			// Screens larger than 384000 pixels keep 70 percent of the ratio. Example: 1080x1920
			// gives 2073600/384000 = 5.4, stored as 3.78; 480x800 gives exactly 1.0, which stays
			// unchanged.
			displayScale = (float) (displayScale * 0.7);
		}
		initEnvironment();
	}


	/**
	 * 返回网络连接状态
	 **/
	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Relies on appContext, so calling it before any instance exists throws
		// NullPointerException.
		return info != null ? info.isAvailable() : false;
	}

	private void initEnvironment() {
		cacheRoot = MapUtils.getExternalStoragePath();//外部存储卡已挂载时返回其路径
		if (cacheRoot != null) { 
			cachePath = cacheRoot + "/cenmapapi"; //文件存储路径
			File folder = new File(cacheRoot + "/cenmapapi/");
			// mkdir creates only the last directory level, so the parent folder has to exist
			// before its two child cache folders are made.
			if (!folder.exists())
				folder.mkdir(); //创建文件夹
			folder = new File(cacheRoot + "/cenmapapi/zhmapcache/");
			if (!folder.exists())
				folder.mkdir();
			folder = new File(cacheRoot + "/cenmapapi/enmapcache/");
			if (!folder.exists())
				folder.mkdir();
		} else {
			cachePath = appContext.getFilesDir().getAbsolutePath(); //设置为内部存储，应用删除即删除
		}
		telephonyManager = (TelephonyManager) appContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			deviceId = telephonyManager.getDeviceId();
			subscriberId = telephonyManager.getSubscriberId();
			deviceModel = Build.MODEL;
			sdkVersion = Build.VERSION.SDK;
		}
		// 初始化屏幕信息
		WindowManager wm = (WindowManager) appContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		density = metrics.density;
		// densityDpi is read by reflection on SDK levels above 3, and falls back to 160 when that
		// lookup fails or on older levels.
		if (Integer.parseInt(Build.VERSION.SDK) > 3) {
			try {
				Class clazz = Class.forName("android.util.DisplayMetrics");
				Field field = clazz.getField("densityDpi");
				densityDpi = (Integer) (field.getInt(metrics));
			} catch (Exception e) {
				e.printStackTrace();
				densityDpi = 160;//用默认像素密度
			}
		} else
			densityDpi = 160;
		// 获取应用名称
		try {
			PackageManager pm = appContext.getPackageManager(); //获得PackageManager对象  
			ApplicationInfo appInfo = pm.getPackageInfo(  
					appContext.getPackageName(), 0).applicationInfo;  
			appName = appInfo.loadLabel(appContext.getPackageManager())  
					.toString(); 
		} catch (Exception e) {
			Log.d("vallavia", e.getMessage());
			appName = null;
		}
	}

	/**
	 * 向任务线程池提交任务
	 **/
	private void startQueue(){
		// Posts a ConnectivityTask that receives this session.
		taskQueue.post(new ConnectivityTask(this));
	}
	/**
	 * 启动
	 **/
	public int start(String mapName, TileEventListener eventlistener) {
		int ret = 0;
		// A null map name returns -1 and changes no state; otherwise 0 is returned after every
		// component has been started.
		if (mapName == null) {
			ret = -1;
		} else {
			// 重置变量
			running = false;
			listener = eventlistener;
			this.mapName = mapName;
			taskQueue.start2();
			resultDispatcher.getState();
			mapCache.loadInfo(getCachePath());
			locationProvider.initialize(appContext);
			resultHub.register();
			// The connectivity task is queued only after the queue and the other components have
			// been started in this call.
			startQueue(); 
		}
		return ret;
	}

	void postMessage(int what, Object object) {
		messageHandler.obtainMessage(what, object).sendToTarget();
	}
	boolean dispatchMessage(Message msg) {
		boolean result = false;
		if (msg.what == MapSessionManager.MSG_SUCCESS) {
			if (listener != null) {
				// msg.obj must be an Integer or the cast throws ClassCastException. A value of 0
				// or more suspends tasks first; -1 or less only notifies the listener.
				if (((Integer) msg.obj).intValue() > -1)
					suspendTasks();
				listener.onTileRemoved((Integer) msg.obj);
			}
			result = true;
		} else if (msg.what == MapSessionManager.MSG_FAILED) {
			if (listener != null) {
				if (((Integer) msg.obj).intValue() > -1)
					setBusy();
				listener.onTileAdded((Integer) msg.obj);
			}
			result = true;
		}
		return result;
	}

	Context getContext() {
		return appContext;
	}

	ThreadPool getTaskQueue() {
		return taskQueue;
	}

	void suspendTasks() {
		// Sets busy, stops dispatching and releases the cache; stop clears busy again.
		busy = true;
		resultDispatcher.stop();
		mapCache.release();
	}

	void setBusy() {
		busy = true;
	}

	public int stop() {
		// Deactivates first so a running session is paused before its components are torn down;
		// the call always returns 0.
		if (running)
			deactivate();
		listener = null;
		mapName = null;
		taskQueue.stop2();
		resultDispatcher.flushAll();
		mapCache.saveInfo();
		locationProvider.release();
		resultHub.unregister();
		busy = false;
		return 0;
	}

	public String getCachePath() {
		return cachePath;
	}

	public LocationProvider getLocationProvider() {
		return locationProvider;
	}

	public MapCache getMapCache() {
		return mapCache;
	}

	public ResultDispatcher getResultDispatcher() {
		return resultDispatcher;
	}

	public int activate() {
		// A second call while running returns 0 and does nothing; otherwise the result of
		// taskQueue.suspend is returned.
		int ret = 0;
		if (running)
			return ret;
		resultDispatcher.getErrorCode();
		mapCache.isReady();
		ret = taskQueue.suspend();
		locationProvider.start(3);
		running = true;
		return ret;
	}

	public int deactivate() {
		int ret = 0;
		// A session that is not running returns 0 untouched; otherwise the result of
		// taskQueue.resume is returned.
		if (!running)
			return ret;

		resultDispatcher.clearAndReset();
		mapCache.cancelPending();
		ret = taskQueue.resume();
		locationProvider.stop();
		running = false;
		return ret;
	}
	
}
