/*
 * Lists road reports page by page in a layout that supports pull-to-refresh and load-more, and
 * opens a map screen from the right title button. Each gesture starts a BrokeListTask, which
 * fetches one page on a background thread. The reply either replaces the list (refresh) or appends
 * to it (load-more), and page advances only on success. Each task records at creation whether it
 * is a refresh, so a load-more reply that arrives after a newer refresh has begun is discarded.
 */
package com.belrero.cst;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.belrero.cst.adapter.RoadBrokeAdapter;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.bean.RoadBrokeBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 路况爆料
 */

public class RoadBrokeActivity extends BaseActivity {

    private CstApi brokeApi;

    private ListView listView;

    private RefreshLayout refreshLayout;

    private RoadBrokeAdapter adapter;

    /**
     * Shared with the adapter by reference; the adapter is told to redraw after each change.
     */
    private List<RoadBrokeBean.DataBean> dataList = new ArrayList<>();

    private int page = 1;

    private boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_roadbroke);
        initViews();
        initData();
    }

    private void initViews() {
        setTitle("路况爆料");
        setRightBtn("地图", R.color.transparent, 55, 35);
        listView = (ListView) findViewById(R.id.lv_roadbroke);
        refreshLayout = (RefreshLayout) findViewById(R.id.pull_to_layout_6);
    }

    @Override
    protected void onRightClick(View v) {
        openActivity(MapBaoLiaoActivity.class);
    }

    private void initData() {
        brokeApi = new CstApi(this);
        RefreshHelper.setup(refreshLayout);
        adapter = new RoadBrokeAdapter(dataList, RoadBrokeActivity.this, this);
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Unlike load-more, a refresh resets page before the request, so it always asks
                // for page 1.
                page = 1;
                isRefresh = true;
                new BrokeListTask().execute(page + "");
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                isRefresh = false;
                new BrokeListTask().execute(page + "");
            }
        });
    }

    class BrokeListTask extends AsyncTask<String, Void, JSONObject> {

        /**
         * Initialized when the task is constructed on the main thread. It therefore keeps the mode
         * of the gesture that started it, even if isRefresh changes later.
         */
        private final boolean refresh = isRefresh;

        @Override
        protected JSONObject doInBackground(String... params) {
            return brokeApi.getUserReportList(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (!refresh && isRefresh) {
                // A refresh started after this load-more and its reply replaces the list, so
                // this page is dropped.
                refreshLayout.setLoading(false);
            } else if (JsonFieldUtil.isStatusOk(jsonObject)) {
                // The reply is serialized back to a string so it can be mapped onto the bean.
                RoadBrokeBean resultBean = JsonParser.fromJson(jsonObject.toString(), RoadBrokeBean.class);
                if (refresh) {
                    dataList.clear();
                }
                dataList.addAll(resultBean.getData());
                adapter.refresh();
                // Advanced only on success, so a failed load-more asks for the same page again.
                page++;
                RefreshHelper.finishLoad(refresh, refreshLayout, resultBean.getData().size());
            } else if (jsonObject == null) {
                DialogUtil.showToast(RoadBrokeActivity.this, "连接超时，请重试");
                RefreshHelper.finishLoad(refresh, refreshLayout, 0);
            } else {
                DialogUtil.showToast(RoadBrokeActivity.this, JsonFieldUtil.getStringOrEmpty(jsonObject, "msg"));
                RefreshHelper.finishLoad(refresh, refreshLayout, 0);
            }
        }
    }
}
