/*
 * Shows one vehicle's traffic-violation list under a header of totals, all taken from the
 * launching intent's string extras. Pulling to refresh calls fetchData, which limits how often
 * requests are sent and starts ViolateDetailTask with the user id from shared preferences and the
 * last five characters of the plate and engine numbers. The task queries CarApi off the UI thread;
 * handleDetail then replaces the list and header totals, shows a message, or, for a certified car,
 * opens IllegalCarInfoActivity2. The pay button opens IllegalCarInfoActivity2 or
 * IllegaIdentificationActivity depending on whether the car is certified.
 */
package com.belrero.cst;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.belrero.cst.adapter.IllegaInfoAdapter;
import com.belrero.cst.api.CarApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.model.IllegaInfo;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的违章列表
 */
public class IllegalCarInfoActiviy extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.list_illegacar);
        setTitle("违章查缴");
        // 获取相关信息
        Intent intent = getIntent();
        // Every extra is read as a String; licensePlate, engineNumber and isBind are dereferenced
        // later without null checks, so callers must supply them.
        licensePlate = intent.getStringExtra("licensePlate");
        engineNumber = intent.getStringExtra("engineNumber");
        licenseType = intent.getStringExtra("licenseType");
        isBind = intent.getStringExtra("isBind");
        updateTime = intent.getStringExtra("updateTime");
        violateNumber = intent.getStringExtra("violateNumber");
        violateFine = intent.getStringExtra("violateFine");
        violateScore = intent.getStringExtra("violateScore");
        vehicleId = intent.getStringExtra("id");
        // 初始化组件
        initViews();
        // Must follow initViews, which assigns prefs that loadUserInfo reads.
        loadUserInfo();
        // 截取车牌号码和发动机号后五位
        plateSuffix = licensePlate.substring(licensePlate.length()-5, licensePlate.length());
        engineSuffix = engineNumber.substring(engineNumber.length()-5, engineNumber.length());
        // Runs last because onRefresh reads userId and both suffixes; no request is sent from
        // onCreate, so the list stays empty until the first pull-to-refresh.
        initRefresh();
    }

    private void initViews() {
        prefs = getSharedPreferences(AppConstants.packageName, MODE_PRIVATE);
        api = new CarApi(this);
        illegaInfos = new ArrayList<IllegaInfo>();
        adapter = new IllegaInfoAdapter(this, illegaInfos);
        listView = ((ListView) findViewById(R.id.listView));
        payButtonLayout = (FrameLayout) findViewById(R.id.fl_btn_pay);
        inflater = LayoutInflater.from(this);
        // 添加顶部视图
        View header = inflater.inflate(R.layout.activity_illegacar, listView, false);
        RelativeLayout rl1 = (RelativeLayout) header.findViewById(R.id.rl1);
        ViewGroup.LayoutParams rllayoutParams = rl1.getLayoutParams();
        // Replaces rl1's params with AbsListView.LayoutParams, the type ListView uses for its
        // children, keeping the height from the layout and forcing full width.
        rl1.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rllayoutParams.height));
        // Added before setAdapter, which older platform versions require; passing false keeps the
        // header from being selectable as a list item.
        listView.addHeaderView(rl1, null, false);
        listView.setAdapter(adapter);

        // 顶部控件初始化
        carNumView = (TextView) header.findViewById(R.id.tvCarNum);
        certifiedIcon = (ImageView) header.findViewById(R.id.ivIsCertified);
        certifiedView = (TextView) header.findViewById(R.id.tvCertified);
        timeView = (TextView) header.findViewById(R.id.tvTime);
        illegalCountView = (TextView) header.findViewById(R.id.tvIllegaNum);
        moneyView = (TextView) header.findViewById(R.id.tvMoney);
        pointsView = (TextView) header.findViewById(R.id.tvPoint);

        // Only "1", compared ignoring case, counts as certified; any other value, including an
        // empty string, shows the uncertified state.
        if (isBind.equalsIgnoreCase("1")) {
            certifiedIcon.setImageResource(R.drawable.frame_illega_item_yes);
            certifiedView.setText("已认证");
        } else {
            certifiedIcon.setImageResource(R.drawable.frame_illega_item_no);
            certifiedView.setText("未认证");
        }
        // 设置车牌
        carNumView.setText("湘" + licensePlate);
        // 填充违章数据
        timeView.setText(updateTime);
        illegalCountView.setText(violateNumber);
        moneyView.setText(violateFine);
        pointsView.setText(violateScore);
        // 添加按钮的监听
        payButtonLayout.setOnClickListener(payClickListener);
    }

    private void initRefresh() {
        refreshLayout = ((RefreshLayout) findViewById(R.id.swipe_layout));
        RefreshHelper.setup(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Set before every fetch and passed to RefreshHelper.finishLoad when the request
                // completes or is refused.
                refreshing = true;
                fetchData();
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
            }
        });
    }

    /**
     * Allows up to four requests inside a window of about ten seconds. For example, pulls at 0, 1,
     * 2 and 3 s move refreshCount from 0 to 4 and all send; a fifth pull at 4 s lands in the final
     * branch, which refuses until ten seconds after the first refusal, that is 14 s.
     */
    private void fetchData() {
        currentTime = System.currentTimeMillis();
        lastRequestTime = currentTime;
        // requestState 1 means the next call opens a new window, so its time becomes the window
        // start and the elapsed time below is zero.
        if (requestState == 1) {
            firstRequestTime = currentTime;
        }

        // refreshCount is checked before it is incremented, which is why counts 0 through 3 all
        // send, giving four requests.
        if (refreshCount <= 3 && lastRequestTime - firstRequestTime <= 10 * 1000) {//10秒内操作次数不超过3次
            List<String> params = new ArrayList<String>();
            params.add(userId);
            params.add(plateSuffix);
            params.add(engineSuffix);
            params.add(licenseType);
            new ViolateDetailTask().execute(params.toArray(new String[]{}));
            lastRequestTime = currentTime;
            requestState = 2;
            refreshCount++;
        } else if (refreshCount <= 3 && lastRequestTime - firstRequestTime >= 10 * 1000) {//10秒后操作次数清空
            List<String> params = new ArrayList<String>();
            params.add(userId);
            params.add(plateSuffix);
            params.add(engineSuffix);
            params.add(licenseType);
            new ViolateDetailTask().execute(params.toArray(new String[]{}));
            lastRequestTime = currentTime;
            refreshCount = 0;
            requestState = 1;//这里为1即上一次清空时间,获取此时作为下次的第一次请求时间
        } else if (refreshCount >= 3 && lastRequestTime - firstRequestTime >= 10 * 1000) {
            List<String> params = new ArrayList<String>();
            params.add(userId);
            params.add(plateSuffix);
            params.add(engineSuffix);
            params.add(licenseType);
            new ViolateDetailTask().execute(params.toArray(new String[]{}));
            lastRequestTime = currentTime;
            refreshCount = 0;//已过10秒则清空refreshCount和requestState
            requestState = 1;
        } else {

            // limitState 1 marks the first refused call, whose time becomes the start of the
            // ten-second wait; later refused calls keep that start.
            if (limitState == 1) {
                limitStartTime = System.currentTimeMillis();
            }
            nextAllowedTime = limitStartTime + 1000 * 10;
            // This local shadows the field of the same name; the field, set at the top of the
            // call, is still used at the lastRequestTime assignment below.
            long currentTime = System.currentTimeMillis();
            long wait = nextAllowedTime - currentTime;
            if (wait <= 0) {
                requestState = 1;
                refreshCount = 0;//等满10秒清空refresh
                //可以重试
                List<String> params = new ArrayList<String>();
                params.add(userId);
                params.add(plateSuffix);
                params.add(engineSuffix);
                params.add(licenseType);
                new ViolateDetailTask().execute(params.toArray(new String[]{}));
                lastRequestTime = this.currentTime;
                requestState = 2;
                limitState = 1;
            } else {
                // Integer division floors the remaining time, so 9500 ms left is shown as 9
                // seconds.
                DialogUtil.showToast(IllegalCarInfoActiviy.this, "您的刷新次数过多请等" + (nextAllowedTime - currentTime) / 1000 + "秒后再试");
                RefreshHelper.finishLoad(refreshing, refreshLayout, illegaInfos.size());//如果当前刷新则停止
                refreshCount++;//累刷新
                limitState = 2;//刷新限制
                // Setting requestState back to 1 makes each later call restart the window at its
                // own time, so while refreshCount stays above 3 only this branch runs until the
                // wait is over.
                requestState = 1;//当为1时为下一次限制第一次请求时间
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 读取用户信息
     */
    public void loadUserInfo() {
        // Defaults to an empty string; the length check skips both that and "{}". If parsing
        // fails, userId keeps its earlier value, null at first, and is still sent with requests.
        userInfoJson = prefs.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ", userInfoJson);
        if (userInfoJson.length() > 2) {
            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoJson);
                userId = userInfo.getString("userId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取违章详情
     */
    class ViolateDetailTask extends AsyncTask {
        /**
         * execute receives a String[], so the varargs array has that runtime type and the cast
         * succeeds on the worker thread.
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return fetchDetail((String[]) params);
        }

        @Override
        protected void onPostExecute(Object json) {
            handleDetail((JSONObject) json);
        }

        protected JSONObject fetchDetail(String... values) {
            // values follow the order fetchData builds them: user id, plate suffix, engine suffix,
            // license type.
            return api.fetchViolateDetail(values[0], values[1], values[2], values[3], AppHelper.getDeviceUid(IllegalCarInfoActiviy.this));
        }

        protected void handleDetail(JSONObject json) {
            super.onPostExecute(json);
            MobclickAgent.onEvent(IllegalCarInfoActiviy.this, "fetchViolateDetail");
            Log.e("fetchViolateDetail===", String.valueOf(json));
            if (json != null && JsonFieldUtil.isStatusOk(json)) {
                try {
                    // On success the list is replaced by the parsed one when one is returned, and
                    // the header totals are refreshed from the same data object.
                    List<IllegaInfo> parsed = (List<IllegaInfo>) GsonParser.fromJsonObjectList(json.getJSONObject("data"),
                            new TypeToken<Vector<IllegaInfo>>() {
                            }.getType());
                    // A null parse result keeps the previous list, so a response with no entries
                    // does not clear what is shown.
                    if (parsed != null) {
                        illegaInfos = parsed;
                    }
                    Log.e("illegaInfos==", String.valueOf(parsed));
                    // 违章数据初始化
                    updateTime = json.getJSONObject("data").getString("updateTime");
                    violateNumber = json.getJSONObject("data").getString("violateNumber");//违章条数
                    violateFine = json.getJSONObject("data").getString("violateFine");//违章罚款
                    violateScore = json.getJSONObject("data").getString("violateScore");//违章扣分
                    timeView.setText(updateTime);
                    illegalCountView.setText(violateNumber);
                    moneyView.setText(violateFine);
                    pointsView.setText(violateScore);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the adapter is refreshed even when the header values failed
                // to parse.
                if (illegaInfos != null) {
                    adapter.updateList(illegaInfos);
                }
            } else {
                if (json == null) {
                    DialogUtil.showToast(IllegalCarInfoActiviy.this, "连接超时，请重试");
                } else {
                    // Matches against the whole response text, not a single field, then shows the
                    // response's msg field in a dialog.
                    if (json.toString().contains("没有违章记录，恭喜您已达到人车合一的境")) {
                        CommonDialog commonDialog = new CommonDialog(IllegalCarInfoActiviy.this, JsonFieldUtil.getStringOrEmpty(json, "msg"));
                        commonDialog.showTitleDialog();

                    } else {
                        // The task can complete after the user has left, so no dialog or new
                        // screen is opened for an activity that is finishing.
                        if (!isFinishing()) {
                            // For a certified car, any other failed query switches to
                            // IllegalCarInfoActivity2 with the current header values and
                            // activityFlag "0".
                            if (isBind.equalsIgnoreCase("1")) {//已认证的车辆转到市内违章查询
                                Toast.makeText(IllegalCarInfoActiviy.this, "今天省内违章查询次数已满，只可查询市内违章。", Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(IllegalCarInfoActiviy.this, IllegalCarInfoActivity2.class);
                                intent.putExtra("licensePlate", licensePlate);
                                intent.putExtra("engineNumber", engineNumber);
                                intent.putExtra("licenseType", licenseType);
                                intent.putExtra("isBind", isBind);
                                intent.putExtra("updateTime", updateTime);
                                intent.putExtra("violateNumber", violateNumber);
                                intent.putExtra("violateFine", violateFine);
                                intent.putExtra("violateScore", violateScore);
                                intent.putExtra("id", vehicleId);
                                intent.putExtra("activityFlag", "0");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                CommonDialog commonDialog = new CommonDialog(IllegalCarInfoActiviy.this, JsonFieldUtil.getStringOrEmpty(json, "msg"));
                                commonDialog.showTitleDialog();
                            }
                        }
                    }
                }
            }
            // Runs on every outcome, success or failure, with the size of whichever list is
            // current.
            RefreshHelper.finishLoad(refreshing, refreshLayout, illegaInfos.size());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    View.OnClickListener payClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.fl_btn_pay) {
                if (isBind.equalsIgnoreCase("1")) {//如果已经认证，则直接进入
                    // The list is empty until a refresh succeeds, so a certified user gets this
                    // toast until data has been loaded.
                    if (illegaInfos.size() > 0) {
                        Intent intent = new Intent(IllegalCarInfoActiviy.this, IllegalCarInfoActivity2.class);
                        intent.putExtra("licensePlate", licensePlate);
                        intent.putExtra("engineNumber", engineNumber);
                        intent.putExtra("licenseType", licenseType);
                        intent.putExtra("isBind", isBind);
                        intent.putExtra("updateTime", updateTime);
                        intent.putExtra("violateNumber", violateNumber);
                        intent.putExtra("violateFine", violateFine);
                        intent.putExtra("violateScore", violateScore);
                        intent.putExtra("id", vehicleId);
                        intent.putExtra("activityFlag", "0");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        showShortToast("没有违章哦，请继续保持呢~");
                    }
                } else {
                    // An uncertified car always goes to the identification screen, whatever the
                    // list holds, carrying userId, the full plate as hphm, and the vehicle id.
                    String hphm = licensePlate;
                    Intent intent2 = new Intent(IllegalCarInfoActiviy.this, IllegaIdentificationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("userId", userId);
                    bundle.putString("hphm", hphm);
                    bundle.putString("id", vehicleId);
                    intent2.putExtras(bundle);
                    startActivity(intent2);
                }
            }
        }
    };

    TextView carNumView;//车牌号码
    ImageView certifiedIcon;//是否已认证标志
    TextView certifiedView;//认证文本
    TextView timeView;//更新时间
    TextView illegalCountView;//违章记录条数
    TextView moneyView;//罚款
    TextView pointsView;//记分

    private String vehicleId;//车辆Id
    private String licenseType;//车辆类型
    private String licensePlate;//车牌号码
    private String engineNumber;//发动机号
    /**
     * Certification flag from the intent; "1" means certified and selects which screen the pay
     * button and failed queries lead to.
     */
    private String isBind;

    private String updateTime;//更新时间
    private String violateNumber;//违章记录条数
    private String violateFine;//罚款
    private String violateScore;//记分

    /**
     * Start empty and are filled in onCreate before any request can be made.
     */
    private String plateSuffix = "";//截取车牌后五位
    private String engineSuffix = "";//截取发动机号后五位
    private CarApi api;
    private boolean refreshing = true;
    private LayoutInflater inflater;
    private RefreshLayout refreshLayout;
    // 列表相关
    private ListView listView;
    private FrameLayout payButtonLayout;
    private List<IllegaInfo> illegaInfos;
    private IllegaInfoAdapter adapter;
    private SharedPreferences prefs;
    private String userInfoJson;
    private JSONObject userInfo;
    private String userId;

    /**
     * Set to the current call's time on each fetch; the difference from firstRequestTime is the
     * elapsed time within the window.
     */
    private long lastRequestTime;//记录刷新时间
    private long currentTime;//记录当前时间
    private long firstRequestTime;//记录10秒内的第一次刷新时间,用于累次刷新
    /**
     * 1 means the next fetch starts a new window; 2 means a window is open.
     */
    private int requestState = 1;//为1时记录本次为第一次刷新时间
    /**
     * Requests counted in the current window; it keeps growing on refused calls and is reset to 0
     * when a request is allowed after a window or wait has ended.
     */
    private int refreshCount;//累次刷新次数
    /**
     * 1 means no wait is running, so the next refused call sets limitStartTime; 2 means a wait is
     * already running.
     */
    private int limitState = 1;//为1时记录限制刷新开始时间
    private long limitStartTime;//限制刷新开始时间
    private long nextAllowedTime;//下次刷新时间
}
