package com.belrero.cst;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belrero.common.BaseApplication;
import com.belrero.cst.adapter.FragmentMainAdapter;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.api.SystemApi;
import com.belrero.cst.bean.WeatherBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.BaseActivityCopy3;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.model.FirstEvent;
import com.belrero.cst.rongyun.MainActivity;
import com.belrero.cst.rongyun.SealUserInfoManager;
import com.belrero.cst.rongyun.utils.NLog;
import com.belrero.cst.util.FileCache;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.zxing.activity.CaptureActivity;
import com.belrero.db.PreferenceStore;
import com.belrero.util.ActivityUtil;
import com.belrero.util.CacheUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;
import com.belrero.util.SignUtil;
import com.belrero.util.StringUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main screen hosting three pages (home, travel, mine) in a ViewPager. The title bar is redrawn
 * for each page, and the home page's message icon follows the IM unread count.
 */
public class MainFingerActivity extends BaseActivityCopy3 implements
        View.OnClickListener, IUnReadMessageObserver {
    private Context context;
    private ViewPager viewPager;
    private RadioButton homeTab;
    private RadioButton categoryTab;
    private RadioButton carTab;
    private CstApi serverApi;
    private SharedPreferences userPrefs;
    private String userInfoJson;
    private JSONObject userInfo;
    private String isAuth;
    private String isBind;
    private String token;
    private String isLogin;
    private String userName;
    private String sex;
    private String favor;
    private String birthday;
    private String drivingTime;
    private String dayPictureUrl;
    private String temperature;
    private String carWashTip;
    private WeatherTask weatherTask;
    private CstApi weatherApi;
    private List<WeatherBean.DataBean.WeatherDataBean> weatherList = new ArrayList<>();
    private List<WeatherBean.DataBean.IndexBean> indexList = new ArrayList<>();
    private FileCache cacheManager;
    public static String policeLaw;
    public static String imageUploadUrl;
    public static String imageUrl;
    public static String aboutText;
    public static String authUploadUrl;
    public static String qrcodeUrl;
    public static String telephone;
    public static String lawText;
    private String userId = "";
    /**
     * Set true in onResume and false in onPause, so other code can tell whether this screen is in
     * the foreground.
     */
    static public boolean resumed = false;
    public int unreadCount = 0;
    static public int pendingCount = 0;
    private boolean flagEnabled = false;
    private SharedPreferences configPrefs;
    private SharedPreferences.Editor prefsEditor;
    private String loginId;
    private String portraitUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutById(R.layout.activity_main_finger);
        context = this;
        // The "config" file receives the IM login id and nickname once the IM connection succeeds.
        configPrefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        prefsEditor = configPrefs.edit();
        weatherApi = new CstApi(this);
        // 初始化标题栏、用户信息和即时通讯连接
        initTitleBarUserAndIM();
        initPlaceholder();
        // Must run before setupPageListener, because that method uses the viewPager assigned here.
        initViewPager();
        setupPageListener();
        getSupportFragmentManager();

        //初始化H5的相关URL
        PoliceParamsTask policeParamsTask = new PoliceParamsTask();
        // Both tasks fill the static URL and text fields when they finish. Until then those fields
        // are null, and isQrcodeUrl returns false for every scan.
        policeParamsTask.executeOnExecutor(CSCXYApplication.threadPool);
        LawTask lawTask = new LawTask();
        lawTask.executeOnExecutor(CSCXYApplication.threadPool);
    }

    /**
     * 初始化标题栏、用户信息和即时通讯连接
     */
    private void initTitleBarUserAndIM() {
        setLeftImageResource("", R.drawable.iv_scan);
        setRightButton("", R.drawable.iv_no_message);
        setTitleText("首页");
        serverApi = new CstApi(this);
        // userPrefs must be assigned before initViews reads the stored user JSON from it.
        userPrefs = getSharedPreferences(AppConstants.packageName, 0);// 获取个人登入信息
        cacheManager = new FileCache();
        // 注册设备ID
        registerDevice();
        // 检查更新
        setupStatusBar();
        // 读取登录用户信息
        initViews();
        // This method only ever switches isLoggedIn on.
        if ("1".equals(isLogin))
            CSCXYApplication.isLoggedIn = true;
        // initViews must run first, because connectIM only connects when initViews has loaded a
        // non-empty token.
        connectIM();
    }

    /**
     * Registers the device. The server's id is stored under "DeviceUID" only when the reply
     * contains a non-empty "totaldeviceid". A null reply or a parse failure keeps the previously
     * stored value.
     */
    class DeviceRegisterTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            return register(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            saveDeviceId(result);
        }

        protected JSONObject register(String... params) {
            return new SystemApi(MainFingerActivity.this).registerDevice(
                    CacheUtil.getDeviceUid(MainFingerActivity.this),
                    context.getString(R.string.app_name));
        }

        protected void saveDeviceId(JSONObject result) {
            String totalDeviceId = null;
            if (result != null) {
                try {
                    totalDeviceId = result.getJSONObject("data").getString(
                            "totaldeviceid");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (totalDeviceId == null || totalDeviceId.equals("")) {
                return;
            }
            PreferenceStore store = new PreferenceStore(MainFingerActivity.this);
            store.putString("DeviceUID", totalDeviceId);
            super.onPostExecute(result);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner is expected to return the decoded text in the "result" extra. The request
        // code is not checked.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            final String result = bundle.getString("result");
            // 试用app浏览器打开链接地址
            if (result.contains("http")) {
                if (isQrcodeUrl(result)) {
                    Intent i = new Intent(this, WebActivity_2.class);
                    i.putExtra("result", result + "?" + "source=" + SignUtil.randomString("0123456789qwertyuiopasdfghjklzxcvbnm") + "&version="
                            + BaseApplication.getInstance().versionCode + "&userId=" + userId);
                    startActivity(i);
                } else {
                    // 外部链接需用户确认后再打开
                    final CommonDialog dialog = new CommonDialog(this,
                            "即将前往外部页面，页面地址：" + result + ",是否使用系统浏览器打开外部页面地址？");
                    dialog.showTwoButtonDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.getDialog().dismiss();
                            Intent i = new Intent(MainFingerActivity.this,
                                    WebActivity_2.class);
                            i.putExtra("result", result);
                            startActivity(i);
                        }
                    });
                }
            } else {
                DialogUtil.showToast(this, result);
            }
        }
    }

    private static boolean isQrcodeUrl(String url) {
        if (qrcodeUrl == null || url == null) {
            return false;
        }
        Uri target = Uri.parse(url.trim());
        Uri base = Uri.parse(qrcodeUrl.trim());
        String scheme = target.getScheme();
        if (scheme == null || !scheme.equalsIgnoreCase(base.getScheme())) {
            return false;
        }
        String host = base.getHost();
        if (host == null || !host.equalsIgnoreCase(target.getHost())
                || base.getPort() != target.getPort()) {
            return false;
        }
        String basePath = base.getPath() == null ? "" : base.getPath();
        String path = target.getPath() == null ? "" : target.getPath();
        return path.startsWith(basePath);
    }

    @Override
    public void onLeftClick() {
        super.onLeftClick();
        // The scan button only exists on the home page. On the other pages the left slot shows the
        // weather or nothing.
        if (viewPager.getCurrentItem() == 0) {
            Intent openCameraIntent = new Intent(MainFingerActivity.this, CaptureActivity.class);
            startActivityForResult(openCameraIntent, 0);
        }
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        if (viewPager.getCurrentItem() == 0) {
            // A logged-in user opens the IM conversation list. Anyone else is sent to the login
            // screen.
            if (CSCXYApplication.isLoggedIn) {
                ActivityUtil.startActivity(MainFingerActivity.this, MainActivity.class);
            } else {
                Intent i = new Intent(this, UserLoginActivity.class);
                startActivity(i);
                DialogUtil.showToast(this, "请您先登录用户才能使用！");
            }
        }
    }

    private void initPlaceholder() {
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // 有网络时加载天气数据
        if (isNetworkAvailable(this)) {
            if (CSCXYApplication.weather == null) {
                weatherTask = new WeatherTask();
                weatherTask.execute("");
            } else {
                applyWeather();
            }
        }
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // 设置缓存页面的数量
        viewPager.setOffscreenPageLimit(3);
        // 初始化tab
        homeTab = (RadioButton) findViewById(R.id.main_tab_home);
        categoryTab = (RadioButton) findViewById(R.id.main_tab_catagory);
        carTab = (RadioButton) findViewById(R.id.main_tab_car);
        // 设置ontab按钮的监听
        homeTab.setOnClickListener(this);
        categoryTab.setOnClickListener(this);
        carTab.setOnClickListener(this);
        FragmentMainAdapter adapter = new FragmentMainAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(adapter);
    }

    /**
     * Reads the first data entry, the first day's picture and temperature, and index entry 1 for
     * the car-wash tip. The cached weather needs at least one data entry, one weather day and two
     * index entries. The lists are appended to on every call, but only positions 0 and 1 are read,
     * so repeated calls give the same values.
     */
    private void applyWeather() {
        weatherList.addAll(CSCXYApplication.weather.getData().get(0).getWeather_data());
        indexList.addAll(CSCXYApplication.weather.getData().get(0).getIndex());
        dayPictureUrl = weatherList.get(0).getDayPictureTbUrl();
        temperature = weatherList.get(0).getTemperature();
        // The tip is entry 1's zs value with the 洗车 suffix added.
        carWashTip = indexList.get(1).getZs() + "洗车";
    }

    class WeatherTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchWeather(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleWeather(result);
        }

        protected JSONObject fetchWeather(String... params) {
            return weatherApi.getServiceWeather();
        }

        /**
         * A "status":"no" reply shows the unstable-network toast and then also takes the failure
         * branch below, so two toasts can appear.
         */
        protected void handleWeather(JSONObject result) {
            try {
                if (result != null && result.getString("status")
                        .equalsIgnoreCase("no")) {
                    Toast.makeText(MainFingerActivity.this, "网络不稳定，无法加载天气",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (!JsonFieldUtil.isStatusOk(result)) {
                if (result == null) {
                    showToast("连接超时，请重试");
                } else
                    showToast(JsonFieldUtil.getStringOrEmpty(result, "msg"));
            } else {
                // The reply is parsed only when nothing is cached yet. An existing cache is
                // reused, and this reply is ignored.
                if (CSCXYApplication.weather == null) {
                    CSCXYApplication.weather = JsonParser.fromJson(
                            result.toString(), WeatherBean.class);
                    applyWeather();
                } else {
                    applyWeather();
                }
            }
        }

    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // 如果仅仅是用来判断网络连接
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()
                    && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    private void setupPageListener() {
        // Swiping calls onPageSelected and tapping a tab calls onClick. Both must set up the title
        // bar the same way, so keep the two switches in step.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int index) {
                switch (index) {
                    case 0:
                        setTitleText("首页");
                        //监听用户是否有未读消息
                        if (unreadCount > 0)
                            setRightButton("", R.drawable.iv_message);
                        else
                            setRightButton("", R.drawable.iv_no_message);
                        setLeftImageResource("", R.drawable.iv_scan);
                        homeTab.setChecked(true);
                        break;
                    case 1:
                        setTitleText("出行");
                        setRightButton(carWashTip, 0);
                        setLeftImageUrl(temperature, dayPictureUrl);
                        categoryTab.setChecked(true);
                        break;
                    case 2:
                        setTitleText("我的");
                        setRightButton(null, 0);
                        setLeftImageResource("", 0);
                        carTab.setChecked(true);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_home:
                setTitleText("首页");
                if (unreadCount > 0)
                    setRightButton("", R.drawable.iv_message);
                else
                    setRightButton("", R.drawable.iv_no_message);
                setLeftImageResource("", R.drawable.iv_scan);
                viewPager.setCurrentItem(0);
                FragmentMainAdapter adapter = (FragmentMainAdapter) viewPager.getAdapter();
                // Tells the adapter to resume its fragments after the page switch.
                adapter.resumeFragments();
                break;
            case R.id.main_tab_catagory:
                setTitleText("出行");
                setRightButton(carWashTip, 0);
                setLeftImageUrl(temperature, dayPictureUrl);
                viewPager.setCurrentItem(1);
                adapter = (FragmentMainAdapter) viewPager.getAdapter();
                adapter.resumeFragments();
                break;
            case R.id.main_tab_car:
                setTitleText("我的");
                setRightButton(null, 0);
                setLeftImageResource("", 0);
                viewPager.setCurrentItem(2);
                adapter = (FragmentMainAdapter) viewPager.getAdapter();
                adapter.resumeFragments();
                break;
            default:
                break;
        }
    }

    /**
     * 设备注册
     */
    private void registerDevice() {
        DeviceRegisterTask task = new DeviceRegisterTask();
        task.executeOnExecutor(CSCXYApplication.threadPool, "");
    }

    /**
     * A positive count sets the message icon and posts FirstEvent "0". Zero clears the icon and
     * posts "1". Negative counts are ignored and leave unreadCount unchanged.
     */
    @Override
    public void onCountChanged(int count) {
        if (count > 0) {
            this.unreadCount = count;
            CSCXYApplication.isOnline = true;
            if (viewPager.getCurrentItem() == 0) {
                setRightButton("", R.drawable.iv_message);
            }
            EventBus.getDefault().post(new FirstEvent("0"));
        } else if (count == 0) {
            this.unreadCount = count;
            CSCXYApplication.isOnline = false;
            if (viewPager.getCurrentItem() == 0) {
                setRightButton("", R.drawable.iv_no_message);
            }
            EventBus.getDefault().post(new FirstEvent("1"));
        }
    }

    /**
     * 检查app版本更新
     */
    private void setupStatusBar() {
        // The false argument is passed through to AppHelper.checkUpdate unchanged.
        AppHelper.checkUpdate(this, false);
    }

    /**
     * The user data is re-read and IM reconnected on every resume, so a login made on another
     * screen takes effect on return. The unread observer is registered again each time.
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this); // 统计时长
        resumed = true;
        super.onResume();
        //监听是否有登录用户
        initViews();
        connectIM();
        // Without a login, the message icon is forced back to empty and the online flag is
        // cleared.
        if (!CSCXYApplication.isLoggedIn) {
            setRightButton("", R.drawable.iv_no_message);
            CSCXYApplication.isOnline = false;
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        resumed = false;
        super.onPause();
    }

    /**
     * Loads the stored user JSON. A length above 2 skips "" and "{}". If any key is missing,
     * JSONException stops parsing there: fields read before it get new values and later fields
     * keep their old ones.
     */
    public void initViews() {
        userInfoJson = userPrefs.getString("cst_userInfoData", "");
        if (userInfoJson.length() > 2) {
            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoJson);
                userId = userInfo.getString("userId");
                userName = userInfo.getString("userName");
                sex = userInfo.getString("sex");
                favor = userInfo.getString("favor");
                birthday = userInfo.getString("birthday");
                drivingTime = userInfo.getString("drivingTime");
                isAuth = userInfo.getString("isAuth");
                isBind = userInfo.getString("isBind");
                isLogin = userInfo.getString("isLogin");
                token = userInfo.getString("token");
                SharedPreferences.Editor editor = userPrefs.edit();
                // The token is also stored under its own "token" key in userPrefs.
                editor.putString("token", token);
                editor.commit();
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        } else {
            // These are the logged-out defaults. The empty token makes connectIM do nothing.
            isLogin = "0";
            isAuth = "0";
            isBind = "0";
            token = "";
        }
    }

    public void connectIM() {
        if (!StringUtil.isEmpty(token)) {
            connectRongIM(token);
            Conversation.ConversationType[] conversationTypes = {
                    Conversation.ConversationType.PRIVATE,
                    Conversation.ConversationType.GROUP,
                    Conversation.ConversationType.SYSTEM,
                    Conversation.ConversationType.PUBLIC_SERVICE,
                    Conversation.ConversationType.APP_PUBLIC_SERVICE};
            RongIM.getInstance().addUnReadMessageCountChangedObserver(this,
                    conversationTypes);
        }
    }

    private void connectRongIM(String rongToken) {
        // IM only connects from the main process, the one whose name equals the package name. This
        // prevents a second connection from any other process the application runs in.
        if (getApplicationInfo().packageName.equals(CSCXYApplication.getProcessName(getApplicationContext()))) {
            RongIM.connect(rongToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userId) {
                    Log.d("LoginActivity", "--onSuccess" + userId);
                    loginId = userId;
                    onConnectSuccess(userId);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                }

                @Override
                public void onTokenIncorrect() {
                }
            });
        }
    }

    private void onConnectSuccess(String userid) {
        NLog.e("connect", "onSuccess userid:" + userid);
        prefsEditor.putString("loginid", userid);
        prefsEditor.putString("loginnickname", userName);
        prefsEditor.putString("loginPortrait", portraitUrl);
        prefsEditor.apply();
        SealUserInfoManager.getInstance().openDB();
    }

    /**
     * 拦截返回键，弹出退出确认框
     *
     * @param event
     * @return
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is intercepted on every action except ACTION_UP, and true is returned so the
        // default back handling never finishes this screen. The dialog decides instead.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() != KeyEvent.ACTION_UP) {
            System.out.println("Back pressed. event.getKeyCode() => "
                    + event.getKeyCode() + ", event.getKeyCode() => "
                    + event.getAction());
            final CommonDialog dialog = new CommonDialog(this, "退出\"" + getResources().getString(R.string.app_name) + "\"?");
            dialog.showTwoButtonDialog(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    dialog.getDialog().dismiss();
                    // Process-wide weather and location caches and the "threesite" file cache are
                    // cleared before the process is ended.
                    CSCXYApplication.weather = null;
                    CSCXYApplication.currentCity = null;
                    CSCXYApplication.currentAddress = null;
                    cacheManager.deleteFile("threesite");
                    MainFingerActivity.this.finish();
                    MainFingerActivity.this.overridePendingTransition(R.anim.umeng_socialize_fade_in,
                            R.anim.base_fade_out);
                    // 彻底退出
                    System.exit(0);
                }
            });
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Removes the unread-count observer that connectIM registered.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(this);
        super.onDestroy();
    }


    /**
     * Fills the static about, upload, image, qrcode and tel fields. They are read in that order,
     * so a missing key leaves that field and all later ones unset.
     */
    class PoliceParamsTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchPoliceParams(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handlePoliceParams(result);
        }

        protected JSONObject fetchPoliceParams(String... params) {
            return serverApi.getPoliceParams();
        }

        protected void handlePoliceParams(JSONObject result) {
            super.onPostExecute(result);
            Log.e("fetchPoliceParams===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                try {
                    aboutText = result.getJSONObject("data").getString("about");
                    imageUploadUrl = result.getJSONObject("data").getString("imageUpload");
                    imageUrl = result.getJSONObject("data").getString("imageUrl");
                    authUploadUrl = result.getJSONObject("data").getString("authUpload");
                    qrcodeUrl = result.getJSONObject("data").getString("qrcode");
                    telephone = result.getJSONObject("data").getString("tel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Fills the static lawText from the "law" field. On failure it stays unchanged.
     */
    class LawTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchLaw(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleLaw(result);
        }

        protected JSONObject fetchLaw(String... params) {
            return serverApi.getPoliceParamsAlt();
        }

        protected void handleLaw(JSONObject result) {
            super.onPostExecute(result);
            if (JsonFieldUtil.isStatusOk(result)) {
                try {
                    lawText = result.getJSONObject("data").getString("law");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

}
