/*
 * Shows a paged, pull-to-refresh news list for the fixed list type "3". It follows the same flow
 * as the other list fragments: the refresh and load-more gestures set page and isRefreshing, then
 * start an InformNewsTask. The task fetches off the main thread, then rebuilds or extends newsList
 * for the adapter and closes the gesture's animation. Row taps hand the article id and title to
 * the details activity.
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

public class InformFragment extends BiseFragment {
    private RefreshLayout refreshLayout;
    private ListView listView;
    private NewsPublicAdapter adapter;
    private PoliceApi service;
    /**
     * Same instance the adapter holds once createView has run; it is never reassigned afterward,
     * only cleared and refilled.
     */
    private List<NewsPublicBean.DataBean> newsList = new ArrayList<>();
    /**
     * One-based page cursor. After a successful fetch it points at the page following the last one
     * loaded; failures and null data leave it as is.
     */
    private int page = 1;
    /**
     * Captured by the gesture listeners and consulted when the reply comes back: true replaces the
     * list, false appends.
     */
    private boolean isRefreshing = true;

    @Override
    protected View createView() {
        View view = View.inflate(getActivity(), R.layout.fragment_news3,null);
        refreshLayout = view.findViewById(R.id.pull_to_layout_3);
        listView = view.findViewById(R.id.news_list_3);
        RefreshHelper.setup(refreshLayout);
        // A new list on every view build, handed to the adapter on the next line so both share it.
        newsList = new ArrayList<>();
        adapter = new NewsPublicAdapter(getActivity(),newsList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Valid because the adapter renders newsList directly, so row i is element i.
                NewsPublicBean.DataBean item = newsList.get(i);
                Bundle bundle = new Bundle();
                bundle.putString("newsid",item.getArticle_sid());
                bundle.putString("newstitle",item.getArticle_title());
                ActivityUtil.startActivityWithExtras(getActivity(), NewsDetailsActivity.class,bundle);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                isRefreshing = true;
                new InformNewsTask().execute(page+"");
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                isRefreshing = false;
                new InformNewsTask().execute(page+"");
            }
        });
        // No initial fetch is started in createView; the first request comes from a gesture
        // listener.
        service = new PoliceApi(getActivity());
        return view;
    }

    class InformNewsTask extends AsyncTask<String, Void, JSONObject> {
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
         * Executes on the main thread after the background fetch. Success with data clears the
         * list first only for a refresh, then appends, refreshes the adapter and bumps page. A
         * failed reply finishes the animation before showing its toast: a fixed connection-timeout
         * text for a null result, otherwise the reply's msg.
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
                    // The size of the received page goes to finishLoad; every failure path passes
                    // 0 instead.
                    RefreshHelper.finishLoad(isRefreshing,refreshLayout,bean.getData().size());
                }else{
                    RefreshHelper.finishLoad(isRefreshing,refreshLayout,0);
                }
            }else{
                // Here the animation is finished before the toast, unlike the order used in
                // DynamicFragment.
                RefreshHelper.finishLoad(isRefreshing,refreshLayout,0);
                if (result == null){
                    DialogUtil.showToast(getActivity(), "连接超时，请重试");
                }else {
                    DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
                }
            }
        }

        protected JSONObject requestNews(String... params)
        {
            // Worker-thread call; params[0] is the page as a string, e.g. "2" for the second page.
            JSONObject josn = service.fetchNewsList(params[0],"3");
            return josn;
        }
    }

}
