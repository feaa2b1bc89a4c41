/*
 * Shows one news class as a paged, pull-to-refresh list. newInstance stores the class id in the
 * fragment arguments, and createView reads it back before any request. Refresh and load-more
 * gestures set page and isRefreshing, then start a PictureNewsTask. The task fetches that class's
 * page on a worker thread and, on the main thread, replaces or extends newsList, refreshes the
 * adapter and closes the animation. Tapping a row opens the article details with its id and title.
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

public class PictureFragment extends BiseFragment {
    private RefreshLayout refreshLayout;
    private ListView listView;
    private NewsPublicAdapter adapter;
    private PoliceApi service;
    private List<NewsPublicBean.DataBean> newsList = new ArrayList<>();
    private int page = 1;
    private boolean isRefreshing = true;
    private static List<String> classNames = new ArrayList<>();
    /**
     * Read from the arguments in createView and sent to fetchNewsList in place of a fixed list
     * type. It stays null if the fragment has no arguments.
     */
    private String classId;

    /**
     * The class id travels in the arguments bundle, so the framework restores it when it recreates
     * the fragment.
     */
    public static PictureFragment newInstance(String classId){
        PictureFragment fragment = new PictureFragment();
        Bundle bundle = new Bundle();
        bundle.putString("classId",classId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView() {
        View view = View.inflate(getActivity(), R.layout.fragment_news1,null);
        refreshLayout = view.findViewById(R.id.pull_to_layout_1);
        listView = view.findViewById(R.id.news_list_1);
        RefreshHelper.setup(refreshLayout);
        // A fresh list per view build, shared with the adapter created next.
        newsList = new ArrayList<>();
        adapter = new NewsPublicAdapter(getActivity(),newsList);
        listView.setAdapter(adapter);
        // Read on every view creation; a missing bundle leaves classId unchanged.
        Bundle arg = getArguments();
        if (arg != null){
            classId = arg.getString("classId");
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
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
                // Resets to the first page so the reply replaces the list instead of extending it.
                page = 1;
                isRefreshing = true;
                new PictureNewsTask().execute(page+"");
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                isRefreshing = false;
                // Requests the current page, which already points past the last page loaded. After
                // a refresh that succeeded, that page is 2.
                new PictureNewsTask().execute(page+"");
            }
        });
        service = new PoliceApi(getActivity());
        return view;
    }

    class PictureNewsTask extends AsyncTask<String, Void, JSONObject> {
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
         * Main-thread handler. A status-ok reply with data clears the list first only when
         * refreshing, then appends and advances page. Null data or a failed reply leave the list
         * and page alone and finish with a count of 0. A failure also shows a toast: a fixed
         * connection-timeout text for null, otherwise the reply's msg field.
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
                    // Only a successful page moves the cursor, so retries after a failure ask for
                    // the same page.
                    page++;
                    RefreshHelper.finishLoad(isRefreshing,refreshLayout,bean.getData().size());
                }else{
                    RefreshHelper.finishLoad(isRefreshing,refreshLayout,0);
                }
            }else{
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
            // Executes on the worker thread with the page string and this fragment's class id as
            // the list type.
            JSONObject josn = service.fetchNewsList(params[0],classId);
            return josn;
        }
    }
}
