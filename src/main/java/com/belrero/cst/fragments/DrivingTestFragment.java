/*
 * Loads a list of QuickPayPoint entries from CstApi.getJkkc and shows them through a
 * QuickPayPointAdapter. Tapping an entry opens GenalMapActivity with that entry's location and
 * contact fields. onResume triggers loadData while needsLoad is true. LoadTask shows the loading
 * state, fetches in the background, then on the main thread either replaces pointList's contents
 * or toasts the server's msg text. The list is cleared before each fill, so a repeated load
 * replaces rows rather than adding to them.
 */
package com.belrero.cst.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.GenalMapActivity;
import com.belrero.cst.R;
import com.belrero.cst.adapter.QuickPayPointAdapter;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.MarkerType;
import com.belrero.cst.model.QuickPayPoint;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DrivingTestFragment extends BaseFragment {

    private ListView listView;

    private List<Map<String, String>> items;
    /**
     * Same instance the adapter holds. It is changed in place with clear and addAll, not
     * reassigned, so the adapter keeps seeing the current rows.
     */
    private List<QuickPayPoint> pointList;
    private QuickPayPointAdapter adapter;
    private boolean needsLoad = true;
    private LoadTask loadTask;
    private CstApi service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = this.setContentLayout(R.layout.base_listview);
        listView = (ListView) content.findViewById(R.id.lvRoad);

        service = new CstApi(getActivity());
        items = new ArrayList<Map<String, String>>();
        pointList = new ArrayList<QuickPayPoint>();
        adapter = new QuickPayPointAdapter(getActivity(), pointList,MarkerType.M006);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                QuickPayPoint item = pointList.get(i);
                Bundle args=new Bundle();
                // Coordinates are passed as the strings the model returns, under the keys lat and
                // lon.
                args.putString("lat",item.getLatitude());
                args.putString("lon",item.getLongitude());
                args.putString("name",item.getName());
                args.putString("address",item.getAddress());
                args.putString("phone",item.getPhone());
                ActivityUtil.startActivityWithExtras(getActivity(), GenalMapActivity.class,args);
            }
        });
    }

    class LoadTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... strings) {
            return DrivingTestFragment.this.service.getJkkc();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            showContent();
            if (JsonFieldUtil.isStatusOk(jsonObject)) {
                // Cleared only on an ok status, so a failed response lets the next onResume try
                // again.
                needsLoad = false;
                // The anonymous TypeToken subclass carries the full List<QuickPayPoint> type, so
                // Gson can build QuickPayPoint elements rather than generic maps.
                List<QuickPayPoint> result = GsonParser.fromJsonObjectData(jsonObject, new TypeToken<List<QuickPayPoint>>(){}.getType());
                pointList.clear();
                pointList.addAll(result);
                adapter.notifyDataSetChanged();

            } else {
                String msg = JsonFieldUtil.getStringOrEmpty(jsonObject, "msg");
                DialogUtil.showToast(getActivity(), msg);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }
    }


    private void loadData() {
        // A running task is cancelled with interruption before a new one starts. Cancelled tasks
        // skip onPostExecute, so an older response cannot overwrite a newer one.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new LoadTask();
        loadTask.execute("");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needsLoad) {
            loadData();
        }
    }
}
