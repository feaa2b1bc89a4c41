/*
 * Shows a vehicle's traffic violation summary and list. onCreate takes the plate, engine number
 * and summary values from the launching Intent, loads the user id from shared preferences, builds
 * the list header and adapter, sets up pull-to-refresh, and saves the query keys to the "ill"
 * preferences file. Each reload runs FetchViolateTask, which calls CarApi off the UI thread and
 * then, on the UI thread, replaces the list, rewrites the header figures and ends the refresh
 * animation. Reloads come from pull-to-refresh (rate-limited by refreshData), from onResume when
 * the application's paymentAttempted flag is set, and from a result for request code 20001.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.belrero.cst.adapter.IllegaInfosAdapter;
import com.belrero.cst.api.CarApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.model.IllegaInfos;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;
import com.belrero.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆违章信息界面
 */
public class IllegalCarInfoActivity2 extends BaseActivity {

    private ListView listView;
    private IllegaInfosAdapter adapter;
    private LayoutInflater inflater;
    private CarApi service;

    private JSONObject userInfo;
    private String userInfoJson;

    private SharedPreferences prefs;

    /**
     * Starts true and is set true again on every pull; it is passed to RefreshHelper.finishLoad
     * when a refresh ends.
     */
    private boolean refreshing = true;
    private RefreshLayout refreshLayout;
    private LinearLayout emptyLayout;
    /**
     * Timestamps for refreshData's rate limit: firstRequestTime opens a 10-second window, and
     * throttleStart and throttleDeadline bound the wait after too many pulls.
     */
    private long firstRequestTime, currentTime, lastRequestTime, throttleStart, throttleDeadline;
    /**
     * Counts requests in the current window; once four pulls within 10 seconds push it above 3,
     * later pulls are throttled.
     */
    private int refreshCount;
    /**
     * 1 means the next refresh starts a new window by resetting firstRequestTime; 2 means a window
     * is running.
     */
    private int requestState = 1;
    /**
     * 1 means the next throttled pull records a new throttleStart; 2 keeps the start of the wait
     * already running.
     */
    private int throttleState = 1;

    private TextView violateNumberView, violateFineView, violateScoreView, plateView, updateTimeView, dealedView;
    /**
     * Stays empty unless activityFlag is "1", in which case it is read from the Intent; "-1"
     * triggers a toast in onCreate.
     */
    private String payCode = "";

    /**
     * userId comes from stored user info; together with plateNumber, engineNumberKey, licenseType
     * and isBind it forms the five query arguments.
     */
    private String userId, plateNumber, engineNumberKey, isBind, vehicleType, licenseType;
    private String violateNumber, violateFine, violateScore, updateTime, dealedCount, isTipShow, tip, recordId, dataSource;
    private String activityFlag = "", licensePlate, engineNumber, owner;
    /**
     * Each successful fetch replaces this list rather than clearing it, and the adapter receives
     * the new list through updateList.
     */
    private List<IllegaInfos> illegaInfos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.list_illegacars);
        setTitle("出行");

        listView = (ListView) findViewById(R.id.listView);
        Intent intent = getIntent();

        licensePlate = intent.getStringExtra("licensePlate");
        engineNumber = intent.getStringExtra("engineNumber");
        licenseType = intent.getStringExtra("licenseType");
        isBind = intent.getStringExtra("isBind");
        updateTime = intent.getStringExtra("updateTime");
        violateNumber = intent.getStringExtra("violateNumber");
        violateFine = intent.getStringExtra("violateFine");
        violateScore = intent.getStringExtra("violateScore");
        dealedCount = intent.getStringExtra("dealedCount");
        vehicleType = intent.getStringExtra("hpzl");
        recordId = intent.getStringExtra("id");
        owner = intent.getStringExtra("syr");
        activityFlag = intent.getStringExtra("activityFlag");

        // loadUserInfo must run before initViews because the adapter is built with userId.
        prefs = getSharedPreferences(AppConstants.packageName, MODE_PRIVATE);
        loadUserInfo();

        // Flag "0" uses the plate as given and keeps only the last five engine-number characters
        // as the key, so "A1234567" becomes "34567". Flag "1" takes the already prepared plate and
        // key from the hphm and fdjh extras, along with the payment code.
        if (activityFlag.equalsIgnoreCase("0")) {
            plateNumber = licensePlate;
            engineNumberKey = engineNumber.substring(engineNumber.length() - 5, engineNumber.length());
            Log.d("IllegalCarInfo", "hphm: " + plateNumber);
        } else if (activityFlag.equalsIgnoreCase("1")) {
            payCode = intent.getStringExtra("payCode");
            plateNumber = intent.getStringExtra("hphm");
            engineNumberKey = intent.getStringExtra("fdjh");
            licenseType = intent.getStringExtra("licenseType");
            isBind = intent.getStringExtra("isBind");
        }

        //推荐使用支付宝支付
        if (payCode.equalsIgnoreCase("-1")) {
            showShortToast("异常情况，推荐使用支付宝支付");
        } else if (payCode.equalsIgnoreCase("-2")) {

        }
        initViews();
        initRefresh();

        // Saves the query keys and the handled-violation count to the "ill" preferences file;
        // commit writes them synchronously before onCreate returns.
        SharedPreferences preferences = getSharedPreferences("ill", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("hphm", plateNumber);
        editor.putString("fdjh", engineNumberKey);
        editor.putString("licenseType",licenseType);
        editor.putString("isBind", isBind);
        editor.putString("dealedCount", dealedCount);
        editor.commit();
    }

    private void initRefresh() {
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
        RefreshHelper.setup(refreshLayout);

        // Each pull sets refreshing and goes through refreshData, which may skip the request if
        // pulls are too frequent.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshing = true;
                refreshData();
            }
        });

        // Load-more is left empty, so scrolling to the bottom fetches nothing further.
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {//不加载更多
            }
        });
    }


    public void loadUserInfo() {
        userInfoJson = prefs.getString("cst_userInfoData", "");//拿到SP中的信息
        Log.i("cst_userInfoData ===== ", userInfoJson);
        // A length above 2 skips an empty string and a bare "{}". On a parse error or a missing
        // userId key, userId keeps its previous value (null on first load) and is still passed to
        // the adapter and the query.
        if (userInfoJson.length() > 2) {//有信息的情况
            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoJson);
                userId = userInfo.getString("userId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void initViews() {
        service = new CarApi(IllegalCarInfoActivity2.this);
        illegaInfos = new ArrayList<>();
        // dataSource is still null here; its real value reaches the adapter only through
        // updateList after the first fetch.
        adapter = new IllegaInfosAdapter(this, illegaInfos, this, plateNumber, isBind, userId, recordId, owner,dataSource);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_no_ill);
        inflater = LayoutInflater.from(this);
        // Inflating against listView without attaching lets the XML layout params resolve, so
        // rl1's height can be read.
        View titleView = inflater.inflate(R.layout.activity_illegacarhead, listView, false);

        RelativeLayout relativeLayout = (RelativeLayout) titleView.findViewById(R.id.rl1);
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        // ListView header views need AbsListView.LayoutParams, so the width is forced to
        // MATCH_PARENT while the XML height is kept.
        relativeLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutParams.height));
        // The header is added before setAdapter, which older ListView versions require;
        // isSelectable false stops it from acting as a clickable row.
        listView.addHeaderView(relativeLayout, null, false);
        listView.setAdapter(adapter);
        plateView = (TextView) titleView.findViewById(R.id.tvCarNum);
        updateTimeView = (TextView) titleView.findViewById(R.id.tvTime);
        violateNumberView = (TextView) titleView.findViewById(R.id.violateNumber);
        violateFineView = (TextView) titleView.findViewById(R.id.violateFine);
        violateScoreView = (TextView) titleView.findViewById(R.id.violateScore);
        dealedView = (TextView) titleView.findViewById(R.id.tv_illegaldeal);

        // These Intent values are later overwritten by showResult, except the plate and the
        // handled count.
        dealedView.setText("       您已处理 " + dealedCount + " 笔违章 >>>");
        updateTimeView.setText("违章更新于：" + updateTime);
        // A fixed prefix character is placed before the plate number.
        plateView.setText("湘" + plateNumber);
        violateNumberView.setText(violateNumber);
        violateFineView.setText(violateFine);
        violateScoreView.setText(violateScore);
        // The link to IllegalDealingActivity is wired only when the handled count is not "0"; a
        // null count also gets the link.
        if (!"0".equals(dealedCount)) {
            dealedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(IllegalCarInfoActivity2.this, IllegalDealingActivity.class);
                    intent.putExtra("hphm", plateNumber);
                    startActivity(intent);
                    ActivityUtil.applyPushLeft(IllegalCarInfoActivity2.this);
                }
            });
        }

    }

    /**
     * Lets up to four pulls fetch within a 10-second window, then throttles. For example, pulls at
     * 0 s, 2 s, 4 s and 6 s fetch and raise refreshCount to 4. A pull at 7 s fails all three fetch
     * branches, records throttleStart and reports a 10-second wait. A pull at 10.5 s reports
     * (17000-10500)/1000 = 6, and the first pull at or after 17 s resets the counters and fetches.
     */
    private void refreshData() {

        currentTime = System.currentTimeMillis();
        lastRequestTime = currentTime;
        // A pull becomes the start of a window only when no window is running.
        if (requestState == 1) {
            firstRequestTime = currentTime;
        }
        // 十秒内且次数未超限
        if (refreshCount <= 3 && (lastRequestTime - firstRequestTime) <= 10 * 1000) {
            new FetchViolateTask().execute(new String[]{userId, plateNumber, engineNumberKey, licenseType, isBind});
            lastRequestTime = currentTime;
            requestState = 2;// 第二次请求
            refreshCount++;
        }
        // 已过十秒,重新计数
        else if (refreshCount <= 3 && (lastRequestTime - firstRequestTime) >= 10 * 1000) {
            new FetchViolateTask().execute(new String[]{userId, plateNumber, engineNumberKey, licenseType, isBind});
            lastRequestTime = currentTime;
            refreshCount = 0;
            requestState = 1;// 接下来再有请求,就是第一次请求
        }
        // 次数超限但已过十秒
        else if ((refreshCount >= 3) && (lastRequestTime - firstRequestTime) >= 10 * 1000) {
            new FetchViolateTask().execute(new String[]{userId, plateNumber, engineNumberKey, licenseType, isBind});
            lastRequestTime = currentTime;
            refreshCount = 0;
            requestState = 1;
        }
        // 出现请求次数过多的状况
        else {
            // throttleStart is recorded only on the first throttled pull, so later pulls count
            // down against the same deadline.
            if (throttleState == 1) {
                throttleStart = System.currentTimeMillis();
            }


            throttleDeadline = throttleStart + 10 * 1000;
            // This local shadows the field, so the assignment to lastRequestTime below uses the
            // field's value from the top of the method.
            long currentTime = System.currentTimeMillis();
            if (throttleDeadline - currentTime <= 0) {

                requestState = 1;
                refreshCount = 0;

                new FetchViolateTask().execute(new String[]{userId, plateNumber, engineNumberKey, licenseType, isBind});
                lastRequestTime = this.currentTime;
                requestState = 2;
                throttleState = 1;
            } else {
                // The remaining time is truncated to whole seconds; the refresh animation is ended
                // here because no task will end it.
                DialogUtil.showToast(IllegalCarInfoActivity2.this, "您的刷新次数过多请等" + ((throttleDeadline - currentTime) / 1000) + "秒后再试");
                RefreshHelper.finishLoad(refreshing, refreshLayout, illegaInfos.size());

                refreshCount++;
                throttleState = 2;
                // requestState 1 makes the next pull reset firstRequestTime, so that pull lands in
                // this branch again until the deadline passes.
                requestState = 1;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static on the application; clearing it after starting the task means one
        // reload each time it is set.
        if (CSCXYApplication.paymentAttempted) {
            new FetchViolateTask().execute(new String[]{userId, plateNumber, engineNumberKey, licenseType, isBind});
            CSCXYApplication.paymentAttempted = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request code triggers a reload, whatever resultCode is.
        if (requestCode == 20001) {
            new FetchViolateTask().execute(new String[]{userId, plateNumber, engineNumberKey, licenseType, isBind});
            Log.e("requestCode====", "20001");
        }
    }


    /**
     * Provides an asynchronous call for displaying the list of violations.
     */
    class FetchViolateTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            // execute receives the String[] itself as the varargs array, so the cast recovers the
            // five arguments in order: userId, plate, engine key, licenseType, isBind.
            return queryViolations((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // This runs on the UI thread, so showResult can update views.
            showResult((JSONObject) result);
        }

        /**
         * 查询违章信息
         */
        protected JSONObject queryViolations(String... params) {
            return service.fetchUnionViolateList(params[0], params[1], params[2], params[3], params[4]);
        }

        /**
         * Handles three outcomes: a status-ok response refreshes the list and header, a null
         * response shows a timeout toast, and any other response shows its msg field.
         */
        protected void showResult(JSONObject result) {
            super.onPostExecute(result);
            MobclickAgent.onEvent(IllegalCarInfoActivity2.this, "fetchViolateDetail");
            Log.e("fetchViolateDetail===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                try {
                    // A null parse result keeps the previous list; otherwise the list reference is
                    // replaced.
                    List<IllegaInfos> parsed = (List<IllegaInfos>) GsonParser.fromJsonObjectList(result.getJSONObject("data"),
                            new TypeToken<Vector<IllegaInfos>>() {
                            }.getType());
                    if (parsed != null) {
                        illegaInfos = parsed;
                    }
                    Log.e("illegaInfos==", illegaInfos.toString());
                    // Each getString throws on a missing key, which skips the header updates after
                    // it, but the list update below still runs.
                    updateTime = result.getJSONObject("data").getString("updateTime");
                    violateNumber = result.getJSONObject("data").getString("violateNumber");
                    violateFine = result.getJSONObject("data").getString("violateFine");
                    violateScore = result.getJSONObject("data").getString("violateScore");
                    isTipShow = result.getJSONObject("data").getString("isTipShow");
                    tip = result.getJSONObject("data").getString("tip");
                    dataSource = result.getJSONObject("data").getString("source");
                    // The tip is shown in a dialog only when isTipShow is exactly "1".
                    if (isTipShow.equals("1")) {
                        new CommonDialog(IllegalCarInfoActivity2.this, tip).showTitleDialog();
                    }
                    // The empty placeholder follows the reported violation count, not the list
                    // size.
                    if (violateNumber.equals("0")) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }

                    updateTimeView.setText("违章更新于：" + updateTime);
                    violateNumberView.setText(violateNumber);
                    violateFineView.setText(violateFine);
                    violateScoreView.setText(violateScore);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (illegaInfos != null) {
                    // dataSource is passed along because the adapter was built before it was
                    // known.
                    adapter.updateList(illegaInfos,dataSource);
                }

            } else if (result == null) {
                DialogUtil.showToast(IllegalCarInfoActivity2.this, "连接超时，请重试");
            } else {
                DialogUtil.showToast(IllegalCarInfoActivity2.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
            //无论是否异常都会调用这个方法去通知SRL去刷新完成
            RefreshHelper.finishLoad(refreshing, refreshLayout, illegaInfos.size());
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
