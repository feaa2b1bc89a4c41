/*
 * Shows getJkkc data as a pull-to-refresh list of DrvingBean.DataBean rows. createView inflates
 * the layout, connects DrivingListAdapter to items and sets a refresh listener. A load happens
 * only when the user pulls, and each pull starts a fresh LoadTask. On an ok status the whole
 * response is parsed into a DrvingBean, and its data replaces items; otherwise the server's msg
 * text is toasted.
 */
package com.belrero.cst.fragments;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.belrero.cst.R;
import com.belrero.cst.adapter.DrivingListAdapter;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.bean.DrvingBean;
import com.belrero.cst.newswidget.BiseFragment;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DrivingTestFragment1 extends BiseFragment {
    private RefreshLayout refreshLayout;
    private CstApi service;
    private ListView listView;
    private int pageNumber = 1;
    private DrivingListAdapter adapter;

    private boolean needsLoad = true;

    /**
     * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<DrvingBean.DataBean> items = new ArrayList<>();

    @Override
    protected View createView() {
        View view = View.inflate(getActivity(), R.layout.fragment_tproup, null);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.pull_to_tp);
        listView = (ListView) view.findViewById(R.id.fg_list_tp);
        adapter = new DrivingListAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        RefreshHelper.setup(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A new task is made on each pull because an AsyncTask instance can be executed
                // only once.
                LoadTask loadTask = new LoadTask();

                loadTask.execute();

            }
        });
        service = new CstApi(getActivity());
        return view;
    }

    class LoadTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... strings) {
            return DrivingTestFragment1.this.service.getJkkc();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (JsonFieldUtil.isStatusOk(jsonObject)) {
                DrvingBean drvingBean = JsonParser.fromJson(jsonObject.toString(), DrvingBean.class);
                items.clear();
                // The parsed data list becomes the visible rows; the adapter is notified after the
                // swap so the ListView redraws.
                items.addAll(drvingBean.getData());
                adapter.notifyDataSetChanged();

            } else {
                String msg = JsonFieldUtil.getStringOrEmpty(jsonObject, "msg");
                DialogUtil.showToast(getActivity(), msg);
            }
            // Reached on both branches, so the refresh spinner stops whether or not the load
            // succeeded.
            refreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
