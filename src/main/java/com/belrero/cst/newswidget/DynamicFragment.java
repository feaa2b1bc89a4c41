/*
 * Shows a paged, pull-to-refresh news list for the fixed list type "2" passed to fetchNewsList. A
 * swipe refresh resets page to 1 and marks the request as a refresh, while pulling to load more
 * keeps the current page and marks it as an append. Each gesture starts a DynamicNewsTask that
 * fetches the page on a worker thread. Back on the main thread, the task replaces or extends
 * newsList, which the adapter displays, advances page and ends the refresh or load animation.
 * Tapping a row opens the details screen with that article's id and title.
 */
package com.belrero.cst.newswidget;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.cst.NewsDetailsActivity;
import com.belrero.cst.R;
import com.belrero.cst.adapter.NewsPublicAdapter;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.NewsPublicBean;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DynamicFragment extends BiseFragment {
    private RefreshLayout refreshLayout;
    private ListView listView;
    private NewsPublicAdapter adapter;
    private PoliceApi service;
    /**
     * Backing list shared with the adapter. createView replaces it before building the adapter,
     * and after that it is only cleared or appended to, so the adapter keeps seeing the same
     * instance.
     */
    private List<NewsPublicBean.DataBean> newsList = new ArrayList<>();
    /**
     * Next page to request. It advances only after a successful reply with data, so a failed load
     * asks for the same page again. Example: a refresh asks for 1 and leaves 2, then a load asks
     * for 2 and leaves 3.
     */
    private int page = 1;
    /**
     * Set by the gesture listeners and read later, when the task's result arrives, to choose
     * between replacing and appending.
     */
    private boolean isRefreshing = true;

    @Override
    protected View createView() {
        View view = View.inflate(getActivity(), R.layout.fragment_news2,null);
        refreshLayout = view.findViewById(R.id.pull_to_layout_2);
        listView = view.findViewById(R.id.news_list_2);
        RefreshHelper.setup(refreshLayout);
        newsList = new ArrayList<>();
        adapter = new NewsPublicAdapter(getActivity(),newsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes straight into newsList, the same list the adapter
                // renders.
                NewsPublicBean.DataBean item = newsList.get(i);
                Bundle bundle = new Bundle();
                bundle.putString("newsid", item.getArticle_sid());
                bundle.putString("newstitle", item.getArticle_title());
                ActivityUtil.startActivityWithExtras(getActivity(), NewsDetailsActivity.class, bundle);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                isRefreshing = true;
                new DynamicNewsTask().execute(page+"");
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                isRefreshing = false;
                new DynamicNewsTask().execute(page+"");
            }
        });
        // createView sends no request itself; data arrives only after a refresh or load gesture
        // fires one of the listeners above.
        service = new PoliceApi(getActivity());
        return view;
    }

    class DynamicNewsTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return requestNews(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            onResult(result);
        }

        /**
         * Runs on the main thread. A status-ok reply with null data leaves the list and page
         * untouched but still finishes with a count of 0. Any other reply shows a toast and also
         * finishes with 0. The toast is a fixed connection-timeout text when result is null,
         * otherwise the reply's msg field.
         */
        protected void onResult(JSONObject result) {
            super.onPostExecute(result);
            if(JsonFieldUtil.isStatusOk(result))
            {
                NewsPublicBean bean = JsonParser.fromJson(result.toString(), NewsPublicBean.class);
                if(bean.getData() != null){
                    if(isRefreshing){
                        newsList.clear();
                    }
                    newsList.addAll(bean.getData());
                    adapter.refresh();
                    page++;
                    // Passes the number of items received, so finishLoad sees how large this page
                    // was.
                    RefreshHelper.finishLoad(isRefreshing,refreshLayout,bean.getData().size());
                }else{
                    RefreshHelper.finishLoad(isRefreshing,refreshLayout,0);
                }
            }else{
                if (result == null){
                    DialogUtil.showToast(getActivity(), "连接超时，请重试");
                }else {
                    DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
                }
                RefreshHelper.finishLoad(isRefreshing,refreshLayout,0);
            }
        }

        protected JSONObject requestNews(String... params)
        {
            // Runs on the worker thread; the page number arrives as its decimal string, e.g. "1".
            JSONObject josn = service.fetchNewsList(params[0],"2");
            return josn;
        }
    }
}
