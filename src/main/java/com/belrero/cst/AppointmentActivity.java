/*
 * Shows the signed-in user's appointments as a paged list and opens the detail screen for a tapped
 * row. The user number and id are parsed from JSON stored in SharedPreferences. Each page is
 * fetched by a signed POST, and a pull-to-refresh restarts at page 1 and replaces the list, while
 * load-more appends the next page. pageNo, isRefresh and dataList are shared by the listeners, the
 * network callback and the inner adapter, which reads dataList directly and must be refreshed
 * after it changes.
 */
package com.belrero.cst;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.bean.AppointmentItemBean;
import com.belrero.cst.bean.ErrorResultBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.util.ParamsBuilder;
import com.belrero.cst.util.StringUtil;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的预约
 */
public class AppointmentActivity extends BaseActivity {
    private ListView listView;
    private RefreshLayout refreshLayout;
    private ArrayList<AppointmentItemBean.DataBean> dataList;
    /**
     * Holds the next page to request, 1-based, and it only advances on a successful response. For
     * example, a refresh requests page 1 and leaves pageNo at 2, then a load-more requests page 2
     * and leaves it at 3.
     */
    private int pageNo = 1;
    /**
     * Decides whether a successful response replaces dataList (true) or is appended to it (false),
     * and is passed to RefreshHelper.finishLoad.
     */
    private boolean isRefresh = true;

    private String userInfoJson;
    private SharedPreferences spUserInfo;
    private JSONObject userInfo;

    /**
     * These stay empty strings if nothing is stored or the stored JSON cannot be parsed.
     */
    private String userNo = "", userId = "";

    private AppointmentAdapter appointmentAdapter;
    private HttpParams requestParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_appointment);
        initViews();
        loadUserInfo();
        initListeners();
    }

    private void initViews() {
        setTitle("我的预约");
        spUserInfo = getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);
        listView = (ListView) findViewById(R.id.listView0315);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
        dataList = new ArrayList<>();
        appointmentAdapter = new AppointmentAdapter(AppointmentActivity.this);
        listView.setAdapter(appointmentAdapter);
    }

    private void initListeners() {
        RefreshHelper.setup(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                isRefresh = true;
                loadAppointments("" + pageNo);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // pageNo is left as is, so load-more asks for the page after the last successful
                // one.
                isRefresh = false;
                loadAppointments("" + pageNo);
            }
        });
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo() {
        userInfoJson = spUserInfo.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ", userInfoJson);
        // Stored strings of two characters or fewer, such as "" or "{}", are skipped and the
        // previous ids are kept.
        if (userInfoJson.length() > 2) {
            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoJson);
                // userNo is assigned before userId is read, so if "userId" is missing the
                // exception leaves a new userNo paired with the old userId.
                userNo = userInfo.getString("userno");
                userId = userInfo.getString("userId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 执行请求数据
     */
    public void loadAppointments(String page) {
        // Re-reads the stored ids on every request, so each page uses whatever user is currently
        // saved.
        loadUserInfo();
        requestParams = new ParamsBuilder().build();
        // userId and page must be added before signing, because the signature is computed over
        // requestParams as they stand at that moment.
        requestParams.put("userId", userId);
        requestParams.put("page", page);
        String requestUrl = ApiClient.GetStaticMethodURLByFunCode("police/fetchTouristBsn");
        com.lzy.okgo.request.PostRequest request = OkGo.post(requestUrl)
                .cacheMode(CacheMode.NO_CACHE).params(requestParams)
                .params("sign", StringUtil.signWithKeyPrefix(requestParams));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                AppointmentItemBean res = JsonParser.fromJson(data, AppointmentItemBean.class);
                if (res != null && res.getStatus().equals("OK")) {
                    // Only a refresh clears the old rows, and load-more keeps them and appends the
                    // new page.
                    if (isRefresh)
                        dataList.clear();
                    dataList.addAll(res.getData());
                    appointmentAdapter.refresh();
                    // Incremented only here, so a failed load-more retries the same page next
                    // time.
                    pageNo++;
                    // Receives the number of rows this page returned, while the failure paths pass
                    // 0.
                    RefreshHelper.finishLoad(isRefresh, refreshLayout, res.getData().size());
                    DialogUtil.dismissLoadingDialog();
                } else {
                    RefreshHelper.finishLoad(isRefresh, refreshLayout, 0);
                    ErrorResultBean errRes = JsonParser.fromJson(data, ErrorResultBean.class);
                    // The same body is parsed again as an error bean to show its message, and
                    // nothing is shown if that parse yields null.
                    if (errRes != null)
                        DialogUtil.showToast(AppointmentActivity.this, errRes.getMsg());
                }
            }

            @Override
            public void onCacheSuccess(String data, Call call) {
                // Forwards cached data through the normal success path, and the null response is
                // safe because onSuccess never reads it.
                onSuccess(data, call, null);
            }

            @Override
            public void onAfter(String data, Exception e) {
                super.onAfter(data, e);
                // Runs after both success and error, so the loading dialog is dismissed even on
                // paths that did not dismiss it themselves.
                DialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                RefreshHelper.finishLoad(isRefresh, refreshLayout, 0);
                DialogUtil.dismissLoadingDialog();
            }
        });
    }

    /**
     * Caches the row's child views in the view tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView tvAppointmentNo, tvName, tvDate, tvTime, tvSubmitTime;
        LinearLayout llContainer;
    }

    /**
     * The adapter has no list of its own and reads the outer dataList, so getCount and getView
     * reflect it only after refresh() is called.
     */
    public class AppointmentAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public AppointmentAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final AppointmentItemBean.DataBean rowData = dataList.get(position);
            View view;
            ViewHolder holder;
            // A null convertView means no row can be recycled, so a new row is inflated and its
            // holder is attached as the tag.
            if (convertView == null) {
                view = inflater.inflate(R.layout.activity_appointment_item, null);
                holder = new ViewHolder();
                holder.llContainer = (LinearLayout) view.findViewById(R.id.ll_1);
                holder.tvAppointmentNo = (TextView) view.findViewById(R.id.tv_yuyue);
                holder.tvName = (TextView) view.findViewById(R.id.tv_name);
                holder.tvDate = (TextView) view.findViewById(R.id.tv_data);
                holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
                holder.tvSubmitTime = (TextView) view.findViewById(R.id.tv_stime);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Binding runs for both new and recycled rows, so every field is overwritten with this
            // position's data.
            bindItem(holder, rowData, position);
            return view;
        }

        /**
         * 打开详情
         *
         * @param model
         */
        private void openDetail(AppointmentItemBean.DataBean model) {
            // Passes the stored user number and id together with the row's lvsdono as "sdono", and
            // starts the screen for a result with request code 20001.
            Intent intentDetail = new Intent(context, PoliceMyBusinessInfoActivity.class);
            Bundle b = new Bundle();
            b.putString("userno", userNo);
            b.putString("userId", userId);
            b.putString("sdono", model.getLvsdono());
            b.putString("backFlag", "0");
            intentDetail.putExtras(b);
            startActivityForResult(intentDetail, 20001);
            ActivityUtil.applyPushLeft(AppointmentActivity.this);
        }

        public void refresh() {
            this.notifyDataSetChanged();
        }

        private void bindItem(ViewHolder holder, final AppointmentItemBean.DataBean rowData, int position) {
            holder.tvDate.setText(rowData.getLvdbookingdate());
            holder.tvTime.setText(rowData.getLvsbotime());
            holder.tvName.setText(rowData.getSbusname());
            holder.tvAppointmentNo.setText("预约号：" + rowData.getLvsdono());
            holder.tvSubmitTime.setText("申请时间：" + rowData.getCommiteTime());
            // The listener is replaced on each bind, so a recycled row opens the item it currently
            // shows and not the one it was created for.
            holder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(rowData);
                }
            });
        }
    }
}
