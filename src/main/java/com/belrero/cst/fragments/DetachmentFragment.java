/*
 * Fetches one list from CstApi.getDadui on a background thread and shows each entry's name through
 * a ParkAdapter. Tapping a row opens DetachmentActivity with that name. onCreate builds the view,
 * adapter and service before any load can start. onResume then calls loadData while needsLoad is
 * still true. DetachmentLoadTask first shows the loading state, then on the main thread either
 * fills items and refreshes the adapter or toasts the server's msg text.
 */
package com.belrero.cst.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrero.cst.DetachmentActivity;
import com.belrero.cst.R;
import com.belrero.cst.adapter.ParkAdapter;
import com.belrero.cst.api.CstApi;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetachmentFragment extends BaseFragment {
    private ListView listView;

    /**
     * Backing list shared with the adapter and the click handler. Rows are added here and the
     * adapter is told afterwards, so the ListView and the click position index the same data.
     */
    private List<Map<String, String>> items;
    private ParkAdapter adapter;
    /**
     * Turns false only after a response with an ok status, so a failed response makes the next
     * onResume fetch again.
     */
    private boolean needsLoad = true;
    private DetachmentLoadTask loadTask;
    private CstApi service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = this.setContentLayout(R.layout.base_listview);
        listView = (ListView) content.findViewById(R.id.lvRoad);

        service = new CstApi(getActivity());
        items = new ArrayList<Map<String, String>>();
        adapter = new ParkAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Map<String, String> park = items.get(i);
                Bundle args = new Bundle();
                String name = park.get("name");
                args.putString("name", name);
                // Only the name travels to the next screen, under the key "name".
                ActivityUtil.startActivityWithExtras(getActivity(), DetachmentActivity.class, args);
            }
        });
    }


    // load data
    class DetachmentLoadTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... strings) {
            return DetachmentFragment.this.service.getDadui();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            showContent();
            if (JsonFieldUtil.isStatusOk(jsonObject)) {
                // Set before parsing, so a response with an ok status that then fails to parse
                // still counts as loaded and is not fetched again on resume.
                needsLoad = false;
                try {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject rowObject = jsonArray.optJSONObject(i);
                        Map<String, String> map = new HashMap<String, String>();
                        // A missing "name" becomes an empty string rather than an error. Rows are
                        // only appended here, and because needsLoad is now false, a later onResume
                        // does not add a second copy.
                        map.put("name", JsonFieldUtil.getStringOrEmpty(rowObject, "name"));
                        items.add(map);

                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
        // cancel(true) interrupts the fetch still running, and a cancelled AsyncTask skips
        // onPostExecute, so only the newest task fills the list.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
        loadTask = new DetachmentLoadTask();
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
