/*
 * Shows a paged list of violation messages fetched from a server. Pull-to-refresh reloads the
 * first page and load-more appends the next one. onCreate binds the views and opens preferences,
 * then sets up the adapter and the listeners. Each load reads the stored user record for userId,
 * builds signed POST params, and on success either replaces or extends the shared violations list,
 * which the inner adapter renders through view holders. The page counter and the refreshing flag
 * are shared by the listeners and the callback: the flag chooses replace or append, and page
 * advances only after a successful response.
 */
package com.belrero;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.belrero.cst.R;
import com.belrero.cst.bean.ErrorResultBean;
import com.belrero.cst.bean.ViolationBean;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.util.ParamsBuilder;
import com.belrero.cst.util.StringUtil;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.DialogUtil;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ViolationInfoActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.swipe_layout)
    RefreshLayout swipeLayout;

    /**
     * Next page to request. It starts at 1, pull-to-refresh resets it to 1, and each successful
     * load increments it, so load-more asks for the page after the last one received.
     */
    private int page = 1;
    /**
     * True when the pending request is a refresh whose result replaces the list, false for
     * load-more, which appends. The callback reads it when the response arrives, so it reflects
     * the latest trigger.
     */
    private boolean refreshing = true;
    private ViolationAdapter adapter;
    /**
     * Backing list shared with the adapter; setupList creates it before any listener can start a
     * load.
     */
    private ArrayList<ViolationBean.DataBean> violations;
    private SharedPreferences prefs;
    private HttpParams params;

    // for login,get user info
    private JSONObject userInfo;
    private String userId = "";
    private String isLogin = "";
    private String pendingText = "";
    private String extraText = "";
    private String userInfoJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_violation_info);
        // Binding must come before setupList and setupRefresh, which use listView and swipeLayout.
        ButterKnife.bind(this);

        // loadUserInfo reads prefs on every load, so it is set before the listeners are attached.
        prefs = this.getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);

        setupList();
        setupRefresh();
    }

    private void setupList() {
        setTitle("违章提醒");
        violations = new ArrayList<>();
        adapter = new ViolationAdapter(this);
        listView.setAdapter(adapter);
    }

    private void setupRefresh() {
        RefreshHelper.setup(swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Example: after pages 1 and 2 have loaded, page is 3. A refresh sets it back to 1
                // and sets refreshing, so the response clears the list before adding.
                page = 1;
                refreshing = true;
                loadViolations(page + "");
            }
        });
        swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // page is left unchanged, so this requests the next page that has not been loaded
                // yet.
                refreshing = false;
                loadViolations(page + "");
            }
        });
    }

    public void loadViolations(String page) {
        // Rereads the stored user before each request; with no stored record userId is sent empty.
        loadUserInfo();
        params = new ParamsBuilder().build();
        // add request params
        params.put("bsnType", "2", new boolean[0]);
        params.put("page", page, new boolean[0]);
        // The sign is computed from params as they stand after these puts, so any new parameter
        // must be put here, before the request is built.
        params.put("userId", userId, new boolean[0]);
        ((com.lzy.okgo.request.PostRequest) OkGo.post(ApiClient.GetStaticMethodURLByFunCode("contact/fetchMsgList")).cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .params("sign", StringUtil.signWithKeyPrefix(params), new boolean[0]))
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call call, Response response2) {
                        ViolationBean result = JsonParser.fromJson(response, ViolationBean.class);
                        // A null parse or any status other than OK goes to the error branch.
                        if (result != null && result.getStatus().equals("OK")) {
                            // Example: with 10 rows shown and 10 returned, a refresh leaves 10
                            // rows and a load-more leaves 20.
                            if (refreshing)
                                violations.clear();
                            violations.addAll(result.getData());
                            adapter.refresh();
                            // Advances the activity's page field; the method's page parameter
                            // shadows it inside loadViolations.
                            ViolationInfoActivity.this.page++;
                            // RefreshHelper gets the mode and the number of items this response
                            // returned.
                            RefreshHelper.finishLoad(refreshing, swipeLayout, result.getData().size());

                            DialogUtil.dismissLoadingDialog();
                        } else {
                            ErrorResultBean errorResult = JsonParser.fromJson(response, ErrorResultBean.class);
                            if (errorResult != null)
                                DialogUtil.showToast(ViolationInfoActivity.this, errorResult.getMsg());
                            // On failure the list and page stay as they were, so a retry requests
                            // the same page.
                            RefreshHelper.finishLoad(refreshing, swipeLayout, 0);
                        }

                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        // A cached body goes through the same parsing, with no response object.
                        onSuccess(s, call, null);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // The loading dialog is dismissed here as well as in onSuccess and
                        // onError.
                        DialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed request reports zero items and does not advance page.
                        RefreshHelper.finishLoad(refreshing, swipeLayout, 0);
                        DialogUtil.dismissLoadingDialog();
                    }
                });
    }

    public void loadUserInfo() {
        // The stored user record is a JSON string; the empty default means nothing is stored.
        userInfoJson = prefs.getString("cst_userInfoData", "");
        // Cleared first so that a missing or unparsable record leaves userId empty rather than
        // holding a previous value.
        userId = "";
        Log.i("cst_userInfoData ===== ", userInfoJson);
        // Values of two characters or fewer, such as "{}", are not parsed.
        if (userInfoJson.length() > 2) {
            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoJson);
                // If userId is absent, getString throws before isLogin is read, so isLogin keeps
                // its earlier value and userId stays empty.
                userId = userInfo.getString("userId");
                isLogin = userInfo.getString("isLogin");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            isLogin = "0";
            Log.i("isLogin ===== ", isLogin);
        }
    }

    /**
     * Reads the activity's violations list directly and keeps no copy, so changes to the list
     * appear after refresh calls notifyDataSetChanged.
     */
    public class ViolationAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context _context;

        public ViolationAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            _context = context;
        }

        @Override
        public int getCount() {
            return violations.size();
        }

        @Override
        public Object getItem(int position) {
            return violations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViolationBean.DataBean record = violations.get(position);
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is given. The holder is stored as the
            // tag, so recycled rows reuse their looked-up TextViews.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.violation_item, null);
                holder = new ViewHolder();
                // bind view
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.carNumView = (TextView) convertView.findViewById(R.id.tv_carnum);
                holder.numView = (TextView) convertView.findViewById(R.id.tv_num);
                holder.moneyView = (TextView) convertView.findViewById(R.id.tv_money);
                holder.scoreView = (TextView) convertView.findViewById(R.id.tv_fen);
                holder.noticeView = (TextView) convertView.findViewById(R.id.tv_notice);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindItem(holder, record, position);
            return convertView;
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        /**
         * Every text field is set on each bind, so a recycled row never shows values from an
         * earlier record.
         */
        private void bindItem(ViewHolder holder, ViolationBean.DataBean record, int position) {

            holder.carNumView.setText(record.getLicensePlate());
            holder.scoreView.setText(record.getViolateScore());
            holder.moneyView.setText(record.getViolateFine());
            holder.noticeView.setText(record.getSubTitle());
            holder.titleView.setText(record.getTitle());
            holder.timeView.setText(record.getCreateTime());
            holder.numView.setText(record.getViolateNumber());
        }
    }

    /**
     * Static, so a holder keeps no reference to the activity.
     */
    static class ViewHolder {
        // views of one violation row
        TextView moneyView;
        TextView scoreView;
        TextView carNumView;
        TextView noticeView;
        TextView titleView;
        TextView timeView;
        TextView numView;
    }
}
