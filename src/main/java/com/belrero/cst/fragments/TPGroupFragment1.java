/*
 * Shows a list of TPfBean.DataBean entries in a swipe-refresh ListView built in createView. Each
 * pull starts a GroupLoadTask1, which fetches through CstApi.getDadui off the UI thread. It then
 * parses the whole response into a TPfBean and replaces groups with its data, or toasts the
 * server's msg. In both cases it stops the refresh indicator afterwards.
 */
package com.belrero.cst.fragments;

import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.belrero.cst.R;
import com.belrero.cst.adapter.TpgListAdapter;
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

/**
 * RefreshHelper.setup loads the list once the view is built, as a pull to refresh does.
 */
public class TPGroupFragment1 extends BiseFragment {
    private   CstApi dataService;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private int page = 1;
    private boolean firstLoad = true;
    private TpgListAdapter adapter;
    /**
     * Created together with the field, so the list exists before createView hands it to the
     * adapter; handleResult later clears and refills this same instance rather than assigning a
     * new one.
     */
    private List<TPfBean.DataBean> groups=new ArrayList<>();

    @Override
    protected View createView() {
        View view = View.inflate(getActivity(), R.layout.fragment_tproup, null);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.pull_to_tp);
        listView = (ListView) view.findViewById(R.id.fg_list_tp);
        adapter = new TpgListAdapter(getActivity(),groups);
        listView.setAdapter(adapter);
        RefreshHelper.setup(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The task is started with no parameters; fetchGroups ignores params.
                new   GroupLoadTask1().execute();
            }
        });
        dataService=new CstApi(getActivity());
        return view;
    }
    class GroupLoadTask1 extends android.os.AsyncTask<String, Void, JSONObject> {


        @Override
        protected JSONObject doInBackground(String... params) {
            return fetchGroups(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject fetchGroups(String... params) {
            return dataService.getDadui();
        }

        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            if (JsonFieldUtil.isStatusOk(result)) {
                // Unlike the Gson TypeToken parsing in the other lists, the whole response is
                // parsed from result.toString() into a TPfBean, and the entries come from
                // getData().
                TPfBean   group= JsonParser.fromJson(result.toString(), TPfBean.class);
                  groups.clear();
                  // The old entries are cleared first, so each pull replaces the whole list rather
                  // than appending to it.
                  groups.addAll(group.getData());
                adapter.notifyDataSetChanged();
              } else
                DialogUtil.showToast(getActivity(),
                        JsonFieldUtil.getStringOrEmpty(result, "msg"));
            refreshLayout.setRefreshing(false); // Tells the widget refresh is done
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

}
