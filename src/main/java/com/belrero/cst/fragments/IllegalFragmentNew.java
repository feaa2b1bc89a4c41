/*
 * Builds a home screen that shows the logged-in user's vehicle violation pages in a ViewPager with
 * a dot indicator, a scrolling headline marquee, today's fuel prices and a set of shortcut tiles
 * that open other screens. Login state and user id come from the "cst_userInfoData" JSON in shared
 * preferences through loadUserInfo, which must run before any branch on isLogin. Violation data
 * flows from CarApi through IllegalRecordTask into the "illegal" file cache and into
 * illegalRecords, the list the page adapter shares. At startup, showIllegalDots rebuilds that same
 * list from the cache. Every path that rebuilds the list appends one empty DataBean as an extra
 * last page, then rebuilds dotViews to match.
 */
package com.belrero.cst.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dreamlive.upmarqueeview.UPMarqueeView;
import com.belrero.cst.BaoLiaoActivity;
import com.belrero.cst.BusinessNetActivity;
import com.belrero.cst.CCTVActivity;
import com.belrero.cst.DrivingLicensePointActivity;
import com.belrero.cst.FastCompensateMapList;
import com.belrero.cst.R;
import com.belrero.cst.RoadBrokeActivity;
import com.belrero.cst.TrafficfineActivity;
import com.belrero.cst.UserLoginActivity;
import com.belrero.cst.adapter.CarNumPageAdapter;
import com.belrero.cst.api.CarApi;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.bean.IllegalNewBean;
import com.belrero.cst.bean.TravelBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.util.FileCache;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;
import com.belrero.util.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all seven shortcut tiles, so every tile is routed through the
 * single onClick switch on the view id.
 */
public class IllegalFragmentNew extends Fragment implements View.OnClickListener{
    private View rootView;
    private RefreshLayout refreshLayout;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;

    /**
     * Both start empty rather than null so the equalsIgnoreCase checks cannot fail before
     * loadUserInfo runs; only "1" counts as logged in, and any other value takes the logged-out
     * branches.
     */
    private String userId = "";
    private String isLogin = "";

    private LinearLayout punishLayout, fastPotLayout, roadLiveLayout, carFractionLayout, meBaoLayout, roadBaoLayout,
            banshiNetLayout;

    /**
     * dotViews holds one dot per adapter page and is indexed by page position in highlightDot, so
     * it must be rebuilt whenever illegalRecords changes size.
     */
    private int dotCount;
    private ImageView[] dotViews;

    private CarNumPageAdapter pageAdapter;
    private FileCache cacheUtil;

    private SharedPreferences preferences;
    private Context appContext;

    private CarApi carApi;
    private CstApi fuelApi;

    private UPMarqueeView marqueeView;
    private TextView price97Text, price93Text, price0Text, price90Text;
    private String userInfoData;
    private JSONObject userInfoJson;

    /**
     * Reused across headline loads; addHeadlines only appends, so callers clear it first.
     */
    private List<View> headlineViews = new ArrayList<>();
    /**
     * Handed to CarNumPageAdapter as the same list object, so every change here must be followed
     * by notifyDataSetChanged to reach the pager.
     */
    private List<IllegalNewBean.DataBean> illegalRecords = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The application context backs the API objects and the dot ImageViews, so they do not
        // hold on to the activity.
        appContext = getActivity().getApplicationContext();
        rootView = inflater.inflate(R.layout.fragment_newillega, container, false);
        // initViews must come before the isLogin check below, because it creates cacheUtil and
        // calls loadUserInfo.
        initViews();

        // Logged in without a cache, the layout goes to RefreshHelper.setup and no fetch starts
        // here. Logged in with a cache, initViews has already shown the cached pages, and a fresh
        // fetch replaces them. Logged out, only the spinner colours are set.
        if (isLogin.equalsIgnoreCase("1") && !cacheUtil.exists("illegal")) {
            RefreshHelper.setup(refreshLayout);// 已登录，没有缓存
        } else {
            refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                    android.R.color.holo_orange_light, android.R.color.holo_green_light);// 刷新小球的颜色
            if (isLogin.equalsIgnoreCase("1")) {
                new IllegalRecordTask().executeOnExecutor(CSCXYApplication.threadPool, userId);// 已登录，有缓存时加载违章数据
            }
        }
        // Both tasks call setRefreshing(false) when they finish, so the spinner stops at whichever
        // result arrives first.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Logged out there is no violation fetch, so the spinner is stopped at once;
                // headlines are still reloaded below.
                if (isLogin.equalsIgnoreCase("1")) {
                    new IllegalRecordTask().executeOnExecutor(CSCXYApplication.threadPool, userId);
                } else {
                    refreshLayout.setRefreshing(false);
                }
                // The headline task uses the default execute while the violation task uses the
                // shared thread pool, so the two requests can run at the same time.
                new TravelInfoTask().execute();
            }
        });
        return rootView;
    }

    private void initViews() {
        cacheUtil = new FileCache();
        // preferences has to be assigned before loadUserInfo reads it two steps below.
        preferences = getActivity().getSharedPreferences(AppConstants.packageName,
                Context.MODE_PRIVATE);

        carApi = new CarApi(appContext);
        fuelApi = new CstApi(appContext);

        loadUserInfo();//初始化userId，isLogin

        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.pull_to_Illegal);//下拉刷新
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);//小图标滚动
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.indicator);//小图标滚动

        price97Text = (TextView) rootView.findViewById(R.id.tv_jiuwu);
        price93Text = (TextView) rootView.findViewById(R.id.tv_jiuer);
        price0Text = (TextView) rootView.findViewById(R.id.tv_zero);
        price90Text = (TextView) rootView.findViewById(R.id.tv_bajiu);

        marqueeView = (UPMarqueeView) rootView.findViewById(R.id.upview3);//路况新闻滚动

        punishLayout = (LinearLayout) rootView.findViewById(R.id.ll_punish);//违章代办
        fastPotLayout = (LinearLayout) rootView.findViewById(R.id.ll_fast_pot);
        roadLiveLayout = (LinearLayout) rootView.findViewById(R.id.ll_road_live);
        carFractionLayout = (LinearLayout) rootView.findViewById(R.id.ll_car_fraction);
        meBaoLayout = (LinearLayout) rootView.findViewById(R.id.ll_me_bao);
        roadBaoLayout = (LinearLayout) rootView.findViewById(R.id.ll_road_bao);
        banshiNetLayout = (LinearLayout) rootView.findViewById(R.id.ll_banshi_net);

        punishLayout.setOnClickListener(this);
        fastPotLayout.setOnClickListener(this);
        roadLiveLayout.setOnClickListener(this);
        carFractionLayout.setOnClickListener(this);
        meBaoLayout.setOnClickListener(this);
        roadBaoLayout.setOnClickListener(this);
        banshiNetLayout.setOnClickListener(this);

        // The adapter is given the list itself, not a copy, so later clear/addAll calls change its
        // pages.
        pageAdapter = new CarNumPageAdapter(getActivity(), appContext, illegalRecords);
        viewPager.setAdapter(pageAdapter);//ViewPage加入 适配器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {//当页面的滑动状态改变的时候被调用
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {//当页面在滑动的时候被调用
            }

            // Keeps the indicator in step with swipes by re-colouring every dot against the new
            // position.
            public void onPageSelected(int position) {//当页面被选中的时候调用(小图标变化)
                highlightDot(position);
            }
        });
        // Only a logged-in user gets cached pages at startup; for a logged-out user, onResume sets
        // the single placeholder page.
        if (isLogin.equalsIgnoreCase("1")) {
            showIllegalDots();
        }

        // Fuel prices and headlines are requested on every view creation, whatever the login
        // state.
        new FuelPriceTask().execute();//油价数据加载
        new TravelInfoTask().execute();//路况新闻数据加载
    }

    private void showIllegalDots() { //生成ViewPager的小圆点
        // Returns null when no "illegal" cache file exists, and in that case the list, dots and
        // adapter stay as they were.
        String cache = readCache("illegal");
        if (cache != null) {//如果缓存存在
            illegalRecords.clear();
            illegalRecords.addAll(JsonParser.fromJson(cache.toString(), IllegalNewBean.class).getData());//获取违章信息数据存在集合中
            // The empty DataBean adds one trailing page, so two cached records give three pages
            // and three dots.
            illegalRecords.add(new IllegalNewBean.DataBean());
            dotCount = illegalRecords.size();//总共有多少个界面

            indicatorLayout.removeAllViews();
            dotViews = new ImageView[dotCount];
            for (int i = 0; i < dotViews.length; i++) {//加入指示器
                ImageView dot_img = new ImageView(appContext);
                // Ten by ten raw pixels, so the dot's physical size varies with screen density.
                dot_img.setLayoutParams(new ViewGroup.LayoutParams(10, 10));//纯数字单位是像素，跟分辨率有关联的
                // The highlighted dot follows the pager's current item, so a rebuild keeps the
                // selection where the user left it.
                if (i == viewPager.getCurrentItem()) {//当前页的小图标
                    dot_img.setBackgroundResource(R.drawable.iv_dot_cheon);
                } else {//其他页的小图标，所用图片不同
                    dot_img.setBackgroundResource(R.drawable.iv_dot_chedes);
                }
                dotViews[i] = dot_img;
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                // The 8 px side margins space the dots apart in the horizontal indicator row.
                linearParams.leftMargin = 8;
                linearParams.rightMargin = 8;
                indicatorLayout.addView(dot_img, linearParams);//添加小图标
            }
            pageAdapter.notifyDataSetChanged();//通知数据更新
        }
    }

    /**
     * Only the "我要曝" tile checks login; every other tile opens its screen directly.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_punish:
                Intent intent = new Intent();
                intent.setClass(getActivity(), TrafficfineActivity.class);//违章办理
                startActivity(intent);
                break;
            case R.id.ll_fast_pot:
                startActivity(new Intent(getActivity(), FastCompensateMapList.class));//理赔
                break;
            case R.id.ll_road_live://直播路况
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), CCTVActivity.class);
                startActivity(intent1);
                break;
            case R.id.ll_car_fraction://驾驶证积分查询
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), DrivingLicensePointActivity.class);
                startActivity(intent2);
                break;
            case R.id.ll_me_bao://我要曝
                if (isLogin.equalsIgnoreCase("1")) {
                    Intent intent3 = new Intent();
                    intent3.setClass(getActivity(), BaoLiaoActivity.class);
                    startActivity(intent3);
                } else {
                    // A logged-out user is sent to the login screen, and a toast explains why.
                    getActivity().startActivity(new Intent(getActivity(), UserLoginActivity.class));
                    DialogUtil.showToast(getActivity(), "请您先登录用户才能使用！");
                }
                break;
            case R.id.ll_road_bao://路况爆料
                Intent intent4 = new Intent();
                intent4.setClass(getActivity(), RoadBrokeActivity.class);
                startActivity(intent4);
                break;
            case R.id.ll_banshi_net:
                Intent banshiIntent = new Intent();
                banshiIntent.setClass(getActivity(), BusinessNetActivity.class);
                startActivity(banshiIntent);
                break;
            default:
                break;
        }
    }

    /**
     * Inflates one upview_item row per headline and appends it to headlineViews; an empty list
     * adds nothing, and earlier rows are kept unless the caller cleared them.
     */
    private void addHeadlines(List<TravelBean.DataBean.HeadlineBean> headlineBeanList) { //新闻标题滚动
        for (int i = 0; i < headlineBeanList.size(); i++) {
            Log.d("kankan", "setView: " + headlineBeanList.get(i).getTitle());
            @SuppressLint("InflateParams")
            LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.upview_item, null);
            TextView tv = (TextView) view.findViewById(R.id.tv_upview);
            tv.setText(headlineBeanList.get(i).getTitle());
            headlineViews.add(view);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume so a login or logout done on another screen changes what this
        // fragment shows.
        loadUserInfo();
        // Paired with stopFlipping in onPause, so the marquee only animates while the fragment is
        // visible.
        marqueeView.startFlipping();

        if (isLogin.equalsIgnoreCase("1")) {
            // The application-wide flag is cleared here. Only the first logged-in resume after it
            // is set triggers this extra fetch, and later resumes rely on pull-to-refresh.
            if (CSCXYApplication.violationsNeedRefresh) {
                CSCXYApplication.violationsNeedRefresh = false;
                new TravelInfoTask().execute();
                new IllegalRecordTask().executeOnExecutor(CSCXYApplication.threadPool, userId);
            }
        } else {
            // For a logged-out user, any violation pages are dropped, leaving the single
            // placeholder page and one highlighted dot.
            illegalRecords.clear();
            illegalRecords.add(new IllegalNewBean.DataBean());

            dotCount = illegalRecords.size();

            indicatorLayout.removeAllViews();
            dotViews = new ImageView[dotCount];
            for (int i = 0; i < dotViews.length; i++) {
                ImageView dot_img = new ImageView(appContext);
                dot_img.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                if (i == viewPager.getCurrentItem()) {
                    dot_img.setBackgroundResource(R.drawable.iv_dot_cheon);
                } else {
                    dot_img.setBackgroundResource(R.drawable.iv_dot_chedes);
                }
                dotViews[i] = dot_img;
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                linearParams.leftMargin = 8;
                linearParams.rightMargin = 8;
                indicatorLayout.addView(dot_img, linearParams);
            }
            // The adapter count drops to one here, so the pager must be told the list changed.
            pageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        marqueeView.stopFlipping();
    }

    /**
     * 加载用户信息数据
     */
    public void loadUserInfo() { //获取userId，Islogin是否登录过
        // The stored user info is a JSON string; when the key is absent, the empty default sends
        // control to the logged-out branch.
        userInfoData = preferences.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ", userInfoData);
        // Strings of two characters or fewer count as no stored info, so "{}" sets isLogin to "0".
        if (userInfoData.length() > 2) {
            userInfoJson = null;
            // If parsing or either key lookup fails, the exception is only logged, and whatever
            // values userId and isLogin held before are kept.
            try {
                userInfoJson = new JSONObject(userInfoData);//解析获取JSON数据
                userId = userInfoJson.getString("userId");//用户id
                isLogin = userInfoJson.getString("isLogin");//是否登录

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // userId is left untouched here; only isLogin marks the logged-out state.
            isLogin = "0";
            Log.i("isLogin ===== ", isLogin);
        }
    }

    /**
     * Sets the selected drawable on the dot at position and the plain one on all others; with
     * three dots and position 1, only dotViews[1] is highlighted.
     */
    private void highlightDot(int position) {//选中小图标
        for (int i = 0; i < dotViews.length; i++) {
            if (i == position) {
                dotViews[i].setBackgroundResource(R.drawable.iv_dot_cheon);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.iv_dot_chedes);
            }
        }
    }

    /**
     * 读取缓存文件
     */
    private String readCache(String key) {
        // Checks existence by the bare key but reads "/" + key + ".txt", so "illegal" is read from
        // "/illegal.txt"; returns null when the file is missing.
        String cache = null;
        if (cacheUtil.exists(key)) {
            cache = cacheUtil.readFile("/" + key + ".txt");
        }
        return cache;
    }

    /**
     * Takes the user id as its only parameter and runs on CSCXYApplication.threadPool, so several
     * refreshes can overlap and the last one to finish wins.
     */
    class IllegalRecordTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {//调用api接口
            return carApi.fetchCarList(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {//加载数据出来
            super.onPostExecute(result);
            Log.e("fetchCarList===", result.toString());
            // On success, the raw response is cached before the list is rebuilt, so the next view
            // creation can show it through showIllegalDots.
            if (JsonFieldUtil.isStatusOk(result)) {
                try {
                    // A failure to create the file is only logged, and writeFile is still
                    // attempted.
                    cacheUtil.createFile("illegal");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                cacheUtil.writeFile(result.toString(), "illegal");

                illegalRecords.clear();
                illegalRecords.addAll(JsonParser.fromJson(result.toString(), IllegalNewBean.class).getData());
                // Same trailing placeholder page as in showIllegalDots, so page and dot counts
                // match on every path.
                illegalRecords.add(new IllegalNewBean.DataBean());

                dotCount = illegalRecords.size();

                indicatorLayout.removeAllViews();
                dotViews = new ImageView[dotCount];
                for (int i = 0; i < dotViews.length; i++) {
                    ImageView dot_img = new ImageView(appContext);
                    dot_img.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                    if (i == viewPager.getCurrentItem()) {
                        dot_img.setBackgroundResource(R.drawable.iv_dot_cheon);
                    } else {
                        dot_img.setBackgroundResource(R.drawable.iv_dot_chedes);
                    }
                    dotViews[i] = dot_img;
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                    linearParams.leftMargin = 8;
                    linearParams.rightMargin = 8;
                    indicatorLayout.addView(dot_img, linearParams);
                }
            } else {
                // An empty response string is reported as a timeout; otherwise the server's "msg"
                // field is shown.
                if (StringUtil.isEmpty(result.toString())) {
                    DialogUtil.showToast(getActivity(), "连接超时，请重试");
                } else {
                    DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
                }
            }
            // Called on both branches, and the spinner is stopped on both, so a failed refresh
            // does not leave it spinning.
            pageAdapter.notifyDataSetChanged();
            refreshLayout.setRefreshing(false);//刷新停止
        }
    }

    /**
     * Loads the headline list for the marquee; its parameters are unused.
     */
    class TravelInfoTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {//调用api接口
            return carApi.fetchTravelParams();
        }

        @Override
        protected void onPostExecute(JSONObject result) {//加载数据出来
            super.onPostExecute(result);
            Log.e("fetchCarList===", result.toString());
            if (JsonFieldUtil.isStatusOk(result)) {
                Log.d("kankan", "onPostExecute: " + result);
                TravelBean bean = JsonParser.fromJson(result.toString(), TravelBean.class);

                // Cleared first because addHeadlines appends, so repeated refreshes would
                // otherwise duplicate headlines.
                headlineViews.clear();
                addHeadlines(bean.getData().getHeadline());
                // The marquee receives the rebuilt list of row views each time, not only the new
                // rows.
                marqueeView.setViews(headlineViews);
            } else {
                if (StringUtil.isEmpty(result.toString())) {
                    DialogUtil.showToast(getActivity(), "连接超时，请重试");
                } else {
                    DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
                }
            }
            // Stops the same spinner the violation task stops, whether the load succeeded or not.
            refreshLayout.setRefreshing(false);//刷新停止
        }
    }

    /**
     * Fetches today's fuel prices; on a failed status nothing is shown and no toast appears.
     */
    class FuelPriceTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {//调用api接口
            return fuelApi.getTodayOil();
        }

        @Override
        protected void onPostExecute(JSONObject result) {//加载数据出来
            super.onPostExecute(result);
            Log.e("APP_GetTodayOil===", result.toString());
            if (JsonFieldUtil.isStatusOk(result)) {
                try {
                    // The prices saved after the last success are shown first; if reading the new
                    // values below throws, they stay on screen.
                    String b93 = preferences.getString("b93", "");
                    String b97 = preferences.getString("b97", "");
                    String b90 = preferences.getString("b90", "");
                    String b0 = preferences.getString("b0", "");
                    price0Text.setText(b0);
                    price90Text.setText(b90);
                    price93Text.setText(b93);
                    price97Text.setText(b97);

                    // The four prices come from the first element of the "data" array, under the
                    // keys b93, b97, b90 and b0.
                    String b93_1 = result.getJSONArray("data").getJSONObject(0).getString("b93");
                    String b97_1 = result.getJSONArray("data").getJSONObject(0).getString("b97");
                    String b90_1 = result.getJSONArray("data").getJSONObject(0).getString("b90");
                    String b0_1 = result.getJSONArray("data").getJSONObject(0).getString("b0");
                    price0Text.setText(b0_1);
                    price90Text.setText(b90_1);
                    price93Text.setText(b93_1);
                    price97Text.setText(b97_1);

                    // The new prices are saved under the same keys read above, so the next
                    // successful load shows them before parsing.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("b93", b93_1);
                    editor.putString("b97", b97_1);
                    editor.putString("b90", b90_1);
                    editor.putString("b0", b0_1);
                    // commit writes synchronously on the UI thread and its result is ignored.
                    editor.commit();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

}
