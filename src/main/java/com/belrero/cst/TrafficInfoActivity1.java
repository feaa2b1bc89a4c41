/*
 * Shows a paged list of traffic messages with pull-to-refresh and load-more. The refresh listener
 * resets pageIndex to 1 and sets refreshing, so the next result replaces the list. The load-more
 * listener clears refreshing, so the result is appended. Each listener starts a MessageLoadTask
 * for the current pageIndex. The task fetches the page in the background and handles the result on
 * the UI thread, where pageIndex moves forward after a successful page.
 */
package com.belrero.cst;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.adapter.TrafficInfoAdapter;
import com.belrero.cst.api.MessageApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.LocationConstants;
import com.belrero.cst.model.Message;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrafficInfoActivity1 extends BaseActivity {
    private ListView listView;
    private RefreshLayout refreshLayout;
    private TrafficInfoAdapter messageAdapter;
    private MessageApi dataSource;
    private List<Message> messages;


    private boolean initialLoad = true;
    private boolean loadFailed = false;
    private int totalCount = 0;
    /**
     * The next page to request; it starts at 1 and changes only on refresh or after a successful
     * load.
     */
    private int pageIndex = 1;
    /**
     * Read when a result arrives, not when its task starts, so it reflects the last listener that
     * fired.
     */
    private boolean refreshing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.base_pulltolistviewcopy);
        setTitle("交通事故");
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.prlvbase1);
        refreshLayout = (RefreshLayout) findViewById(R.id.pull_to_layout1);
        RefreshHelper.setup(refreshLayout);


        messages = new ArrayList<Message>();
        messageAdapter = new TrafficInfoAdapter(this, messages, LocationConstants.TRAFFIC_STATUS);
        listView.setAdapter(messageAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always restarts from page 1, whatever has been loaded before.
                pageIndex = 1;
                refreshing = true;
                new MessageLoadTask().execute(pageIndex + "");
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // pageIndex is left as it is because each successful load has already moved it to
                // the next page.
                refreshing = false;
                new MessageLoadTask().execute(pageIndex + "");
            }
        });
        // Created after the listeners are attached; a task started before this line would find
        // dataSource null.
        dataSource = new MessageApi(this);
    }

    class MessageLoadTask extends AsyncTask<String, Void, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Runs off the UI thread, so the network call in fetchMessages does not block the
            // screen.
            return fetchMessages(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // onPostExecute runs on the UI thread, so handleResult can change the list and the
            // adapter directly.
            handleResult(result);
        }

        protected JSONObject fetchMessages(String... params) {
            return dataSource.getMessages(params[0]);
        }

        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            // A failure status, including one from a null result, skips the list update and shows
            // the server msg, or an empty string when there is none.
            if (JsonFieldUtil.isStatusOk(result)) {
                List<Message> messagesList = (List<Message>) GsonParser.fromJsonObjectData(result,
                        new TypeToken<List<Message>>() {
                        }.getType());
                // A refresh replaces the old items, while load-more keeps them and appends the new
                // page.
                if (refreshing)
                    messages.clear();
                messages.addAll(messagesList);
                messageAdapter.notifyDataSetChanged();
                // The page only advances on success. For example, a refresh loads page 1 and sets
                // 2, and a load-more then loads 2 and sets 3. If a later load fails, the index
                // stays at 3 and the next load-more asks for page 3 again.
                pageIndex++;
                // The number of items received is handed to RefreshHelper together with the mode;
                // the failure path below passes 0.
                RefreshHelper.finishLoad(refreshing, refreshLayout, messagesList.size());
            } else {
                DialogUtil.showTipDialog(TrafficInfoActivity1.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
                RefreshHelper.finishLoad(refreshing, refreshLayout, 0);
            }

        }
    }

}
