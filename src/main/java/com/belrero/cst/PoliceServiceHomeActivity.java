/*
 * Runs the police-service home screen. It loads the stored user record from shared preferences,
 * then starts three background requests on the shared thread pool: the business-class list, the
 * notice, and the user's verification profile. Their results fill the service list, the scrolling
 * notice and the profile card. The three tasks share a completion counter, and the pull-to-refresh
 * spinner stops when it reaches three. The string loginFlag decides navigation everywhere: "1"
 * opens business screens, "0" asks for tourist or registered login, "2" opens the second login
 * screen. Login and logout results are written back into the stored user JSON.
 */
package com.belrero.cst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.HeadPoliceBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.util.ImageCompressor;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.widget.AlwaysMarqueeTextView;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/* 警务服务首页 */
public class PoliceServiceHomeActivity extends BaseActivity {
    /**
     * Preferences file named by AppConstants.packageName. Its cst_userInfoData entry holds the
     * user record as a JSON string, which this screen both reads and rewrites.
     */
    private SharedPreferences prefs;
    private ListView listView;
    private LinearLayout servicesLayout;
    private FrameLayout loginFrame, procedureFrame, appointmentFrame,
            consultFrame, noticeFrame;
    private ImageView telImage, authIcon;
    private PoliceApi serviceApi; //警务服务
    /**
     * loginFlag holds "0", "1" or "2" as a string and is tested with equals or equalsIgnoreCase
     * throughout. promptShown becomes "1" only when the stored record says the first-visit image
     * was already shown.
     */
    private String loginFlag = "0", userNo = "", promptShown = "", realName = "",
            policeId = "", userInfoJson, userPid = "", idCard = "", userPhone = "", authType = "", authStatus = "";
    private JSONObject userInfo;
    private LinearLayout listContainer;
    private ServiceAdapter adapter;
    /**
     * Backing data for ServiceAdapter, which reads this field on every call, so assigning a new
     * list and notifying the adapter is enough to redraw the rows.
     */
    private List<PoliceServiceHome> serviceList;
    private String noticeContent = "", noticeUrl = "", noticeIsLink = "", noticeTel = "", userId = "", policeStatus = "";
    private AlwaysMarqueeTextView noticeText;
    private RefreshLayout refreshLayout;
    private boolean needsRefresh = true;
    /**
     * Counts how many of ServicesTask, NoticeTask and ProfileTask have finished. The spinner stops
     * only when the count equals exactly 3. It is reset to 0 only in the refresh listener, and
     * every other launch adds to the current value.
     */
    private int loadedTasks = 0;
    private ImageView headImage;
    private TextView nameText;
    private TextView stateText;//状态
    private String userName;
    private TextView idCardText;//身份证号
    private TextView phoneText;//联系电话
    private PoliceApi profileApi;
    private RelativeLayout authLayout;
    private TextView appointmentLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_policeservicehome);
        //获取intent传递过来的参数
        Bundle bundle = this.getIntent().getExtras();
        // Extras are optional. Without them the fields keep their defaults, so loginFlag stays "0"
        // and the screen starts logged out.
        if (bundle != null) {
            userNo = bundle.getString("userno");
            realName = bundle.getString("realname");
            policeId = bundle.getString("pid");
            loginFlag = bundle.getString("loginFlag");
            Log.e("userno === ", userNo);
            Log.e("realname === ", realName);
            Log.e("pid === ", policeId);
            Log.e("loginFlag === ", loginFlag);
        }
        // initViews must run before loadUserInfo because it creates prefs. It must also run after
        // the extras are read, because it checks loginFlag and userNo to decide on the logout
        // button and the appointment label.
        initViews();

        //获取用户id
        loadUserInfo();

        //首次进入本页面时弹出提示图
        if (!promptShown.equalsIgnoreCase("1")) {
            CommonDialog dlg = new CommonDialog(PoliceServiceHomeActivity.this,
                    "");
            dlg.showImageResDialog(R.drawable.img_prompt1);
            if (userInfo != null) {
                try {
                    userInfo.put("PoliceServiceHomePrompt", "1");
                    userInfoJson = userInfo.toString();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("cst_userInfoData", userInfoJson);
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // The three requests run at the same time. ProfileTask gets userId as its only argument,
        // which is still "" when no stored record was read.
        new ServicesTask().executeOnExecutor(CSCXYApplication.threadPool);
        new NoticeTask().executeOnExecutor(CSCXYApplication.threadPool);
        new ProfileTask().executeOnExecutor(CSCXYApplication.threadPool, userId);
    }

    /**
     * 从本地存储读取用户信息（userId 等）
     */
    public void loadUserInfo() {
        // A missing entry reads as "" and is treated like an empty record.
        userInfoJson = prefs.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ", userInfoJson);
        // The length test skips both an empty value and the two-character "{}" before parsing.
        if (userInfoJson.length() > 2) {
            userInfo = null;
            // getString throws on the first missing key, so later fields keep their defaults. For
            // example, a record without PoliceServiceHomePrompt sets userId but leaves
            // promptShown, userPid and userPhone unchanged.
            try {
                userInfo = new JSONObject(userInfoJson);
                userId = userInfo.getString("userId");
                promptShown = userInfo.getString("PoliceServiceHomePrompt");
                userPid = userInfo.getString("pid");
                userPhone = userInfo.getString("userPhone");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void initViews() {
        setTitle("业务办理");
        // Only the logged-in state "1" shows the logout button on the title bar; its click arrives
        // in onRightClick.
        if (loginFlag.equalsIgnoreCase("1")) {
            setRightBtn(" 注销  ", R.color.transparent);
        }
        prefs = getSharedPreferences(AppConstants.packageName, MODE_PRIVATE);
        serviceApi = new PoliceApi(this);
        profileApi = new PoliceApi(this);
        serviceList = new ArrayList<PoliceServiceHomeActivity.PoliceServiceHome>();
        refreshLayout = (RefreshLayout) findViewById(R.id.pull_to_home);
        listView = (ListView) findViewById(R.id.listView);
        listContainer = (LinearLayout) findViewById(R.id.llList);
        servicesLayout = (LinearLayout) findViewById(R.id.ll1);
        loginFrame = (FrameLayout) findViewById(R.id.fl1);
        procedureFrame = (FrameLayout) findViewById(R.id.fl2);
        appointmentFrame = (FrameLayout) findViewById(R.id.fl3);
        consultFrame = (FrameLayout) findViewById(R.id.fl4);
        noticeFrame = (FrameLayout) findViewById(R.id.flNotice);
        noticeText = (AlwaysMarqueeTextView) findViewById(R.id.tvNotice);
        telImage = (ImageView) findViewById(R.id.ivTel);
        headImage = (ImageView) findViewById(R.id.police_head);
        authIcon = (ImageView) findViewById(R.id.imageView199);
        nameText = (TextView) findViewById(R.id.police_name);
        stateText = (TextView) findViewById(R.id.police_state);
        idCardText = (TextView) findViewById(R.id.poilce_idcard);
        phoneText = (TextView) findViewById(R.id.poilce_call);
        appointmentLabel = (TextView) findViewById(R.id.textView192);
        authLayout = (RelativeLayout) findViewById(R.id.rl_poilce_au);


        // The adapter starts with the empty list created above and is refreshed when ServicesTask
        // replaces it.
        adapter = new ServiceAdapter(this);
        listView.setAdapter(adapter);
        loginFrame.setOnClickListener(clickListener);
        procedureFrame.setOnClickListener(clickListener);
        appointmentFrame.setOnClickListener(clickListener);
        consultFrame.setOnClickListener(clickListener);
        noticeFrame.setOnClickListener(clickListener);
        telImage.setOnClickListener(clickListener);
        authLayout.setOnClickListener(clickListener);

        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // A pull resets the completion counter and starts the same three requests, so the spinner
        // stops after all three handlers have run.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadedTasks = 0;

                new ServicesTask().executeOnExecutor(CSCXYApplication.threadPool);
                new NoticeTask().executeOnExecutor(CSCXYApplication.threadPool);
                new ProfileTask().executeOnExecutor(CSCXYApplication.threadPool, userId);
            }
        });
        // When logged in, the fixed user number relabels the appointment entry. The same number
        // also changes the fl1 target and hides the verification card in ProfileTask.
        if ("1234567891011123".equals(userNo) && "1".equals(loginFlag)) {
            appointmentLabel.setText("我的预约");
        }

    }

    //页面点击事件
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // fl1 routes on loginFlag. Logged-in users go to appointments (fixed user number) or
            // to their business list. "0" opens the first login screen for request 10001, "2"
            // opens the second for 10002, and any other flag does nothing.
            if (v.getId() == R.id.fl1) {
                if (loginFlag.equalsIgnoreCase("1")) {
                    if ("1234567891011123".equals(userNo)) {
                        Intent intent = new Intent(PoliceServiceHomeActivity.this, AppointmentActivity.class);
                        startActivity(intent);
                        ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
                    } else {
                        Intent intent = new Intent(PoliceServiceHomeActivity.this,
                                PoliceMyBusinessActivity.class);
                        startActivity(intent);
                        ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
                    }

                } else if (loginFlag.equalsIgnoreCase("0")) {
                    Intent intent = new Intent(PoliceServiceHomeActivity.this,
                            PoliceServiceLogin1Activity.class);
                    startActivityForResult(intent, 10001);
                    ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
                } else if (loginFlag.equalsIgnoreCase("2")) {
                    Intent intent = new Intent(PoliceServiceHomeActivity.this,
                            PoliceServiceLogin2Activity.class);
                    startActivityForResult(intent, 10002);
                    ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
                }
            } else if (v.getId() == R.id.fl2) {
                Intent intent = new Intent(PoliceServiceHomeActivity.this,
                        PoliceServiceProcedureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("flag", "0");
                bundle.putString("title", "办事流程");
                intent.putExtras(bundle);
                startActivity(intent);
                ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
            } else if (v.getId() == R.id.fl3) {
                Intent intent = new Intent(PoliceServiceHomeActivity.this,
                        PoliceServiceProcedureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("flag", "1");
                bundle.putString("title", "预约流程");
                intent.putExtras(bundle);
                startActivity(intent);
                ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
            } else if (v.getId() == R.id.fl4) {
                Intent intent = new Intent(PoliceServiceHomeActivity.this,
                        PoliceConsultationActivity.class);
                startActivity(intent);
                ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
            } else if (v.getId() == R.id.flNotice) {
                Intent intent = new Intent(PoliceServiceHomeActivity.this,
                        MainShowActivity.class);
                intent.putExtra("url", noticeUrl);
                intent.putExtra("title", "公告");
                startActivity(intent);
                ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
            } else if (v.getId() == R.id.ivTel) {
                // The phone icon becomes visible only after NoticeTask succeeds, so noticeTel is
                // set by then. ACTION_CALL places the call directly instead of opening the dialer,
                // which on Android needs the CALL_PHONE permission.
                final CommonDialog dialog = new CommonDialog(PoliceServiceHomeActivity.this, "您确定拨打: " + noticeTel);
                dialog.showTwoButtonDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.getDialog().dismiss();
                        Intent intent2 = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + noticeTel);
                        intent2.setData(data);
                        startActivity(intent2);
                    }
                });
            } else if (v.getId() == R.id.rl_poilce_au) {
                // Verification routing. With authType "1", statuses "1" to "4" open
                // ActivityNoDriving; with any other type they open TestByXn, which also gets
                // authType. Both pass the status as an int. A status of "0", "" or null opens
                // StarLevelActivity to start verification, and any other status value does
                // nothing.
                if ("1".equals(authType)) {
                    // equals on a literal never throws. A null status passes both negated literal
                    // checks, fails the null test and lands in the else branch.
                    if (!"0".equals(authStatus) && !"".equals(authStatus) && authStatus != null) {
                        if ("1".equals(authStatus)) {
                            Intent intent1 = new Intent(PoliceServiceHomeActivity.this, ActivityNoDriving.class);
                            intent1.putExtra("status", 1);
                            intent1.putExtra("idCard", idCard);
                            startActivity(intent1);
                            ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
                        } else if ("2".equals(authStatus)) {
                            Intent intent1 = new Intent(PoliceServiceHomeActivity.this, ActivityNoDriving.class);
                            intent1.putExtra("status", 2);
                            intent1.putExtra("idCard", idCard);
                            startActivity(intent1);
                            ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
                        } else if ("3".equals(authStatus)) {
                            Intent intent1 = new Intent(PoliceServiceHomeActivity.this, ActivityNoDriving.class);
                            intent1.putExtra("status", 3);
                            intent1.putExtra("idCard", idCard);
                            startActivity(intent1);
                            ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
                        } else if ("4".equals(authStatus)) {
                            Intent intent1 = new Intent(PoliceServiceHomeActivity.this, ActivityNoDriving.class);
                            intent1.putExtra("status", 4);
                            intent1.putExtra("idCard", idCard);
                            startActivity(intent1);
                            ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
                        }
                    } else {
                        Intent intent1 = new Intent(PoliceServiceHomeActivity.this, StarLevelActivity.class);
                        intent1.putExtra("username", userName);
                        intent1.putExtra("idCard", idCard);
                        startActivity(intent1);
                        ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
                    }
                } else {
                    if (!"0".equals(authStatus) && !"".equals(authStatus) && authStatus != null) {
                        if ("1".equals(authStatus)) {
                            Intent intent1 = new Intent(PoliceServiceHomeActivity.this, TestByXn.class);
                            intent1.putExtra("status", 1);
                            intent1.putExtra("authType", authType);
                            intent1.putExtra("idCard", idCard);
                            startActivity(intent1);
                            ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
                        } else if ("2".equals(authStatus)) {
                            Intent intent1 = new Intent(PoliceServiceHomeActivity.this, TestByXn.class);
                            intent1.putExtra("status", 2);
                            intent1.putExtra("idCard", idCard);
                            intent1.putExtra("authType", authType);
                            startActivity(intent1);
                            ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
                        } else if ("3".equals(authStatus)) {
                            Intent intent1 = new Intent(PoliceServiceHomeActivity.this, TestByXn.class);
                            intent1.putExtra("status", 3);
                            intent1.putExtra("idCard", idCard);
                            intent1.putExtra("authType", authType);
                            startActivity(intent1);
                            ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
                        } else if ("4".equals(authStatus)) {
                            Intent intent1 = new Intent(PoliceServiceHomeActivity.this, TestByXn.class);
                            intent1.putExtra("status", 4);
                            intent1.putExtra("idCard", idCard);
                            intent1.putExtra("authType", authType);
                            startActivity(intent1);
                            ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
                        }
                    } else {
                        Intent intent1 = new Intent(PoliceServiceHomeActivity.this, StarLevelActivity.class);
                        intent1.putExtra("username", userName);
                        intent1.putExtra("idCard", idCard);
                        startActivity(intent1);
                        ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
                    }
                }
            }
        }
    };
    //点击注销事件
    @Override
    protected void onRightClick(View v) {
        // The verification card and icon are hidden as soon as logout is confirmed, before
        // LogoutTask reports. If the request fails they stay hidden until a later ProfileTask
        // shows them again, because loginFlag is still "1".
        final CommonDialog dialog = new CommonDialog(
                PoliceServiceHomeActivity.this, "请确认是否注销?");
        dialog.showTwoButtonDialog(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.getDialog().dismiss();
                authLayout.setVisibility(View.GONE);
                authIcon.setVisibility(View.GONE);
                new LogoutTask().execute();
            }
        });
    }

    /**
     * Runs on each return to this screen. The reload flag limits it to one extra ProfileTask,
     * whose completion also adds to loadedTasks without a reset.
     */
    public void onResume() {
        super.onResume();
        // LoginTask sets the flag after a successful login. The profile is reloaded once on the
        // next resume, and then the flag is cleared.
        if (CSCXYApplication.policeProfileNeedsReload) {
            new ProfileTask().executeOnExecutor(CSCXYApplication.threadPool, userId);
            CSCXYApplication.policeProfileNeedsReload = false;
        }
    }

    /**
     * Both login screens return the same extras. A successful result marks the user logged in and
     * shows the logout button. A cancelled result or missing data leaves the login state
     * unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 10001) {
                Bundle b = data.getExtras();
                userNo = b.getString("userno");
                policeId = b.getString("pid");
                realName = b.getString("realname");
                loginFlag = "1";
                setRightBtn(" 注销  ", R.color.transparent);
            } else if (requestCode == 10002) {
                Bundle b = data.getExtras();
                userNo = b.getString("userno");
                policeId = b.getString("pid");
                realName = b.getString("realname");
                loginFlag = "1";
                setRightBtn(" 注销  ", R.color.transparent);
            }
        }
    }

    /**
     * 游客登录
     */
    class LoginTask extends AsyncTask<String, Integer, JSONObject> {

        /**
         * Tourist login. The request ignores the execute arguments and sends the userId field. On
         * success it merges the returned values into the stored record, sets RESULT_OK with them
         * for the screen that started this one, and restarts all three loading requests.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            return login(params);
        }

        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject login(String... arg0) {
            return serviceApi.touristLogin(userId);
        }

        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            Log.e("policeLogin===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                try {
                    // A missing key throws before the record is written. The success steps below
                    // still run, using whatever fields were assigned before the throw.
                    userNo = result.getJSONObject("data").getString("userno");
                    realName = result.getJSONObject("data").getString("realname");
                    policeId = result.getJSONObject("data").getString("pid");
                    policeStatus = result.getJSONObject("data").getString("policeStatus");

                    userInfo.put("userno", userNo);
                    userInfo.put("realname", realName);
                    userInfo.put("pid", policeId);
                    userInfo.put("policeStatus", policeStatus);
                    userInfoJson = userInfo.toString();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("cst_userInfoData", userInfoJson);
                    editor.commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("userno", userNo);
                bundle.putString("realname", realName);
                bundle.putString("pid", policeId);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                DialogUtil.showToast(PoliceServiceHomeActivity.this, "登录成功！");
                // Setting the reload flag means the next onResume starts one more ProfileTask, on
                // top of the one launched below.
                CSCXYApplication.policeProfileNeedsReload = true;
                loginFlag = "1";
                setRightBtn(" 注销  ", R.color.transparent);
                appointmentLabel.setText("我的预约");

                // These launches do not reset loadedTasks, so the count continues from its current
                // value.
                new ServicesTask().executeOnExecutor(CSCXYApplication.threadPool);
                new NoticeTask().executeOnExecutor(CSCXYApplication.threadPool);
                new ProfileTask().executeOnExecutor(CSCXYApplication.threadPool, userId);
            } else if (result == null) {
                DialogUtil.showToast(PoliceServiceHomeActivity.this, "连接超时，请重试");
            } else {
                String msg = JsonFieldUtil.getStringOrEmpty(result, "msg");
                DialogUtil.showToast(PoliceServiceHomeActivity.this, msg);
            }
            // The loading dialog opened in onPreExecute is closed on every outcome.
            DialogUtil.dismissLoadingDialog();
        }

        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showLoadingDialog(PoliceServiceHomeActivity.this, "登录中...");
        }
    }

    /**
     * 获取业务分类列表
     */
    class ServicesTask extends AsyncTask<String, Integer, JSONObject> {

        /**
         * Loads the business-class list, replaces serviceList with the parsed data and sizes the
         * list container to fit every row.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchServices(params);
        }

        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject fetchServices(String... arg0) {
            return serviceApi.fetchBusinessClasses();
        }

        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            Log.e("fetchBsnClass===", String.valueOf(result));
            // A null or non-OK result falls through to the branches below. A null result is
            // reported as a timeout, and anything else shows the response's msg field. The other
            // tasks follow the same pattern.
            if (JsonFieldUtil.isStatusOk(result)) {
                // GsonParser builds a Vector from the data part of the response, which is then
                // stored through the List type with an unchecked cast.
                serviceList = (List<PoliceServiceHome>) GsonParser.fromJsonObjectData(result,
                        new TypeToken<Vector<PoliceServiceHome>>() {
                        }.getType());
                adapter.refresh();

                // The container height is row height times row count, so all rows are laid out at
                // once; for example, a 150-pixel row and 4 items give 600. This needs ll1 in
                // item_policeservicehome to declare a fixed pixel height, since the wrap and match
                // constants are negative.
                if (serviceList.size() > 0) {
                    View view = LayoutInflater.from(PoliceServiceHomeActivity.this).inflate(R.layout.item_policeservicehome, null);
                    LinearLayout llList = (LinearLayout) view.findViewById(R.id.ll1);
                    ViewGroup.LayoutParams params = llList.getLayoutParams();
                    int height = params.height;
                    ViewGroup.LayoutParams lp = listContainer.getLayoutParams();
                    lp.height = height * serviceList.size();
                    adapter.refresh();
                    // The services section is made visible only when at least one class came back.
                    // An empty list leaves it as the layout declares it.
                    servicesLayout.setVisibility(View.VISIBLE);
                }
            } else if (result == null) {
                DialogUtil.showToast(PoliceServiceHomeActivity.this, "连接超时，请重试");
            } else {
                String msg = JsonFieldUtil.getStringOrEmpty(result, "msg");
                DialogUtil.showToast(PoliceServiceHomeActivity.this, msg);
            }
            // Counted on every outcome, including errors, so a failed request still lets the
            // spinner stop.
            loadedTasks++;
            if (loadedTasks == 3) {
                refreshLayout.setRefreshing(false);
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * 获取公告
     */
    class NoticeTask extends AsyncTask<String, Integer, JSONObject> {
        /**
         * Loads the notice text, its link, a link flag and a phone number for the notice bar.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchNotice(params);
        }

        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject fetchNotice(String... arg0) {
            return serviceApi.fetchNotice();
        }

        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            Log.e("fetchNotice===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                try {
                    // All four keys must be present. A missing one throws before the phone icon is
                    // shown, and the fields read before it keep their new values.
                    JSONObject resul = result.getJSONObject("data");
                    noticeContent = resul.getString("content");
                    noticeUrl = resul.getString("url");
                    noticeIsLink = resul.getString("isLink");
                    noticeTel = resul.getString("tel");
                    telImage.setVisibility(View.VISIBLE);
                    // An empty content string leaves the marquee with whatever text it already
                    // had.
                    if (noticeContent.length() > 0) {
                        noticeText.setText(noticeContent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (result == null) {
                DialogUtil.showToast(PoliceServiceHomeActivity.this, "连接超时，请重试");
            } else {
                String msg = JsonFieldUtil.getStringOrEmpty(result, "msg");
                DialogUtil.showToast(PoliceServiceHomeActivity.this, msg);
            }
            loadedTasks++;
            if (loadedTasks == 3) {
                refreshLayout.setRefreshing(false);
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * 获取用户认证信息
     */
    class ProfileTask extends AsyncTask<String, Integer, JSONObject> {

        /**
         * Fetches the verification profile for the id passed to execute. It fills the profile card
         * with the name, the masked ID number, the phone, a label for authType and a head image
         * for authStatus. It also shows the verification prompt once for unverified users.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchProfile(params);
        }

        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject fetchProfile(String... arg0) {
            // arg0[0] is the userId given to executeOnExecutor; every launch of this task passes
            // exactly one argument.
            return profileApi.fetchPoliceStatusForUser(arg0[0]);
        }

        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            Log.e("fetchBsnClass===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                String jsonStr = result.toString();
                HeadPoliceBean headPoliceBean = JsonParser.fromJson(jsonStr, HeadPoliceBean.class);
                HeadPoliceBean.DataBean dataBean = headPoliceBean.getData();

                // Each successful load hides the verification card and icon while logged out or
                // for the fixed user number, and shows them otherwise. This is also what brings
                // them back after a failed logout.
                if ("0".equals(loginFlag) || userNo.equals("1234567891011123")) {
                    authLayout.setVisibility(View.GONE);
                    authIcon.setVisibility(View.GONE);
                } else {
                    authLayout.setVisibility(View.VISIBLE);
                    authIcon.setVisibility(View.VISIBLE);
                }
                // These fields feed the verification routing in clickListener and the extras that
                // openService and the verification dialog pass on.
                authType = dataBean.getAuthType();
                authStatus = dataBean.getAuthStatus();
                userName = dataBean.getRealname();
                idCard = dataBean.getPid();
                userPhone = dataBean.getTel();
                dataBean.getAuthUserId();
                String subStartStr = "", subEndStr = "";
                StringBuilder sb = new StringBuilder();
                // Masking keeps the first four and the last four characters and stars the rest; an
                // 18-character value gives 4 + 10 stars + 4. With 8 or fewer characters no stars
                // are added, and below 8 the two ends overlap. Fewer than 4 characters make
                // substring throw.
                if (!TextUtils.isEmpty(idCard)) {
                    subStartStr = idCard.substring(0, 4);
                    subEndStr = idCard.substring(idCard.length() - 4, idCard.length());
                    sb = new StringBuilder();
                    for (int i = 0; i < idCard.length() - 8; i++) {
                        sb.append("*");
                    }
                }
                // With an empty idCard all three parts are empty, so the field is cleared.
                idCardText.setText(subStartStr + sb.toString() + subEndStr);
                nameText.setText(userName);

                // authType "1" to "4" each pick a label, and "0", "" or null mark the user
                // unverified. Any other value keeps the previous label.
                if ("1".equals(authType)) {
                    stateText.setText("（我是居民）");
                } else if ("2".equals(authType)) {
                    stateText.setText("（我是车主）");
                } else if ("3".equals(authType)) {
                    stateText.setText("（有驾照非车主）");
                } else if ("4".equals(authType)) {
                    stateText.setText("（有驾照）");
                } else if ("".equals(authType) || "0".equals(authType) || authType == null) {
                    stateText.setText("（未认证）");
                }
                // Status "1" shows the pending image, "2" and "3" the passed image, and "4" the
                // rejected one; "0" and "" show the default. A null status or an unknown value
                // passes the outer test, matches no case and leaves the image unchanged.
                if (!"0".equals(authStatus) && !"".equals(authStatus)) {
                    if ("1".equals(authStatus)) {
                        headImage.setImageResource(R.drawable.iv_pending_audit_tx);
                    } else if ("2".equals(authStatus)) {
                        headImage.setImageResource(R.drawable.iv_pass_tx);
                    } else if ("3".equals(authStatus)) {
                        headImage.setImageResource(R.drawable.iv_pass_tx);
                    } else if ("4".equals(authStatus)) {
                        headImage.setImageResource(R.drawable.iv_nopass_tx);
                    } else if ("".equals(authStatus)) {
                        headImage.setImageResource(R.drawable.iv_user_tx);
                    }
                } else {
                    headImage.setImageResource(R.drawable.iv_user_tx);
                }

                phoneText.setText(userPhone);

                // The verification prompt appears only for unverified users while the flag is set,
                // and never for the fixed user number. Clearing the flag keeps it from showing
                // again on later profile loads.
                if (("".equals(authType) || "0".equals(authType) || authType == null) && CSCXYApplication.promptPoliceVerification && !userNo.equals("1234567891011123")) {
                    // The confirm button opens StarLevelActivity with the same idCard and name
                    // that the card displays.
                    final CommonDialog dialog = new CommonDialog(PoliceServiceHomeActivity.this, "您尚未认证，部分业务需要认证后才能办理，是否进行认证？");
                    dialog.showTwoButtonDialog(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.getDialog().dismiss();
                            Intent intent = new Intent(PoliceServiceHomeActivity.this, StarLevelActivity.class);
                            intent.putExtra("idCard", idCard);
                            intent.putExtra("username", userName);
                            startActivity(intent);
                            ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
                        }
                    });
                    CSCXYApplication.promptPoliceVerification = false;
                }

            } else if (result == null) {
                DialogUtil.showToast(PoliceServiceHomeActivity.this, "连接超时，请重试");
            } else {
                String msg = JsonFieldUtil.getStringOrEmpty(result, "msg");
                DialogUtil.showToast(PoliceServiceHomeActivity.this, msg);
            }
            DialogUtil.dismissLoadingDialog();
            // This task is also started from onResume and after a tourist login, and each run adds
            // one here.
            loadedTasks++;
            if (loadedTasks == 3) {
                refreshLayout.setRefreshing(false);
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * 注销网上公安局账户
     */
    class LogoutTask extends AsyncTask<String, Integer, JSONObject> {

        /**
         * Logs out by sending userId. On success it stores policeStatus "0", turns off the
         * verification prompt, relabels the appointment entry, sets loginFlag to "0" and hides the
         * logout button.
         */
        @Override
        protected JSONObject doInBackground(String... params) {
            return logout(params);
        }

        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject logout(String... arg0) {
            return serviceApi.logout(userId);
        }

        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            Log.e("logout===", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                try {
                    appointmentLabel.setText("我的办事");
                    CSCXYApplication.promptPoliceVerification = false;
                    // If put throws here, the flag and button updates below are skipped, and the
                    // screen stays in its logged-in state.
                    userInfo.put("policeStatus", "0");
                    userInfoJson = userInfo.toString();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("cst_userInfoData", userInfoJson);
                    editor.commit();
                    showShortToast("您的网上公安局账户已注销！");
                    loginFlag = "0";
                    getRightButton().setVisibility(View.INVISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (result == null) {
                DialogUtil.showToast(PoliceServiceHomeActivity.this, "连接超时，请重试");
            } else {
                String msg = JsonFieldUtil.getStringOrEmpty(result, "msg");
                DialogUtil.showToast(PoliceServiceHomeActivity.this, msg);
            }
            DialogUtil.dismissLoadingDialog();
        }

        /**
         * The loading dialog is shown before the request and closed in handleResult on every
         * outcome.
         */
        protected void onPreExecute() {
            DialogUtil.showLoadingDialog(PoliceServiceHomeActivity.this, "注销中...");
            super.onPreExecute();
        }
    }

    /**
     * Row model filled by Gson from the business-class response. code and title go to
     * PoliceBusinessActivity, and pic is loaded as the row icon.
     */
    static class PoliceServiceHome implements Serializable {
        private String code;
        private String pic;
        private String title;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

    }

    /**
     * View holder kept in each row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ItemHolder {
        TextView titleView;
        ImageView iconView;
        RelativeLayout itemLayout;
        TextView infoView;
    }

    /**
     * List adapter over the outer serviceList. Row clicks route through the same loginFlag checks
     * as the fl1 entry, so a logged-out user is asked to choose a login type first.
     */
    public class ServiceAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public ServiceAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void refresh() {
            this.notifyDataSetChanged();
        }

        /**
         * Reads the outer field each time, so the count follows whichever list ServicesTask last
         * assigned.
         */
        public int getCount() {
            return serviceList.size();
        }

        public Object getItem(int arg0) {
            return serviceList.get(arg0);
        }

        /**
         * Row ids are simply positions.
         */
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup parent) {
            final PoliceServiceHome item = serviceList.get(arg0);
            ItemHolder h = null;
            // Inflating with a null parent drops the root layout params declared in the row XML.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_policeservicehome,
                        null);
                h = new ItemHolder();
                h.titleView = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                h.iconView = (ImageView) convertView.findViewById(R.id.ivPic);
                h.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl1);
                h.infoView = (TextView) convertView
                        .findViewById(R.id.img_info);
                convertView.setTag(h);
            } else {
                h = (ItemHolder) convertView.getTag();
            }
            bindView(h, item, arg0);
            return convertView;
        }

        private void openService(PoliceServiceHome item) {
            // Logged-in users open the business screen with the item's code and title plus the
            // current login and profile fields. userName is null and idCard is "" until
            // ProfileTask succeeds.
            if (loginFlag.equalsIgnoreCase("1")) {
                Intent intent = new Intent(context, PoliceBusinessActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("code", item.getCode());
                bundle.putString("title", item.getTitle());
                bundle.putString("userno", userNo);
                bundle.putString("realname", realName);
                bundle.putString("pid", policeId);
                bundle.putString("username", userName);
                bundle.putString("idCard", idCard);
                intent.putExtras(bundle);
                startActivity(intent);
                ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
            } else if (loginFlag.equalsIgnoreCase("0")) {
                showLoginChoice();
            } else if (loginFlag.equalsIgnoreCase("2")) {
                Intent intent = new Intent(PoliceServiceHomeActivity.this,
                        PoliceServiceLogin2Activity.class);
                startActivityForResult(intent, 10002);
                ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
            }
        }

        private void showLoginChoice() {
            // The custom layout is set on the window after show(), because an AlertDialog builds
            // its own content when shown. The left button starts a tourist LoginTask. The right
            // button opens the registered login for request 10001, whose result returns through
            // onActivityResult.
            final AlertDialog dialog = new AlertDialog.Builder(PoliceServiceHomeActivity.this).create();
            dialog.show();
            Window window = dialog.getWindow();
            window.setContentView(R.layout.dialog_base1);
            TextView title = (TextView) window.findViewById(R.id.tvTitle);
            TextView tip = (TextView) window.findViewById(R.id.tvTip);
            Button btnLeft = (Button) window.findViewById(R.id.btnLeft);
            Button btnRight = (Button) window.findViewById(R.id.btnRight);
            tip.setText("请选择登陆类型");
            title.setText("游客（无需注册）只办理预约；注册用户，所有业务都可办理。");
            btnLeft.setText("游客");
            btnRight.setText("注册用户");
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new LoginTask().executeOnExecutor(CSCXYApplication.threadPool, userId);
                    dialog.dismiss();
                }
            });
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PoliceServiceHomeActivity.this,
                            PoliceServiceLogin1Activity.class);
                    startActivityForResult(intent, 10001);
                    ActivityUtil.applyPushLeft(PoliceServiceHomeActivity.this);
                    dialog.dismiss();
                }
            });

        }

        private void bindView(ItemHolder h, final PoliceServiceHome item,
                              int position) {
            // The click listener is set again on every bind, so a recycled row always opens the
            // item now at its position; the info view is always hidden.
            h.titleView.setText(item.getTitle());
            ImageCompressor.getInstance(context).displayImage(item.getPic(), h.iconView);
            h.infoView.setVisibility(View.GONE);
            h.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openService(item);
                }
            });
        }

    }
}
