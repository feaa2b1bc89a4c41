/*
 * Lists system messages page by page, with pull-to-refresh and load-more on a RefreshLayout. A
 * refresh restarts at page 1 and replaces the list; a load-more requests the next page and appends
 * to it. Each request rereads the user id from preferences, sends bsnType 4, page and userId plus
 * a signature computed over them, and posts without caching. MessageAdapter renders the shared
 * messages list directly, so every change to it is followed by adapter.refresh().
 */
package com.belrero.cst;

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
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.bean.ErrorResultBean;
import com.belrero.cst.bean.SystemInfoBean;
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

public class SystemInfoActivity extends BaseActivity {

    private JSONObject userInfo;
    private HttpParams params;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.swipe_layout)
    RefreshLayout swipeLayout;
    /**
     * The next page to request. It advances only on a successful response, so a failed load-more
     * retries the same page.
     */
    private int pageIndex = 1;
    /**
     * True makes a successful response replace the list; false appends to it.
     */
    private boolean isRefreshing = true; // 是否是下拉刷新
    private SharedPreferences preferences;
    private String userId = "";
    private String userInfoData;
    private String isLogin = "";
    private String filter = "";
    private String tempValue = "";

    private MessageAdapter adapter;
    /**
     * Shared with MessageAdapter, which reads it for count, items and rows.
     */
    private ArrayList<SystemInfoBean.DataBean> messages;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_violation_info);
        // Binding must follow setBaseContentLayout so the views exist, and must precede initList,
        // which uses listView.
        ButterKnife.bind(this);
        preferences = getSharedPreferences(AppConstants.packageName,
                Context.MODE_PRIVATE);
        initList();
        initRefresh();
    }

    private void initList() {
        setTitle("系统消息");
        messages = new ArrayList<SystemInfoBean.DataBean>();
        adapter = new MessageAdapter(SystemInfoActivity.this);
        listView.setAdapter(adapter);
    }

    private void initRefresh() {
        RefreshHelper.setup(swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Example: after two successful pages pageIndex is 3; a pull resets it to 1 and
                // the response replaces all rows.
                pageIndex = 1;
                isRefreshing = true;
                requestMessages("" + pageIndex);
            }
        });
        swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more keeps pageIndex, so it asks for the page after the last successful
                // one.
                isRefreshing = false;
                requestMessages("" + pageIndex);
            }
        });
    }

    /**
     * Rereads userId from preferences on every request so a login change is picked up. userId
     * is empty while no user is stored.
     */
    public void requestMessages( String page) {
        loadUserInfo();
        params = new ParamsBuilder()
                .build();
        // All plain parameters are put before signing, so the sign value added below covers them.
        params.put("bsnType", "4", new boolean[0]);
        params.put("page", page, new boolean[0]);
        params.put("userId", userId, new boolean[0]);
        OkGo.post(ApiClient.GetStaticMethodURLByFunCode("contact/fetchMsgList"))
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .params("sign", StringUtil.signWithKeyPrefix(params), new boolean[0])
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(String response, Call call, Response r) {
                        SystemInfoBean bean = JsonParser.fromJson(response, SystemInfoBean.class);
                        // Only status "OK" counts as success. Any other body is reparsed as
                        // ErrorResultBean, and its msg is shown as a toast if parsing works.
                        if (bean != null && bean.getStatus().equals("OK")) {
                            if (isRefreshing) {
                                messages.clear();
                            }
                            messages.addAll(bean.getData());
                            adapter.refresh();
                            // Example: page 1 succeeds and pageIndex becomes 2, which the next
                            // load-more sends.
                            pageIndex += 1;
                            // The received item count is passed to RefreshHelper to end the
                            // refresh or load state; the failure paths pass 0.
                            RefreshHelper.finishLoad(isRefreshing, swipeLayout, bean.getData().size());
                            DialogUtil.dismissLoadingDialog();
                        } else {
                            RefreshHelper.finishLoad(isRefreshing, swipeLayout, 0);
                            ErrorResultBean error = JsonParser.fromJson(response, ErrorResultBean.class);
                            if (error != null) {
                                DialogUtil.showToast(SystemInfoActivity.this, error.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onCacheSuccess(String response, Call call) {
                        // Cached responses take the same path as network ones, with no Response
                        // object.
                        onSuccess(response, call, null);
                    }


                    @Override
                    public void onAfter(String response, Exception e) {
                        super.onAfter(response, e);
                        // Runs after success or failure, so the loading dialog is dismissed on
                        // every outcome.
                        DialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        RefreshHelper.finishLoad(isRefreshing, swipeLayout, 0);
                        DialogUtil.dismissLoadingDialog();
                    }
                });

    }

    /**
     * Values of two characters or fewer, such as an empty string or {}, mean no stored user:
     * userId becomes empty and isLogin "0". If the JSON fails to parse, both keep their earlier
     * values. If only isLogin is missing, userId is still updated.
     */
    public void loadUserInfo() {
        userInfoData = preferences.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ", userInfoData);
        if (userInfoData.length() > 2) {

            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoData);
                userId = userInfo.getString("userId");
                isLogin = userInfo.getString("isLogin");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            userId = "";
            isLogin = "0";
            Log.i("isLogin ===== ", isLogin);
        }

    }

    /**
     * Caches the three TextViews of a row in its tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView timeView;
        TextView titleView;
        TextView infoView;
    }

    public class MessageAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public MessageAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they change as soon as the list is cleared.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SystemInfoBean.DataBean bean = messages.get(position);
            ViewHolder holder = null;
            // Rows are inflated only when no recycled view is given; a recycled view's holder
            // comes back from its tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.systeminfo_item, null);
                holder = new ViewHolder();
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.infoView = (TextView) convertView.findViewById(R.id.tv_info);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindItem(holder, bean, position);

            return convertView;
        }

        public void refresh() {
            this.notifyDataSetChanged();
        }

        private void bindItem(ViewHolder holder, SystemInfoBean.DataBean bean, int position) {
            // Visibility is set in both branches because a recycled row may still carry the state
            // of the message it showed before.
            if (bean.getSubTitle() != null && !bean.getSubTitle().equals("")) {
                holder.infoView.setVisibility(View.VISIBLE);
                holder.infoView.setText(bean.getSubTitle());
            } else {
                holder.infoView.setVisibility(View.GONE);
            }
            holder.titleView.setText(bean.getTitle());
            holder.timeView.setText(bean.getCreateTime());
        }
    }

}
