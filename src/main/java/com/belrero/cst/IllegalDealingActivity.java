/*
 * Shows the list of handled violations for one plate, loaded page by page from a signed POST
 * request, replaced on pull-down and extended on load-more. onCreate binds the views, reads the
 * plate from the intent, shows a loading dialog, opens the shared preferences and wires the swipe
 * layout. Each refresh or load callback then calls loadData with the current page. On success
 * loadData writes the three totals, clears or extends violationList and advances page.
 * ViolationAdapter reads violationList directly, so the list is changed before adapter.refresh is
 * called.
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
import com.lzy.okgo.model.HttpParams;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.bean.ErrorResultBean;
import com.belrero.cst.bean.ViolateDealedListBean;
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

public class IllegalDealingActivity extends BaseActivity {
    @BindView(R.id.swipe_layout)
    RefreshLayout swipeLayout;
    @BindView(R.id.tvCarNum)
    TextView tvCarNum;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.violateNumber)
    TextView violateNumber;
    @BindView(R.id.violateFine)
    TextView violateFine;
    @BindView(R.id.violateScore)
    TextView violateScore;

    /**
     * Shared by loadData, which fills it, and ViolationAdapter, which reads it for every row; it
     * is created in onCreate before the adapter.
     */
    private ArrayList<ViolateDealedListBean.DataBean.ListBean> violationList;
    private ViolationAdapter adapter;
    private String userId = "";
    private String plateNumber = "";
    private String userInfoJson;
    private JSONObject userInfo;
    private SharedPreferences prefs;
    /**
     * The next page to request. It is set to 1 on pull-down and incremented after each successful
     * response, so load-more asks for the page after the last one received.
     */
    private int page = 1;
    /**
     * True for a pull-down refresh, which replaces the list, and false for load-more, which
     * appends to it. It is also passed to RefreshHelper.finishLoad on every outcome.
     */
    private boolean refreshing = true;
    private HttpParams params;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setBaseContentLayout(R.layout.illegal_dealing);
        setTitle("已处理违章");
        ButterKnife.bind(this);
        // The plate comes from the "hphm" intent extra and is sent unchanged in each request,
        // while the label shows it after the "湘" prefix.
        plateNumber = getIntent().getStringExtra("hphm");
        tvCarNum.setText("湘" + plateNumber);
        violationList = new ArrayList<>();
        DialogUtil.showLoadingDialog(this, "加载中...");
        // prefs must be set before the first loadData call, since loadUserInfo reads it on every
        // request.
        prefs = getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);

        adapter = new ViolationAdapter(this);
        listView.setAdapter(adapter);
        setupSwipeRefresh();
    }

    private void setupSwipeRefresh() {
        RefreshHelper.setup(swipeLayout);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page before loading makes a pull-down start again from the first page.
                page = 1;
                //加载数据
                refreshing = true;
                loadData("" + page);

            }
        });
        swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                refreshing = false;
                // Load-more reuses page, which the last successful response already advanced.
                loadData("" + page);
            }
        });
    }

    public void loadData(String pages) {

        // Reading the user id on each call picks up whatever is stored in preferences at that
        // moment.
        loadUserInfo();

        params = new ParamsBuilder().build();
        params.put("userId", userId);
        params.put("page", pages);
        params.put("hphm", plateNumber);

        // The sign parameter is computed from params after userId, page and hphm have been put,
        // and is sent alongside them. The tag lets OkGo cancel this request by that tag.
        com.lzy.okgo.request.PostRequest request = (com.lzy.okgo.request.PostRequest) OkGo.post(ApiClient.GetStaticMethodURLByFunCode("home/getUserViolateDealedList"))
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .params("sign", StringUtil.signWithKeyPrefix(params))
                .tag("searchButtonss");

        request.execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ViolateDealedListBean bean = JsonParser.fromJson(s, ViolateDealedListBean.class);
                        if (bean != null && bean.getStatus().equals("OK")) {
                            if (bean != null) {
                                //更新界面
                                violateNumber.setText(bean.getData().getViolateNumber());
                                violateFine.setText(bean.getData().getViolateFine());
                                violateScore.setText(bean.getData().getViolateScore());
                                // Example: a refresh of page 1 returning 10 items leaves 10 rows
                                // and page 2. A load-more that then returns 4 items gives 14 rows
                                // and page 3.
                                if (refreshing) {
                                    violationList.clear();
                                }
                                violationList.addAll(bean.getData().getList());
                                adapter.refresh();
                                page++;
                                //刷新视图
                                RefreshHelper.finishLoad(refreshing, swipeLayout, bean.getData().getList().size());
                                DialogUtil.dismissLoadingDialog();
                            }
                        } else {
                            // A non-OK status is parsed again as an error result, and its message
                            // is shown. If that parse gives null, the fixed fallback text is shown
                            // instead. finishLoad is still called, with 0 items.
                            ErrorResultBean erb  = JsonParser.fromJson(s, ErrorResultBean.class);
                            DialogUtil.showToast(IllegalDealingActivity.this, erb != null ? erb.getMsg() : "加载失败");
                            RefreshHelper.finishLoad(refreshing, swipeLayout, 0);
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        // Cached text is handled the same way as a network reply, with no Response
                        // object.
                        onSuccess(s, call, null);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // onAfter runs once the request is over, so the loading dialog shown in
                        // onCreate is dismissed on failure as well as on success.
                        DialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        DialogUtil.dismissLoadingDialog();
                        // Ending the load here with 0 items matches the non-OK branch, so both
                        // failure paths report to RefreshHelper in the same way.
                        RefreshHelper.finishLoad(refreshing, swipeLayout, 0);

                    }
                });
    }

    public void loadUserInfo() {
        userInfoJson = prefs.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ", userInfoJson);
        // A length above 2 skips an empty value and a bare "{}". If parsing or the userId lookup
        // throws, userId keeps its earlier value, which starts as an empty string.
        if (userInfoJson.length() > 2) {
            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoJson);
                userId = userInfo.getString("userId");
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }

    }

    /**
     * Keeps a row's text views in the row view's tag, so a recycled row skips the findViewById
     * calls.
     */
    static class ViolationViewHolder {
        TextView fineText;
        TextView scoreText;
        TextView timeText;
        TextView addressText;
        TextView departmentText;
        TextView detailText;
        TextView dealTimeText;
    }

    public class ViolationAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public ViolationAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reads the activity's violationList, so the row count follows whatever loadData last
            // left there.
            return violationList.size();
        }

        @Override
        public Object getItem(int position) {
            return violationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            final ViolateDealedListBean.DataBean.ListBean bean = violationList.get(position);
            ViolationViewHolder holder = null;
            // A new row is inflated only when no recycled view is given; otherwise its holder is
            // taken back from the tag set here.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.illegal_item, null);
                holder = new ViolationViewHolder();
                holder.scoreText = (TextView) convertView.findViewById(R.id.iq_text_kcjf);
                holder.fineText = (TextView) convertView.findViewById(R.id.iq_text_fkje);
                holder.timeText = (TextView) convertView.findViewById(R.id.iq_text_wzsj);
                holder.addressText = (TextView) convertView.findViewById(R.id.iq_text_wzdd);
                holder.departmentText = (TextView) convertView.findViewById(R.id.sldw);
                holder.detailText = (TextView) convertView.findViewById(R.id.iq_text_wztl);
                holder.dealTimeText = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViolationViewHolder) convertView.getTag();
            }
            bindView(holder, bean, position);
            return convertView;
        }

        /**
         * Called by loadData after violationList changes, so the list view redraws its rows.
         */
        public void refresh() {
            notifyDataSetChanged();
        }

        private void bindView(ViolationViewHolder holder, ViolateDealedListBean.DataBean.ListBean bean, int position) {
            holder.fineText.setText(bean.getFkje());
            // The score is wrapped in text, so a getWfjfs of "3" shows as 扣3分; the other fields
            // are shown as received.
            holder.scoreText.setText("扣" + bean.getWfjfs() + "分");
            holder.addressText.setText(bean.getWfdz());
            holder.timeText.setText(bean.getWfsj());
            holder.dealTimeText.setText(bean.getDealTime());
            holder.departmentText.setText(bean.getFxjgmc());
            holder.detailText.setText(bean.getViolateDetail());
        }

    }

}
