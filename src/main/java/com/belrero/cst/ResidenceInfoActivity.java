/*
 * Shows a paged list of residence-permit reminder messages, fetched with a signed OkGo POST.
 * Pulling down requests page 1 and replaces the list when the reply arrives; pulling up requests
 * the stored page and appends it. The page counter and isRefresh are shared by both gestures and
 * the response callback, and page advances only after an OK reply. The inner adapter renders rows
 * straight from beanList, so the list must be changed before refreshData is called.
 */
package com.belrero.cst;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.bean.ErrorResultBean;
import com.belrero.cst.bean.ResidenceBean;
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

public class ResidenceInfoActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.swipe_layout)
    RefreshLayout swipeLayout;

    private ArrayList<ResidenceBean.DataBean> beanList;
    private ResidenceAdapter adapter;
    /**
     * Next page to request on load-more. After a refresh reply it is reset to 1 and then
     * incremented, so the next load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Decides between replacing and appending in onSuccess. It is read when the reply arrives, not
     * when the request was sent.
     */
    private boolean isRefresh = true;
    private HttpParams params;
    private SharedPreferences prefs;
    private String userInfoJson;
    private JSONObject userJson;
    private String userId = "";
    private String isLogin = "";
    private String cachedSign = "";
    private String cachedToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_violation_info);
        // Must run before initViews, which uses the bound listView.
        ButterKnife.bind(this);
        prefs = getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);
        initViews();
        initRefresh();
    }

    private void initViews() {
        setTitle("居住证提醒");
        beanList = new ArrayList<>();
        adapter = new ResidenceAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initRefresh() {
        RefreshHelper.setup(swipeLayout);
        // 下拉刷新
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                isRefresh = true;
                // The page field is not reset here. That happens in onSuccess, and only when the
                // reply is OK.
                loadPage("1");
            }
        });
        //上拉加载
        swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                isRefresh = false;
                loadPage(page + "");
            }
        });
    }

    public void loadPage(String page) {
        // The user profile is reread for every request, so a login or logout since the last page
        // is picked up.
        loadUserInfo();
        params = new ParamsBuilder().build();
        params.put("bsnType", "3", new boolean[0]);
        params.put("page", page, new boolean[0]);
        params.put("userId", userId, new boolean[0]);

        // The sign is computed over the built params, including bsnType, page and userId. It is
        // added after them, so it does not cover itself.
        OkGo.post(ApiClient.GetStaticMethodURLByFunCode("contact/fetchMsgList"))
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .params("sign", StringUtil.signWithKeyPrefix(params), new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ResidenceBean resultBean = JsonParser.fromJson(s, ResidenceBean.class);
                        // A missing bean or a status other than OK is handled as an error. The
                        // reply is parsed again as an error bean to show its msg, and the gesture
                        // is ended with zero items.
                        if (resultBean == null || !resultBean.getStatus().equals("OK")) {
                            ErrorResultBean errorResultBean = JsonParser.fromJson(s, ErrorResultBean.class);
                            if (errorResultBean != null) {
                                DialogUtil.showToast(ResidenceInfoActivity.this, errorResultBean.getMsg());
                            }
                            RefreshHelper.finishLoad(isRefresh, swipeLayout, 0);
                        } else {
                            // Example: a refresh reply with 10 items clears the list, sets page to
                            // 1, appends the 10 items and then bumps page to 2.
                            if (isRefresh) {
                                beanList.clear();
                                ResidenceInfoActivity.this.page = 1;
                            }
                            beanList.addAll(resultBean.getData());
                            adapter.refreshData();
                            ResidenceInfoActivity.this.page++;
                            // Hands the mode and the number of items received to RefreshHelper to
                            // end the pull gesture.
                            RefreshHelper.finishLoad(isRefresh, swipeLayout, resultBean.getData().size());
                            DialogUtil.dismissLoadingDialog();
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        // A cached reply takes the same path as a network reply, only without a
                        // Response object.
                        onSuccess(s, call, null);
                    }

                    @Override
                    public void onAfter(String cache, Exception e) {
                        super.onAfter(cache, e);
                        // onAfter runs once the request has finished, whatever the outcome, so the
                        // loading dialog is dismissed on errors too.
                        DialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogUtil.dismissLoadingDialog();
                        // Ends the pull gesture with zero items and leaves the list and page
                        // unchanged.
                        RefreshHelper.finishLoad(isRefresh, swipeLayout, 0);
                    }
                });
    }

    /**
     * A saved profile longer than two characters supplies userId and isLogin; otherwise both are
     * reset to logged-out values. A parse failure leaves the previous values in place.
     */
    public void loadUserInfo() {
        userInfoJson = prefs.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ", userInfoJson);
        if (userInfoJson.length() > 2) {
            userJson = null;
            try {
                userJson = new JSONObject(userInfoJson);
                userId = userJson.getString("userId");
                isLogin = userJson.getString("isLogin");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            userId = "";
            isLogin = "0";
            Log.i("isLogin ===== ", isLogin);
        }
    }

    public class ResidenceAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public ResidenceAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the activity's list directly, so the count follows every add or clear once
            // refreshData is called.
            return beanList.size();
        }

        @Override
        public Object getItem(int position) {
            return beanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ResidenceBean.DataBean bean = beanList.get(position);
            ViewHolder viewHolder;
            // Rows are recycled: a new row caches its views and its title's layout colour in a
            // ViewHolder stored as the row's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.residence_item, null);
                viewHolder = new ViewHolder();
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                // Captured from the freshly inflated layout, before any status colour is applied,
                // so that recycled rows can get the default back.
                viewHolder.titleColors = viewHolder.titleView.getTextColors();
                viewHolder.infoView = (TextView) convertView.findViewById(R.id.tv_info);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.idCardView = (TextView) convertView.findViewById(R.id.tv_idcard);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            bindItem(viewHolder, bean, position);
            return convertView;
        }

        public void refreshData() {
            notifyDataSetChanged();
        }

        private void bindItem(ViewHolder holder, ResidenceBean.DataBean bean, int position) {

            holder.infoView.setText(bean.getJzzshyj());

            holder.nameView.setText(bean.getXm().toString());
            holder.idCardView.setText(bean.getGmsfhm().toString());
            holder.titleView.setText(bean.getTitle());
            holder.timeView.setText(bean.getCreateTime());
            // Status "1" turns the title green and "2" turns it red. Any other value restores the
            // layout colour, which is needed because a recycled row may still carry another row's
            // colour.
            if ("1".equals(bean.getJzzsh())) {
                holder.titleView.setTextColor(Color.rgb(133, 207, 60));
            } else if ("2".equals(bean.getJzzsh())) {
                holder.titleView.setTextColor(Color.rgb(220, 50, 28));
            } else {
                holder.titleView.setTextColor(holder.titleColors);
            }

        }
    }

    static class ViewHolder {
        TextView infoView, idCardView, nameView, timeView, titleView;
        ColorStateList titleColors;

    }

}
