/*
 * Builds a swipe-refresh list of service points in createView and fills it from CstApi.getStops.
 * Each pull-to-refresh starts a ParkListLoadTask, which fetches in the background. The full
 * response is then parsed into a TPfBean, and its data list replaces the shared parks list. The
 * refresh spinner is stopped after every load, whether or not it succeeds.
 */
package com.belrero.cst.fragments;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.belrero.cst.R;
import com.belrero.cst.adapter.ServicePointAdapter;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.bean.TPfBean;
import com.belrero.cst.newswidget.BiseFragment;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrafficPoliceParkFragment1 extends BiseFragment {

    private RefreshLayout refreshLayout;
    private ListView listView;
    private ServicePointAdapter parkListAdapter;

    private CstApi parkApi;

    private int pageNo = 1;
    private boolean firstLoad = true;
    /**
     * Initialized at declaration so it already exists when createView passes it to the adapter.
     */
    private List<TPfBean.DataBean> parks = new ArrayList<>();

    @Override
    protected View createView() {
        View view = View.inflate(getActivity(), R.layout.fragment_tproup, null);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.pull_to_tp);
        listView = (ListView) view.findViewById(R.id.fg_list_tp);
        parkListAdapter = new ServicePointAdapter(getActivity(), parks);
        listView.setAdapter(parkListAdapter);
        RefreshHelper.setup(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No arguments are passed, because requestParks ignores them.
                new ParkListLoadTask().execute();
            }
        });
        // The listener runs only on a later user pull, so setting parkApi after registering the
        // listener is enough.
        parkApi = new CstApi(getActivity());

        return view;
    }

    class ParkListLoadTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... args) {
            return requestParks(args);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            onParksLoaded(result);
        }

        protected JSONObject requestParks(String... arg0) {
            return parkApi.getStops();
        }

        protected void onParksLoaded(JSONObject result) {
            super.onPostExecute(result);
            if (JsonFieldUtil.isStatusOk(result)) {
                // The whole response string is parsed into TPfBean, and getData then gives the
                // rows to show.
                TPfBean tPfBean = JsonParser.fromJson(result.toString(), TPfBean.class);
                parks.clear();
                // On success the list is replaced with the new rows, and on failure the old rows
                // stay.
                parks.addAll(tPfBean.getData());
                parkListAdapter.notifyDataSetChanged();
            } else {
                DialogUtil.showToast(getActivity(),
                        JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
            // This runs after both branches, so a failed load also stops the spinner.
            refreshLayout.setRefreshing(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
