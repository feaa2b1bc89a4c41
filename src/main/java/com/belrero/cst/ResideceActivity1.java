/*
 * Residence-permit screen that shows a notice banner and a paged list of the user's applications,
 * with pull-to-refresh and load-more. onCreate reads the stored user record to get userId, starts
 * NoticeTask and wires the refresh listeners. Each listener sets pageIndex and isRefresh before
 * starting a ListTask, and ListTask reads and advances the same fields when it finishes.
 * NoticeTask fills the notice URLs, and only then attaches click listeners to the banner and the
 * two regulation links that open them. When ResidenceActivity returns result code 3000, the list
 * reloads from page 1.
 */
package com.belrero.cst;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.cst.adapter.ResidenceAdapter;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.ResiNoticeBean;
import com.belrero.cst.bean.ResideceBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.widget.AlwaysMarqueeTextView;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResideceActivity1 extends BaseActivity implements View.OnClickListener {

    private RefreshLayout refreshLayout;
    private TextView resibanshiView, populationView, temporaryView,
            emptyView;
    private AlwaysMarqueeTextView noticeText;
    private ListView listView;
    private ResidenceAdapter listAdapter;
    private PoliceApi residenceService;
    /**
     * This same list instance is handed to the adapter; ListTask changes it in place and then
     * calls notifyDataSetChanged.
     */
    private List<ResideceBean.DataBean> items = new ArrayList<ResideceBean.DataBean>();

    private SharedPreferences prefs;
    /**
     * userId stays "" when no stored record exists or parsing fails, and is then sent as-is to
     * list requests.
     */
    private String userInfoJson, userId = "";
    private JSONObject userInfo;
    /**
     * Next page to request. It is reset to 1 on refresh and incremented only after a successful
     * load: a refresh asks for "1" and leaves 2, and the next load-more asks for "2".
     */
    private int pageIndex = 1;
    /**
     * True means the next successful result replaces items; false means it is appended.
     */
    private boolean isRefresh = true;
    /**
     * Counts successful list loads; incremented in onListLoaded before the visibility checks that
     * read it.
     */
    private int loadCount = 0;
    private RelativeLayout noticeLayout;
    /**
     * Empty until NoticeTask succeeds; the views that open these URLs get their click listeners
     * only after that.
     */
    private String noticeContent = "", noticeUrl = "", noticeIsLink = "",
            noticeAdmin = "", noticeProvince = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_residece1);
        initData();
        initView();
        // The notice is fetched without a loading dialog, independently of any list request.
        new NoticeTask().execute();

        RefreshHelper.setup(refreshLayout);
        listAdapter = new ResidenceAdapter(this, items);
        listView.setAdapter(listAdapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1 and clears existing rows when the result
                // arrives.
                pageIndex = 1;
                isRefresh = true;
                new ListTask().execute(pageIndex + "");
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more keeps the current pageIndex, so it requests the page after the last
                // one that loaded.
                isRefresh = false;
                new ListTask().execute(pageIndex + "");
            }
        });
    }

    private void initData() {
        setTitle("居住证申领");
        setRightBtn(" 我要申领  ", R.color.transparent);
        residenceService = new PoliceApi(this);

        prefs = getSharedPreferences(AppConstants.packageName, MODE_PRIVATE);
        // userId must be set before any ListTask runs, because requestList reads it on the
        // background thread.
        loadUserInfo();
    }

    private void initView() {
        refreshLayout = (RefreshLayout) findViewById(R.id.pull_sitedece);
        emptyView = (TextView) findViewById(R.id.tv_shenqing);
        resibanshiView = (TextView) findViewById(R.id.tv_resibanshi);
        temporaryView = (TextView) findViewById(R.id.tv_resi_zanxing);
        populationView = (TextView) findViewById(R.id.tv_resi_population);
        listView = (ListView) findViewById(R.id.lv_residece);
        noticeLayout = (RelativeLayout) findViewById(R.id.rl_notice);
        noticeText = (AlwaysMarqueeTextView) findViewById(R.id.tv_notice);

        // Only these two views are clickable from the start; the notice layout and regulation
        // links are wired in onNoticeLoaded.
        emptyView.setOnClickListener(this);
        resibanshiView.setOnClickListener(this);
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        Intent intent = new Intent(this, ResidenceActivity.class);
        // Request code 2000; onActivityResult looks only at the result code.
        startActivityForResult(intent, 2000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_resibanshi:
                Intent intent = new Intent(this,
                        PoliceServiceProcedureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("flag", "2");
                bundle.putString("title", "办事流程");
                intent.putExtras(bundle);
                startActivity(intent);
                ActivityUtil.applyPushLeft(this);
                break;
            // Reachable only when onNoticeLoaded attached the listener, that is, when isLink is
            // not "0".
            case R.id.rl_notice:
                Intent intent1 = new Intent(this, MainShowActivity.class);
                intent1.putExtra("url", noticeUrl);
                intent1.putExtra("title", "公告");
                startActivity(intent1);
                ActivityUtil.applyPushLeft(this);
                break;
            case R.id.tv_resi_zanxing:
                Intent intent2 = new Intent(this, MainShowActivity.class);
                intent2.putExtra("url", noticeAdmin);
                intent2.putExtra("title", "居住证暂行条例");
                startActivity(intent2);
                ActivityUtil.applyPushLeft(this);
                break;
            case R.id.tv_resi_population:
                Intent intent3 = new Intent(this, MainShowActivity.class);
                intent3.putExtra("url", noticeProvince);
                intent3.putExtra("title", "湖南人口登记规定");
                startActivity(intent3);
                ActivityUtil.applyPushLeft(this);
                break;
            case R.id.tv_shenqing:
                Intent intent4 = new Intent(this, ResidenceActivity.class);
                startActivityForResult(intent4, 2000);
                break;
        }
    }

    class NoticeTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return requestNotice(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            onNoticeLoaded(result);
        }

        protected JSONObject requestNotice(String... params) {
            return residenceService.fetchResidentPermitNotice();
        }

        protected void onNoticeLoaded(JSONObject result) {
            super.onPostExecute(result);
            if (JsonFieldUtil.isStatusOk(result)) {
                ResiNoticeBean bean = JsonParser.fromJson(
                        result.toString(), ResiNoticeBean.class);
                noticeContent = bean.getData().getContent();
                noticeUrl = bean.getData().getUrl();
                noticeIsLink = bean.getData().getIsLink();
                noticeAdmin = bean.getData().getAdmin();
                noticeProvince = bean.getData().getProvince();
                // Empty content leaves whatever text the marquee already shows.
                if (noticeContent.length() > 0) {
                    noticeText.setText(noticeContent);
                }
                // Any isLink value other than "0", including null, makes the banner clickable.
                if (!"0".equals(noticeIsLink)) {
                    noticeLayout.setOnClickListener(ResideceActivity1.this);
                }

                temporaryView.setOnClickListener(ResideceActivity1.this);
                populationView.setOnClickListener(ResideceActivity1.this);
            } else {
                // A null result shows a timeout toast; otherwise the server's "msg" field is
                // shown.
                if (result == null) {
                    DialogUtil.showToast(ResideceActivity1.this,
                            "连接超时，请重试");
                } else {
                    DialogUtil.showToast(
                            ResideceActivity1.this,
                            JsonFieldUtil
                                    .getStringOrEmpty(result, "msg"));
                }
            }
        }
    }

    /*
     * 获取用户信息
     */
    public void loadUserInfo() {
        userInfoJson = prefs.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ", userInfoJson);
        // Skips both an empty string and a two-character value such as "{}" before trying to
        // parse.
        if (userInfoJson.length() > 2) {
            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoJson);
                // If "userId" is absent, getString throws, the exception is caught, and userId
                // keeps its previous value.
                userId = userInfo.getString("userId");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    class ListTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return requestList(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            onListLoaded(result);
        }

        protected JSONObject requestList(String... params) {
            return residenceService.fetchResidentPermitList(userId,
                    params[0]);
        }

        protected void onListLoaded(JSONObject result) {
            super.onPostExecute(result);
            if (JsonFieldUtil.isStatusOk(result)) {
                ResideceBean bean = JsonParser.fromJson(
                        result.toString(), ResideceBean.class);
                // Rows are cleared only on a refresh, and only once the new data has arrived, so a
                // failed refresh keeps the old rows.
                if (isRefresh) {
                    items.clear();
                }
                items.addAll(bean.getData());
                listAdapter.notifyDataSetChanged();
                // pageIndex advances only here on success, so a failed load-more requests the same
                // page again next time.
                pageIndex++;
                loadCount++;
                // Receives the number of rows just returned; the failure branch passes 0 instead.
                RefreshHelper.finishLoad(isRefresh,
                        refreshLayout, bean.getData().size());

                // A non-empty list shows the list and the "我要申领" button. An empty one shows
                // emptyView, which also opens ResidenceActivity, and blanks the right button text.
                if (!items.isEmpty()) {
                    setRightBtn(" 我要申领  ", R.color.transparent);
                    listView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    if (loadCount > 0) {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }

                } else {
                    listView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    if (loadCount > 0) {
                        refreshLayout.setVisibility(View.GONE);
                    }
                    setRightBtn("", R.color.transparent);
                }

            } else {
                if (result == null) {
                    DialogUtil.showToast(ResideceActivity1.this,
                            "连接超时，请重试");
                } else {
                    DialogUtil.showToast(
                            ResideceActivity1.this,
                            JsonFieldUtil
                                    .getStringOrEmpty(result, "msg"));
                }
                RefreshHelper.finishLoad(isRefresh, refreshLayout, 0);
            }
            // Runs on both the success and failure paths, so the dialog and refresh spinner are
            // always cleared.
            DialogUtil.dismissLoadingDialog();
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 3000 from any launched screen triggers a full reload from page 1.
        if (resultCode == 3000) {
            pageIndex = 1;
            isRefresh = true;
            new ListTask().execute(pageIndex + "");
        }
    }
}
