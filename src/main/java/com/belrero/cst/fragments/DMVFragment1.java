/*
 * Lists entries from getCgs in TpgListAdapter2 inside a swipe-to-refresh layout. The only load
 * started here comes from the refresh listener, which runs RefreshLoadTask. That task parses the
 * whole reply into TPfBean and copies its data into the beans list the adapter shares.
 */
package com.belrero.cst.fragments;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.belrero.cst.R;
import com.belrero.cst.adapter.TpgListAdapter2;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.bean.TPfBean;
import com.belrero.cst.newswidget.BiseFragment;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DMVFragment1 extends BiseFragment {
    private CstApi apiClient;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private TpgListAdapter2 adapter;
    private int page=1;
    private boolean isFirstLoad=true;
    /**
     * The adapter holds this same list, so results are copied into it and it is never reassigned.
     */
    private    List<TPfBean.DataBean> beans = new ArrayList<>();
    @Override
    protected View createView() {
        View view = View.inflate(getActivity(), R.layout.fragment_tproup, null);
        refreshLayout=(RefreshLayout) view.findViewById(R.id.pull_to_tp);

        listView = (ListView) view.findViewById(R.id.fg_list_tp);
        adapter = new TpgListAdapter2(getActivity(), beans);
        listView.setAdapter(adapter);

        RefreshHelper.setup(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                new RefreshLoadTask().execute();
            }
        });

        // The client only needs to exist before the first refresh gesture, which cannot happen
        // until the view has been returned.
        apiClient = new CstApi(getActivity());

        return view;
    }
    class RefreshLoadTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchData(params);
        }

        protected JSONObject fetchData(String... params) {
            return apiClient.getCgs();
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
                handleData(result);
        }

        protected void handleData(JSONObject result) {
            if (JsonFieldUtil.isStatusOk(result)) {
                // The whole reply text is parsed into TPfBean, and its data list becomes the new
                // contents.
                TPfBean thisTPFbean=JsonParser.fromJson(result.toString(),TPfBean.class);
                    beans.clear();
                    beans.addAll(thisTPFbean.getData());
                adapter.notifyDataSetChanged();
            } else {
                DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
            // Runs on both success and failure, so the refresh spinner always stops.
            refreshLayout.setRefreshing(false);
        }
    }

}
