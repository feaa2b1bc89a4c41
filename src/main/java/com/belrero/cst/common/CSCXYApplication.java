/*
 * Sets up the app's process-wide services at startup and keeps global state in static fields that
 * screens read and set. onCreate initializes speech synthesis before super.onCreate. It then sets
 * up IM messaging, image display options, the map session, the HTTP client, push, Volley, the
 * image loader, the IM listeners and continuous location. Map fragments reuse and activate the map
 * session stored in mapApi, and onTerminate stops it. Location fixes are copied into
 * LocationConstants for other code to read.
 */
package com.belrero.cst.common;

import android.app.ActivityManager;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import vallavia.cenmapsdk.android.engine.TileEventListener;
import vallavia.cenmapsdk.android.MapUtils;

import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.belrero.common.BaseApplication;
import com.belrero.cst.R;
import com.belrero.cst.bean.WeatherBean;
import com.belrero.cst.cache.VolleyHelper;
import com.belrero.cst.rongyun.CustomizeMessage;
import com.belrero.cst.rongyun.CustomizeMessageItemProvider;
import com.belrero.cst.rongyun.SealAppContext;
import com.belrero.cst.rongyun.utils.NLog;
import com.belrero.util.CacheUtil;

import io.rong.imageloader.core.DisplayImageOptions;
import io.rong.imageloader.core.display.FadeInBitmapDisplayer;
import io.rong.imkit.RongIM;

import java.io.File;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The public static flags below start from the initializers shown and keep their values for the
 * life of the process. Every screen shares them, and they are plain non-volatile fields.
 */
public class CSCXYApplication extends BaseApplication {

    /**
     * 城市名称
     */
    public static String currentCity;
    /**
     * 当前街道地址
     */
    public static String currentAddress;

    /**
     * 当前天气
     */
    public static WeatherBean weather;

    public static String appCode = String.valueOf(63);

    /**
     * 网络连接状态
     */
    public static boolean isOnline = false;

    /**
     * 首页数据是否需要重新加载
     */
    public static boolean homeNeedsReload = false;
    /**
     * 是否已发起违法缴费（违法详情页据此重新获取记录）
     */
    public static boolean paymentAttempted = false;

    /**
     * 网上公安局个人信息是否需要重新加载
     */
    public static boolean policeProfileNeedsReload = false;

    /**
     * 是否提示网上公安局用户进行认证
     */
    public static boolean promptPoliceVerification = false;

    /**
     * 用户是否已登录
     */
    public static boolean isLoggedIn = false;

    /**
     * 违法记录是否需要重新获取
     */
    public static boolean violationsNeedRefresh = true;

    /**
     * 模拟器特征文件路径
     */
    private static String[] emulatorFiles = {"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace",
            "/system/bin/qemu-props"};

    /**
     * 语音引擎
     */
    public static SpeechSynthesizer speechSynthesizer;

    /**
     * 线程池
     */
    public static Executor threadPool = new ThreadPoolExecutor(15, 200, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    /**
     * Assigned to this application in onCreate, so it is null until that has run.
     */
    public static Context appContext2;

    /**
     * 地图授权Key
     */
    public String appKey = "YOUR_CENMAP_KEY";
    /**
     * 授权管理工具
     */
    public vallavia.cenmapsdk.android.engine.MapSessionManager mapApi = null;


    /**
     * Built once in onCreate and returned by getImageOptions. A caller that runs before onCreate
     * gets null.
     */
    private static DisplayImageOptions imageOptions;

    /**
     * 持续定位，每次结果记为最后位置（LocationConstants）
     */
    private AMapLocationClient locationClient;


    @Override
    public void onCreate() {
        // initSpeech runs before super.onCreate. Any exception it throws is ignored so the rest of
        // startup still runs, which can leave speechSynthesizer null.
        try {
            initSpeech();
        } catch (Exception e) {
        }

        super.onCreate();

        // Registering the custom message type and its item provider goes through
        // RongIM.getInstance(), so init has to come first.
        RongIM.init(this);
        RongIM.registerMessageType(CustomizeMessage.class);
        RongIM.getInstance().registerMessageTemplate(new CustomizeMessageItemProvider());

        NLog.setDebug(true);
        SealAppContext.init(this);

        // Empty URIs, failed loads and the loading state all show the same default portrait.
        // Images fade in over 300 ms and are cached both in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.de_default_portrait)
                .showImageOnFail(R.drawable.de_default_portrait)
                .showImageOnLoading(R.drawable.de_default_portrait)
                .displayer(new FadeInBitmapDisplayer(300))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();


        appContext2 = this;

        // 地图授权
        mapApi = vallavia.cenmapsdk.android.engine.MapSessionManager.getOrCreateInstance(this);
        // The session is created here on every app start. Map fragments create one only when
        // mapApi is still null, and they call activate on it.
        mapApi.start(appKey, new TileEventListener() {

            @Override
            public void onTileRemoved(int arg0) {
                // Any status other than MapUtils.NO_VALUE shows a long toast. The other callback
                // ignores its status.
                if (arg0 != MapUtils.NO_VALUE) {
                    Toast.makeText(CSCXYApplication.getInstance().getApplicationContext(),
                            "请在CenMapApiDemoApp.java文件输入正确的授权Key！", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onTileAdded(int status) {

            }
        });

        // OkGo请求配置
        OkGo.init(this);
        try {

            // These calls chain on the global OkGo instance, so OkGo.init(this) must run first. If
            // any call throws, the stack trace is printed and startup carries on with the settings
            // applied before it.
            OkGo.getInstance().debug("OkGo") // 设置okgo全局统一的Tag
                    .setConnectTimeout(10000L) // 设置连接超时时间
                    .setReadTimeOut(10000L) // 设置读取超时时间
                    .setWriteTimeOut(10000L) // 设置写入超时时间
                    .setCacheMode(CacheMode.NO_CACHE) // 设置此次请求的缓存模式
                    .setCacheTime(-1L) // 设置此次请求的缓存时间
                    .setRetryCount(0) // 设置此次请求的失败重试次数
                    .setCertificates(new InputStream[0]); // 其他额外的配置
        } catch (Exception e) {
            e.printStackTrace();
        }

        initPush();

        VolleyHelper.initialize(this);

        // The loader is configured before anything calls ImageLoader.getInstance() to display an
        // image.
        initImageLoader(this);


        // init stores the application context in the singleton. register then installs its
        // message-receive and conversation-click listeners on RongIM.
        RongMessageHandler.getInstance().init(getApplicationContext());
        RongMessageHandler.getInstance().register();

        // Location starts last, after every other service is set up.
        initLocation();
    }

    public static DisplayImageOptions getImageOptions() {
        return imageOptions;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, which comes before onCreate, so classes in
        // secondary dex files can load during startup.
        MultiDex.install(this);
    }

    /**
     * universalImageloader配置
     */
    private void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");
        // The memory cache is 2 * 1024 * 1024 = 2097152 bytes, and loading runs on 3 threads below
        // normal priority. LIFO order starts the most recently requested image first, such as the
        // rows just scrolled into view. Disk files are named by an MD5 of the image URI.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                // max width, max height
                .threadPoolSize(3)
                // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())

                // You can pass your own memory cache implementation/你可以通过自己的内存缓存实现
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)

                // You can pass your own disk cache implementation/你可以通过自己的磁盘缓存实现
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .imageDownloader(new BaseImageDownloader(context, 5000, 30000)) // connectTimeout
                // (5
                // s),
                // readTimeout
                // (30
                // s)超时时间
                .writeDebugLogs()
                .build();
        // 全局初始化此配置
        ImageLoader.getInstance().init(configuration);
    }

    // 语音合成对象
    private void initSpeech() {
        // 设置你申请的应用appid
        SpeechUtility.createUtility(this, "appid=" + "YOUR_IFLYTEK_APPID");

        // 1.创建SpeechSynthesizer对象
        speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, null);

        // createSynthesizer can return null. In that case no parameters are set and
        // speechSynthesizer stays null for its callers.
        if (speechSynthesizer != null) {
            // 2.合成参数设置
            speechSynthesizer.setParameter("voice_name", "xiaoyan");// 设置发音人
            speechSynthesizer.setParameter("speed", "50");// 设置语速
            speechSynthesizer.setParameter("volume", "80");// 设置音量
            speechSynthesizer.setParameter("engine_type", "cloud"); // 设置云端
            // 设置合成音频保存路径
            speechSynthesizer.setParameter("tts_audio_path",
                    "./sdcard/iflytek.pcm");
        }
    }

    // 启动定位：附近列表与路线从最后位置出发
    private void initLocation() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation location) {
                // Only fixes with error code 0 are copied. A failed fix leaves the previous values
                // in LocationConstants, so readers see the last good position, or the initial
                // values before any fix arrives.
                if (location != null && location.getErrorCode() == 0) {
                    LocationConstants.latitude = location.getLatitude();
                    LocationConstants.longitude = location.getLongitude();
                }
            }
        });
        locationClient.startLocation();
    }

    private void initPush() {
        // 初始化推送服务
        JPushInterface.init(this);

        // Every install joins the single tag cscxy. The alias comes from CacheUtil.getPushAlias,
        // and setAliasAndTags sends both in one call.
        Set<String> tags = new HashSet<String>();
        tags.add("cscxy");
        String alias = CacheUtil.getPushAlias(this);
        JPushInterface.setAliasAndTags(getApplicationContext(), alias, tags);
    }

    /**
     * 结束进程时释放内存
     */
    @Override
    public void onTerminate() {

        // The map session is stopped and cleared only if it exists. System.exit then ends the
        // process after the framework's onTerminate has run.
        if (mapApi != null) {
            mapApi.stop();
            mapApi = null;
        }
        super.onTerminate();
        System.exit(0);
    }

    /**
     * Finds this process's name by matching its pid against the running processes. Returns null
     * when no entry matches.
     */
    public static String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }
}
