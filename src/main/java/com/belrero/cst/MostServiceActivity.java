/*
 * Builds a service screen of up to five grids of function buttons, filled from one signed POST to
 * home/searchAllFunBtn that is sent while the views are set up. Each grid's click listener finds
 * the tapped entry in the parsed response by section index and position. It then opens either a
 * built-in screen chosen by the button id, or WebActivity with the button's link. Login state
 * comes from the cached user JSON in shared preferences, reread on every resume into userId and
 * isLogin, and it gates most buttons. Police-related buttons first run PoliceStatusTask, which
 * fetches the police status, merges it into the cached user JSON and opens the screen named by
 * loginTarget.
 */
package com.belrero.cst;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.belrero.cst.adapter.GridAdapter;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.api.FoodApi;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.ResultBean;
import com.belrero.cst.bean.ServiceAll_bt;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.model.MyGridView;
import com.belrero.cst.util.ParamsBuilder;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.util.StringUtil;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * serviceData is written only by the request callback and read by every click listener. isLogin
 * and userId are written by loadUserInfo and read by the clicks and the police task. loginTarget
 * carries the chosen destination from a click to PoliceStatusTask.
 */
public class MostServiceActivity extends BaseActivity {

    private FoodApi localStore;
    private PoliceApi apiService;
    /**
     * Preferences file named by AppConstants.packageName, opened with mode 0 (private). It holds
     * the cached user JSON under the key cst_userInfoData, which loadUserInfo reads and
     * PoliceStatusTask rewrites.
     */
    private SharedPreferences prefs;
    /**
     * Raw text of the cached user JSON. PoliceStatusTask replaces it with the text of the merged
     * object below before saving.
     */
    private String userInfo;
    /**
     * Parsed form of userInfo, set by loadUserInfo. PoliceStatusTask adds police fields to this
     * same object, so the saved JSON keeps every key already in it.
     */
    private JSONObject userInfoObject;

    private Context context;

    /**
     * Grids one to five show response sections 0 to 4 in that order. Each grid has its own adapter
     * and title text; grids four and five also sit in a pair of containers that start as the
     * layout defines them.
     */
    private MyGridView serviceGrid1;
    private MyGridView serviceGrid2;
    private MyGridView serviceGrid3;
    private MyGridView serviceGrid4;
    private MyGridView serviceGrid5;

    private GridAdapter firstAdapter;
    private GridAdapter secondAdapter;
    private GridAdapter thirdAdapter;
    private GridAdapter fourthAdapter;
    private GridAdapter fifthAdapter;

    private TextView titleText1;
    private TextView titleText2;
    private TextView titleText3;
    private TextView titleText4;
    private TextView titleText5;
    /**
     * Containers around the fourth and fifth sections. onSuccess only ever sets them to VISIBLE
     * and never hides them again.
     */
    private LinearLayout llGroup4;
    private RelativeLayout rlGroup4;
    private LinearLayout llGroup5;
    private RelativeLayout rlGroup5;

    /**
     * Request parameters for the button query, built fresh in initViews from ParamsBuilder, with
     * deviceid added and the sign computed over them.
     */
    private HttpParams params;
    private ParamsBuilder paramsBuilder = new ParamsBuilder();

    /**
     * Parsed button response. It stays null until onSuccess runs, and it also stays null when the
     * body does not parse as this type.
     */
    private ServiceAll_bt serviceData;

    /**
     * These start as empty strings, so the equalsIgnoreCase checks never meet null before
     * loadUserInfo runs. An empty isLogin counts as logged out, because only "1" passes the
     * checks.
     */
    private String userId = "";
    private String isLogin = "";
    /**
     * Chooses the screen PoliceStatusTask opens: 1 police service home, 2 boss email, 3 police
     * alarm. It is set just before each task starts and read when the task finishes, so the value
     * seen is whichever tap set it last.
     */
    private String loginTarget = "";

    /**
     * Set to 4 or 5 in onSuccess. Its only reads are in initViews, which run before any response
     * can arrive, so they always see 0.
     */
    private int sectionCount = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.fragment_second);
        context = this;

        // initViews starts the network request here, before apiService and prefs exist. Those two
        // are used only by clicks, onResume and PoliceStatusTask, and all of these come after
        // onCreate returns.
        initViews();

        localStore = new FoodApi(context);
        apiService = new PoliceApi(context);
        prefs = getSharedPreferences(AppConstants.packageName, 0);
    }

    /**
     * Does everything in one pass: finds the views, sends the button request and attaches all five
     * click listeners. The listeners read serviceData only when a tap arrives. A grid has items to
     * tap only after onSuccess has given it an adapter, and by then serviceData is already set.
     */
    private void initViews() {

        setTitle("服务");
        setRightBtn(" 定制  ",R.color.transparent);

        serviceGrid1 = findViewById(R.id.service_gridView1);
        serviceGrid2 = findViewById(R.id.service_gridView2);
        serviceGrid3 = findViewById(R.id.service_gridView3);
        serviceGrid4 = findViewById(R.id.service_gridView4);
        serviceGrid5 = findViewById(R.id.service_gridView5);

        llGroup4 = findViewById(R.id.ll_4);
        rlGroup4 = findViewById(R.id.rl_4);
        llGroup5 = findViewById(R.id.ll_5);
        rlGroup5 = findViewById(R.id.rl_5);

        titleText1 = findViewById(R.id.tv_1);
        titleText2 = findViewById(R.id.tv_2);
        titleText3 = findViewById(R.id.tv_3);
        titleText4 = findViewById(R.id.tv_4);
        titleText5 = findViewById(R.id.tv_5);

        //实例化自定义的适配器
        firstAdapter = new GridAdapter(this);
        secondAdapter = new GridAdapter(this);
        thirdAdapter = new GridAdapter(this);
        fourthAdapter = new GridAdapter(this);
        fifthAdapter = new GridAdapter(this);

        serviceGrid1.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除点击时颜色
        serviceGrid2.setSelector(new ColorDrawable(Color.TRANSPARENT));
        serviceGrid3.setSelector(new ColorDrawable(Color.TRANSPARENT));
        serviceGrid4.setSelector(new ColorDrawable(Color.TRANSPARENT));
        serviceGrid5.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // This dialog is dismissed in both onSuccess and onError, so it closes when the request
        // succeeds and when it fails.
        DialogUtil.showLoadingDialog(this, "加载中...");
        // deviceid goes into params before the sign is computed, so the signature covers it.
        params = paramsBuilder.build();
        params.put("deviceid", AppHelper.getDeviceUid(this), new boolean[0]);

        // The sign is computed from params that already hold deviceid, then sent as one more field
        // beside them. NO_CACHE makes each start of this screen query the network.
        OkGo.
                post(ApiClient.GetStaticMethodURLByFunCode("home/searchAllFunBtn")).
                cacheMode(CacheMode.NO_CACHE).params(params). //
                params("sign", StringUtil.signWithKeyPrefix(params), new boolean[0]).//
                tag("searchAllButton").
                execute(new com.lzy.okgo.callback.StringCallback(){

                    // Success callback. The lists at data indexes 0 to 2 are read without a size
                    // check, so the response needs at least three sections. clearItems before
                    // addItems keeps a repeated response from doubling the items.
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        // The dialog is dismissed before any parsing, so it closes even if reading
                        // the sections below throws.
                        DialogUtil.dismissLoadingDialog();
                        // A null parse falls through to the ResultBean branch, which shows the
                        // server's error message, or "加载失败" for a body that is no JSON.
                        serviceData = JsonParser.fromJson(body.toString(), ServiceAll_bt.class);


                        if ( serviceData!=null){
                            firstAdapter.clearItems();
                            secondAdapter.clearItems();
                            thirdAdapter.clearItems();

                            // Each section's sublist fills its grid, and its btnname becomes the
                            // title above it. Index 0 goes to grid one, index 1 to grid two, index
                            // 2 to grid three.
                            firstAdapter.addItems(serviceData.getData().get(0).getSublist());
                            secondAdapter.addItems(serviceData.getData().get(1).getSublist());
                            thirdAdapter.addItems(serviceData.getData().get(2).getSublist());

                            titleText1.setText(serviceData.getData().get(0).getBtnname());
                            titleText2.setText(serviceData.getData().get(1).getBtnname());
                            titleText3.setText(serviceData.getData().get(2).getBtnname());

                            // The adapters are attached only here, so before a successful response
                            // the grids show nothing that can be tapped.
                            serviceGrid1.setAdapter(firstAdapter);
                            serviceGrid2.setAdapter(secondAdapter);
                            serviceGrid3.setAdapter(thirdAdapter);

                            firstAdapter.notifyDataSetChanged();
                            secondAdapter.notifyDataSetChanged();
                            thirdAdapter.notifyDataSetChanged();

                            // total is compared as a string. For example, total "4" shows and
                            // fills section four and leaves group five as the layout has it, while
                            // "5" fills both four and five. Any other total, such as "3", shows
                            // only the first three sections.
                            if (serviceData.getTotal().equals("4")){
                                sectionCount = 4;
                                llGroup4.setVisibility(View.VISIBLE);
                                rlGroup4.setVisibility(View.VISIBLE);

                                fourthAdapter.clearItems();

                                fourthAdapter.addItems(serviceData.getData().get(3).getSublist());

                                titleText4.setText(serviceData.getData().get(3).getBtnname());

                                serviceGrid4.setAdapter(fourthAdapter);

                                fourthAdapter.notifyDataSetChanged();
                            }
                            // This check and the one above cannot both match the same total, so at
                            // most one of them runs.
                            if (serviceData.getTotal().equals("5")){
                                sectionCount = 5;
                                llGroup4.setVisibility(View.VISIBLE);
                                rlGroup4.setVisibility(View.VISIBLE);

                                fourthAdapter.clearItems();

                                fourthAdapter.addItems(serviceData.getData().get(3).getSublist());

                                titleText4.setText(serviceData.getData().get(3).getBtnname());

                                serviceGrid4.setAdapter(fourthAdapter);

                                fourthAdapter.notifyDataSetChanged();

                                llGroup5.setVisibility(View.VISIBLE);
                                rlGroup5.setVisibility(View.VISIBLE);

                                fifthAdapter.clearItems();

                                fifthAdapter.addItems(serviceData.getData().get(4).getSublist());

                                titleText5.setText(serviceData.getData().get(4).getBtnname());

                                serviceGrid5.setAdapter(fifthAdapter);

                                fifthAdapter.notifyDataSetChanged();
                            }

                        }else {
                            ResultBean result = JsonParser.fromJson(body.toString(), ResultBean.class);
                            DialogUtil.showToast(MostServiceActivity.this, result != null ? result.getMsg() : "加载失败");
                        }

                    }

                    @Override
                    public void onCacheSuccess(String body, Call call) {
                        // The response argument is passed as null. onSuccess never reads that
                        // argument, so a cached body goes through the same parsing and display as
                        // a network one.
                        onSuccess(body,call,null);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // After a failure serviceData stays null and no grid gets an adapter, so
                        // the screen shows no buttons until it is opened again.
                        super.onError(call, response, e);
                        DialogUtil.dismissLoadingDialog();
                        DialogUtil.showToast(MostServiceActivity.this, "连接超时，请重试");
                    }
                });

        // Section 0 buttons. Type 1 opens a built-in screen picked by funbtnid, and type 2 opens
        // its web link. The two type checks are separate ifs, so an entry whose type is neither 1
        // nor 2 does nothing when tapped.
        serviceGrid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                if (serviceData.getData().get(0).getSublist().get(position).getBtntype().equals("1")){
                    //APP内置功能
                    //判断是不是警察
                    if (serviceData.getData().get(0).getSublist().get(position).getFunbtnid().equals("18")){
                        // Logged-in users go through PoliceStatusTask with target 1, so the police
                        // status is fetched and cached before the police home screen opens.
                        if (isLogin.equalsIgnoreCase("1")) {
                            loginTarget = "1";
                            new PoliceStatusTask().execute();
                        } else {
                            // The login screen opens with a toast asking the user to sign in. When
                            // this screen resumes, loadUserInfo rereads the cached user, so a
                            // login saved meanwhile is seen on the next tap.
                            startActivity(new Intent(MostServiceActivity.this, UserLoginActivity.class));
                            DialogUtil.showToast(MostServiceActivity.this, "请您先登录用户才能使用！");
                        }
                    }
                    //找住宿
                    if (serviceData.getData().get(0).getSublist().get(position).getFunbtnid().equals("19")){
                        if (isLogin.equalsIgnoreCase("1")) {
                            // Opens the lodging screen directly, with no police status lookup, but
                            // still only for logged-in users.
                            ActivityUtil.startActivity(MostServiceActivity.this, ResideceActivity1.class);
                        } else {
                            startActivity(new Intent(MostServiceActivity.this, UserLoginActivity.class));
                            DialogUtil.showToast(MostServiceActivity.this, "请您先登录用户才能使用！");
                        }
                    }
                    //老板报备
                    if (serviceData.getData().get(0).getSublist().get(position).getFunbtnid().equals("24")){
                        if (isLogin.equalsIgnoreCase("1")) {
                            // Target 3 makes the task open PoliceAlarmActivity once the status has
                            // been fetched and saved.
                            loginTarget = "3";
                            new PoliceStatusTask().execute();
                        } else {
                            startActivity(new Intent(MostServiceActivity.this, UserLoginActivity.class));
                            DialogUtil.showToast(MostServiceActivity.this, "请您先登录用户才能使用！");
                        }
                    }

                }

                // Web buttons: the link and the button name reach WebActivity as the result and
                // btname extras. isuseneedlogin "2" skips the login check; any other value
                // requires isLogin to be "1".
                if (serviceData.getData().get(0).getSublist().get(position).getBtntype().equals("2")){

                    //Web内置功能
                    if (serviceData.getData().get(0).getSublist().get(position).getIsuseneedlogin().equals("2")){
                        //不需要登录
                        String urlLink =  serviceData.getData().get(0).getSublist().get(position).getWeblink();
                        Intent intent = new Intent() ;
                        intent.setClass(MostServiceActivity.this, WebActivity.class);
                        intent.putExtra("result", urlLink);
                        intent.putExtra("btname", serviceData.getData().get(0).getSublist().get(position).getBtnname());
                        startActivity(intent);
                    }else if(isLogin.equalsIgnoreCase("1")){
                        //需要登录
                        String urlLink =  serviceData.getData().get(0).getSublist().get(position).getWeblink();
                        Intent intent = new Intent() ;
                        intent.setClass(MostServiceActivity.this, WebActivity.class);
                        intent.putExtra("result", urlLink);
                        intent.putExtra("btname", serviceData.getData().get(0).getSublist().get(position).getBtnname());
                        startActivity(intent);
                    }else {
                        startActivity(new Intent(MostServiceActivity.this, UserLoginActivity.class));
                        DialogUtil.showToast(MostServiceActivity.this, "请您先登录用户才能使用！");
                    }

                }


            }
        });

        // Section 1 buttons. funbtnid 20 goes through the police task with target 2; 21 opens
        // PoliceConsultationActivity with no login check; 25 opens PoliceMyBusinessActivity for
        // logged-in users only.
        serviceGrid2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (serviceData.getData().get(1).getSublist().get(position).getBtntype().equals("1")){
                    //APP内置功能

                    if (serviceData.getData().get(1).getSublist().get(position).getFunbtnid().equals("20")){
                        if (isLogin.equalsIgnoreCase("1")) {
                            loginTarget = "2";
                            new PoliceStatusTask().execute();
                        } else {
                            startActivity(new Intent(MostServiceActivity.this, UserLoginActivity.class));
                            DialogUtil.showToast(MostServiceActivity.this, "请您先登录用户才能使用！");
                        }
                    }
                    if (serviceData.getData().get(1).getSublist().get(position).getFunbtnid().equals("21")){
                        ActivityUtil.startActivity(MostServiceActivity.this, PoliceConsultationActivity.class);
                    }

                    if (serviceData.getData().get(1).getSublist().get(position).getFunbtnid().equals("25")){
                        if (isLogin.equalsIgnoreCase("1")) {
                            ActivityUtil.startActivity(MostServiceActivity.this, PoliceMyBusinessActivity.class);
                        } else {
                            startActivity(new Intent(MostServiceActivity.this, UserLoginActivity.class));
                            DialogUtil.showToast(MostServiceActivity.this, "请您先登录用户才能使用！");
                        }
                    }

                }

                // Same web handling as section 0, reading entries from section index 1.
                if (serviceData.getData().get(1).getSublist().get(position).getBtntype().equals("2")){

                    //Web内置功能
                    if (serviceData.getData().get(1).getSublist().get(position).getIsuseneedlogin().equals("2")){
                        //不需要登录
                        String urlLink =  serviceData.getData().get(1).getSublist().get(position).getWeblink();
                        Intent intent = new Intent() ;
                        intent.setClass(MostServiceActivity.this, WebActivity.class);
                        intent.putExtra("result", urlLink);
                        intent.putExtra("btname", serviceData.getData().get(1).getSublist().get(position).getBtnname());
                        startActivity(intent);
                    }else if(isLogin.equalsIgnoreCase("1")){
                        //需要登录
                        String urlLink =  serviceData.getData().get(1).getSublist().get(position).getWeblink();
                        Intent intent = new Intent() ;
                        intent.setClass(MostServiceActivity.this, WebActivity.class);
                        intent.putExtra("result", urlLink);
                        intent.putExtra("btname", serviceData.getData().get(1).getSublist().get(position).getBtnname());
                        startActivity(intent);
                    }else {
                        startActivity(new Intent(MostServiceActivity.this, UserLoginActivity.class));
                        DialogUtil.showToast(MostServiceActivity.this, "请您先登录用户才能使用！");
                    }

                }

            }
        });

        // Section 2 buttons. funbtnid 22 and 23 open their screens with no login check at all, and
        // type 2 entries use the same web handling as the other sections.
        serviceGrid3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (serviceData.getData().get(2).getSublist().get(position).getBtntype().equals("1")){
                    //APP内置功能
                    if (serviceData.getData().get(2).getSublist().get(position).getFunbtnid().equals("22")){
                        ActivityUtil.startActivity(MostServiceActivity.this, NewsPubilcActivity.class);
                    }
                    if (serviceData.getData().get(2).getSublist().get(position).getFunbtnid().equals("23")){
                        ActivityUtil.startActivity(MostServiceActivity.this, TripEasyActivity.class);
                    }

                }

                // Web handling for section index 2, with the same login rule as the grids above.
                if (serviceData.getData().get(2).getSublist().get(position).getBtntype().equals("2")){

                    //Web内置功能
                    if (serviceData.getData().get(2).getSublist().get(position).getIsuseneedlogin().equals("2")){
                        //不需要登录
                        String urlLink =  serviceData.getData().get(2).getSublist().get(position).getWeblink();
                        Intent intent = new Intent() ;
                        intent.setClass(MostServiceActivity.this, WebActivity.class);
                        intent.putExtra("result", urlLink);
                        intent.putExtra("btname", serviceData.getData().get(2).getSublist().get(position).getBtnname());
                        startActivity(intent);
                    }else if(isLogin.equalsIgnoreCase("1")){
                        //需要登录
                        String urlLink =  serviceData.getData().get(2).getSublist().get(position).getWeblink();
                        Intent intent = new Intent() ;
                        intent.setClass(MostServiceActivity.this, WebActivity.class);
                        intent.putExtra("result", urlLink);
                        intent.putExtra("btname", serviceData.getData().get(2).getSublist().get(position).getBtnname());
                        startActivity(intent);
                    }else {
                        startActivity(new Intent(MostServiceActivity.this, UserLoginActivity.class));
                        DialogUtil.showToast(MostServiceActivity.this, "请您先登录用户才能使用！");
                    }

                }

            }
        });

        // The fourth and fifth grid listeners are attached before the response arrives. Those
        // grids get an adapter only when the response total is 4 or 5.
        if (sectionCount <= 4){
            // sectionCount is still 0 when this runs, so both this block and the next one run. An
            // AdapterView keeps one item-click listener, so the grid-four listener set in the next
            // block replaces this one.
            serviceGrid4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Grids four and five skip the btntype check and treat every entry as a web
                    // button. They go straight to the login rule and then to WebActivity.
                    if (serviceData.getData().get(3).getSublist().get(position).getIsuseneedlogin().equals("2")){
                        //不需要登录
                        String urlLink =  serviceData.getData().get(3).getSublist().get(position).getWeblink();
                        Intent intent = new Intent() ;
                        intent.setClass(MostServiceActivity.this, WebActivity.class);
                        intent.putExtra("result", urlLink);
                        intent.putExtra("btname", serviceData.getData().get(3).getSublist().get(position).getBtnname());
                        startActivity(intent);
                    }else if(isLogin.equalsIgnoreCase("1")){
                        //需要登录
                        String urlLink =  serviceData.getData().get(3).getSublist().get(position).getWeblink();
                        Intent intent = new Intent() ;
                        intent.setClass(MostServiceActivity.this, WebActivity.class);
                        intent.putExtra("result", urlLink);
                        intent.putExtra("btname", serviceData.getData().get(3).getSublist().get(position).getBtnname());
                        startActivity(intent);
                    }else {
                        startActivity(new Intent(MostServiceActivity.this, UserLoginActivity.class));
                        DialogUtil.showToast(MostServiceActivity.this, "请您先登录用户才能使用！");
                    }


                }
            });
        }

        if (sectionCount <= 5){
            // Replaces the grid-four listener set just above. Both read section index 3 in the
            // same way.
            serviceGrid4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (serviceData.getData().get(3).getSublist().get(position).getIsuseneedlogin().equals("2")){
                        //不需要登录
                        String urlLink =  serviceData.getData().get(3).getSublist().get(position).getWeblink();
                        Intent intent = new Intent() ;
                        intent.setClass(MostServiceActivity.this, WebActivity.class);
                        intent.putExtra("result", urlLink);
                        intent.putExtra("btname", serviceData.getData().get(3).getSublist().get(position).getBtnname());
                        startActivity(intent);
                    }else if(isLogin.equalsIgnoreCase("1")){
                        //需要登录
                        String urlLink =  serviceData.getData().get(3).getSublist().get(position).getWeblink();
                        Intent intent = new Intent() ;
                        intent.setClass(MostServiceActivity.this, WebActivity.class);
                        intent.putExtra("result", urlLink);
                        intent.putExtra("btname", serviceData.getData().get(3).getSublist().get(position).getBtnname());
                        startActivity(intent);
                    }else {
                        startActivity(new Intent(MostServiceActivity.this, UserLoginActivity.class));
                        DialogUtil.showToast(MostServiceActivity.this, "请您先登录用户才能使用！");
                    }

                }
            });

            // Reads section index 4. Grid five gets an adapter only when the response total was
            // "5", so only then are there entries to tap.
            serviceGrid5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (serviceData.getData().get(4).getSublist().get(position).getIsuseneedlogin().equals("2")){
                        //不需要登录
                        String urlLink =  serviceData.getData().get(4).getSublist().get(position).getWeblink();
                        Intent intent = new Intent() ;
                        intent.setClass(MostServiceActivity.this, WebActivity.class);
                        intent.putExtra("result", urlLink);
                        intent.putExtra("btname", serviceData.getData().get(4).getSublist().get(position).getBtnname());
                        startActivity(intent);
                    }else if(isLogin.equalsIgnoreCase("1")){
                        //需要登录
                        String urlLink =  serviceData.getData().get(4).getSublist().get(position).getWeblink();
                        Intent intent = new Intent() ;
                        intent.setClass(MostServiceActivity.this, WebActivity.class);
                        intent.putExtra("result", urlLink);
                        intent.putExtra("btname", serviceData.getData().get(4).getSublist().get(position).getBtnname());
                        startActivity(intent);
                    }else {
                        startActivity(new Intent(MostServiceActivity.this, UserLoginActivity.class));
                        DialogUtil.showToast(MostServiceActivity.this, "请您先登录用户才能使用！");
                    }


                }
            });
        }

    }


    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        // The right-hand custom button opens AddChannelActivity with the push-left transition for
        // logged-in users. Everyone else gets the login screen and the sign-in toast.
        if (isLogin.equalsIgnoreCase("1")) {
            startActivity(new Intent(MostServiceActivity.this, AddChannelActivity.class));
            ActivityUtil.applyPushLeft(this);
        } else {
            startActivity(new Intent(MostServiceActivity.this, UserLoginActivity.class));
            DialogUtil.showToast(MostServiceActivity.this, "请您先登录用户才能使用！");
        }
    }

    @Override
    public void onResume() {
        // The cached user is reread on every resume. Returning from the login screen, or from a
        // screen that changed the cache, updates isLogin and userId before the next tap.
        super.onResume();
        //数据存储
        loadUserInfo();

    }

    // 首先读取缓存中保存的用户信息
    public void loadUserInfo() {
        // An absent key reads as an empty string, which the length test below treats as no user.
        userInfo = prefs.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ", userInfo);
        // A length of 2 or less counts as no user: both "" and "{}" take the else branch and set
        // isLogin to "0". userId keeps whatever value it held before.
        if (userInfo.length() > 2) {
            // The parsed object is cleared first, so a parse failure leaves it null rather than
            // still holding the previous user.
            userInfoObject = null;
            try {
                userInfoObject = new JSONObject(userInfo);
                // getString throws JSONException when a key is missing, and the catch only prints
                // it. So if userId is present but isLogin is not, userId is updated while isLogin
                // keeps its previous value.
                userId = userInfoObject.getString("userId");

                isLogin = userInfoObject.getString("isLogin");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            isLogin = "0";
            Log.i("isLogin ===== ", isLogin);
        }

    }

    /**
     * Fetches the police status off the main thread, then, back on the main thread, merges it into
     * the cached user and opens the screen chosen by loginTarget. Each tap creates a new instance,
     * because an AsyncTask can be executed only once.
     */
    class PoliceStatusTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a loading dialog with an empty message. onPostExecute dismisses it first,
            // whatever the outcome.
            DialogUtil.showLoadingDialog(MostServiceActivity.this, "");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Runs on a background thread with the userId that loadUserInfo last read. The result
            // may be null, and onPostExecute reports that case as a timeout.
            return apiService.fetchPoliceStatus(userId);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogUtil.dismissLoadingDialog();
            Log.e("fetchPoliceStatus===", String.valueOf(result));
            // isStatusOk decides success. On failure, a null result shows the timeout toast and
            // any other result shows its msg field.
            if (JsonFieldUtil.isStatusOk(result)) {
                try {

                    // Each getString throws when its key is missing, and the catch below only
                    // prints the error. So a response lacking any of these five fields saves
                    // nothing and opens no screen.
                    JSONObject data = result.getJSONObject("data");

                    String userno = data.getString("userno");
                    String realname = data.getString("realname");
                    String pid = data.getString("pid");
                    String tel = data.getString("tel");
                    String policeStatus = data.getString("policeStatus");

                    // Merged into the object loadUserInfo parsed, so the saved JSON keeps its
                    // other keys, such as userId and isLogin, and gains or replaces these four.
                    userInfoObject.put("userno", userno);
                    userInfoObject.put("realname", realname);
                    userInfoObject.put("pid", pid);
                    userInfoObject.put("policeStatus", policeStatus);

                    userInfo = userInfoObject.toString();

                    // commit writes synchronously on the main thread, so the stored JSON is
                    // updated before any screen below is started.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("cst_userInfoData", userInfo);
                    editor.commit();

                    // Three destinations each get the same extras. Any other loginTarget value
                    // saves the status but opens no screen.
                    if (loginTarget.equalsIgnoreCase("1")) {
                        Intent intent = new Intent(MostServiceActivity.this, PoliceServiceHomeActivity.class);
                        Bundle extras = new Bundle();

                        //0 未认证，1认证中，2 认证成功
                        //未认证的话去认证页面
                        if (policeStatus.equalsIgnoreCase("0")) {
                            extras.putString("loginFlag", "0");
                        }
                        //  认证中的话去审核页面
                        else if (policeStatus.equalsIgnoreCase("1")) {
                            extras.putString("loginFlag", "1");
                        }

                        //普通民警
                        else if (policeStatus.equalsIgnoreCase("2")) {
                            extras.putString("loginFlag", "2");
                        }

                        // A policeStatus outside 0, 1 and 2 puts no loginFlag at all. For example,
                        // status "1" sends loginFlag "1" together with userno, realname and pid.
                        extras.putString("userno", userno);
                        extras.putString("realname", realname);
                        extras.putString("pid", pid);

                        intent.putExtras(extras);

                        startActivity(intent);
                        ActivityUtil.applyPushLeft(MostServiceActivity.this);

                    } else if (loginTarget.equalsIgnoreCase("2")) {
                        //老板邮箱
                        Intent intent = new Intent(MostServiceActivity.this, PoliceBossEmailActivity.class);
                        Bundle extras = new Bundle();

                        //0 未认证，1认证中，2 认证成功
                        //未认证的话去认证页面
                        if (policeStatus.equalsIgnoreCase("0")) {
                            extras.putString("loginFlag", "0");
                        }
                        //  认证中的话去审核页面
                        else if (policeStatus.equalsIgnoreCase("1")) {
                            extras.putString("loginFlag", "1");
                        }

                        //普通民警
                        else if (policeStatus.equalsIgnoreCase("2")) {
                            extras.putString("loginFlag", "2");
                        }

                        // Same extras as the police home branch, sent to the boss email screen.
                        extras.putString("userno", userno);
                        extras.putString("realname", realname);
                        extras.putString("pid", pid);
                        intent.putExtras(extras);

                        startActivity(intent);
                        ActivityUtil.applyPushLeft(MostServiceActivity.this);

                    } else if (loginTarget.equalsIgnoreCase("3")) {
                        //老板报备
                        Intent intent = new Intent(MostServiceActivity.this, PoliceAlarmActivity.class);
                        Bundle extras = new Bundle();

                        //0 未认证，1认证中，2 认证成功
                        //未认证的话去认证页面
                        if (policeStatus.equalsIgnoreCase("0")) {
                            extras.putString("loginFlag", "0");
                        }
                        //  认证中的话去审核页面
                        else if (policeStatus.equalsIgnoreCase("1")) {
                            extras.putString("loginFlag", "1");
                        }

                        //普通民警
                        else if (policeStatus.equalsIgnoreCase("2")) {
                            extras.putString("loginFlag", "2");
                        }

                        // Same extras again, sent to the police alarm screen picked by target 3.
                        extras.putString("userno", userno);
                        extras.putString("realname", realname);
                        extras.putString("pid", pid);
                        intent.putExtras(extras);

                        startActivity(intent);
                        ActivityUtil.applyPushLeft(MostServiceActivity.this);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                if (result == null) {
                    // A null result means fetchPoliceStatus returned nothing, and it is shown as a
                    // connection timeout.
                    DialogUtil.showToast(MostServiceActivity.this, "连接超时，请重试");
                } else {
                    // A result without msg yields an empty string, so the toast can show no text.
                    String message = JsonFieldUtil.getStringOrEmpty(result, "msg");
                    DialogUtil.showToast(MostServiceActivity.this, message);
                }
            }
        }
    }


}
