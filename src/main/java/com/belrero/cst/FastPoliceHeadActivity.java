/*
 * Shows a paged news list fetched from PoliceApi, with pull-to-refresh and load-more on a
 * RefreshLayout, and opens NewsDetailsActivity1 when an item is tapped. Both gestures start a
 * PoliceHeadLoadTask that fetches one page off the main thread. Its result handler either replaces
 * dataList or appends to it, and the adapter displays that list. pageIndex and isRefresh are
 * shared between the listeners and the task: the listeners set them before each request, and the
 * handler reads isRefresh and advances pageIndex on success. initData must run before initViews,
 * because the adapter is built around the list that initData creates.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.cst.adapter.PoliceHeadAdapter;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.PoliceHeadBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FastPoliceHeadActivity extends BaseActivity {

    private ListView newsListView;
    private PoliceApi newsApi;
    private PoliceHeadAdapter policeHeadAdapter;
    /**
     * True means the next successful result replaces the list, and false means it is appended. The
     * handler reads this flag when the result arrives, so it reflects whichever request was
     * started last.
     */
    private boolean isRefresh = true;
    /**
     * Page number to request next. It starts at 1 and advances only after a successful response.
     */
    private int pageIndex = 1;
    private List<PoliceHeadBean.DataBean> dataList = new ArrayList<>();
    private RefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_fast_head);
        initData();
        initViews();
    }

    private void initViews() {
        refreshLayout = (RefreshLayout) findViewById(R.id.pull_to_compensate);
        newsListView = (ListView) findViewById(R.id.news_list);
        RefreshHelper.setup(refreshLayout);
        // The adapter holds this same list object, so the clear and addAll in the result handler
        // appear after refresh() without a new adapter.
        policeHeadAdapter = new PoliceHeadAdapter(this, dataList);
        newsListView.setAdapter(policeHeadAdapter);
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PoliceHeadBean.DataBean bean = dataList.get(position);
                // Type "1" passes the item id and type "2" passes its url, both under the "id"
                // extra with a matching "Type" extra. A tap on an item of any other type does
                // nothing.
                if (bean.getContentType().equals("1")) {
                    String id1 = bean.getId();
                    Intent intent = new Intent();
                    intent.setClass(FastPoliceHeadActivity.this, NewsDetailsActivity1.class);
                    intent.putExtra("id", id1);
                    intent.putExtra("Type", "1");
                    FastPoliceHeadActivity.this.startActivity(intent);

                } else if (bean.getContentType().equals("2")) {
                    String id2 = bean.getUrl();
                    Intent intent = new Intent();
                    intent.setClass(FastPoliceHeadActivity.this, NewsDetailsActivity1.class);
                    intent.putExtra("id", id2);
                    intent.putExtra("Type", "2");
                    FastPoliceHeadActivity.this.startActivity(intent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1; if it succeeds the list is cleared and
                // pageIndex becomes 2.
                pageIndex = 1;
                isRefresh = true;
                new PoliceHeadLoadTask().execute(pageIndex + "");
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more asks for the current pageIndex: after two successful pages it requests
                // "3" and appends what comes back.
                isRefresh = false;
                new PoliceHeadLoadTask().execute(pageIndex + "");
            }
        });
    }

    private void initData() {
        setTitle("安全资讯");
        newsApi = new PoliceApi(this);
        dataList = new ArrayList<>();
    }

    class PoliceHeadLoadTask extends AsyncTask<String, Object, Object> {


        @Override
        protected Object doInBackground(String... params) {

            return requestPoliceHead(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onPoliceHeadResult((JSONObject) result);
        }


        /**
         * On failure pageIndex is left unchanged, so the next load-more asks for the same page
         * again. The layout is told that zero items arrived, and a toast shows a timeout text for
         * a null result or the server's "msg" otherwise.
         */
        protected void onPoliceHeadResult(JSONObject result) {
            super.onPostExecute(result);
            if (JsonFieldUtil.isStatusOk(result)) {
                PoliceHeadBean news = JsonParser.fromJson(result.toString(), PoliceHeadBean.class);
                int count = news.getData().size();
                if (count >= 0) {
                    if (isRefresh) dataList.clear();
                    dataList.addAll(news.getData());
                    policeHeadAdapter.refresh();
                    pageIndex++;
                    // Passes the refresh or load mode and the number of items received, so the
                    // layout can end its loading state to match.
                    RefreshHelper.finishLoad(isRefresh, refreshLayout, news.getData().size());
                }
            } else {
                RefreshHelper.finishLoad(isRefresh, refreshLayout, 0);
                if (result == null) {
                    DialogUtil.showToast(FastPoliceHeadActivity.this, "连接超时，请重试");
                } else {
                    DialogUtil.showToast(FastPoliceHeadActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected JSONObject requestPoliceHead(String... params) {
            JSONObject result = newsApi.fetchHomeNewsList(params[0]);
            return result;
        }
    }
}
