/*
 * Shows the stored user's messages in a list with pull-to-refresh and load-more, fetching them
 * page by page from the server. A pull sets page to 1 and refreshing to true, so the next
 * successful response replaces the list; a load-more keeps page and appends instead. loadMessages
 * first reloads userId from shared preferences through loadUserInfo, then posts a signed request.
 * On success it adds the page's items, advances page and redraws the list. MessageAdapter reads
 * the outer messages list directly, so the request callback and the adapter share that list.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.bean.ErrorResultBean;
import com.belrero.cst.bean.NewMsgBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.util.ImageLoaderUtil;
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

public class NewMsgActivity extends BaseActivity {
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.swipe_layout)
    RefreshLayout swipeLayout;

    private MessageAdapter adapter;
    /**
     * This list backs the adapter, which indexes it directly, so each change must be followed by
     * adapter.refresh().
     */
    private ArrayList<NewMsgBean.DataBean> messages;
    /**
     * Holds the next page to request. It is reset to 1 by a pull and increased only after a
     * successful response, so after pages 1 and 2 load it holds 3.
     */
    private int page = 1;
    /**
     * When true, the next successful response clears messages before adding; when false, it
     * appends.
     */
    private boolean refreshing = true;      //是否是手动下拉的数据刷新
    private HttpParams params;
    private SharedPreferences sharedPrefs;
    private String userInfoData, userId = "", isLogin = "";
    private String extraText = "", extraText2 = "";
    private JSONObject userInfo;
    /**
     * Assigned in getView just before bindView uses it, so bindView relies on getView having run
     * first.
     */
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_violation_info);
        // Binding must come after the content layout is set, or the two required views could not
        // be found.
        ButterKnife.bind(this);
        // Must be set before any load, because loadUserInfo reads from it.
        sharedPrefs = getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);
        initViews();
        initListeners();
    }

    private void initViews() {
        setTitle("我的消息");
        messages = new ArrayList<>();
        adapter = new MessageAdapter(this);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        RefreshHelper.setup(swipeLayout);
        // 设置下拉刷新回调
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always restarts from page 1, whatever pages were loaded before.
                page = 1;
                refreshing = true;
                loadMessages(page + "");
            }
        });
        // 设置上拉加载
        swipeLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // page already points past the last loaded page, so this requests the following
                // one and appends it.
                refreshing = false;
                loadMessages(page + "");
            }
        });
    }

    //加载数据
    public void loadMessages(String pageNum) {
        // Reread on every request, so a login or logout since the last load changes the userId
        // that is sent.
        loadUserInfo();
        params = new ParamsBuilder().build();
        params.put("bsnType", "1", new boolean[0]);
        params.put("page", pageNum, new boolean[0]);
        params.put("userId", userId, new boolean[0]);
        // The sign is computed over params after all fields are put, then added as a separate
        // field, so it covers bsnType, page and userId but not itself.
        OkGo.post(ApiClient.GetStaticMethodURLByFunCode("contact/fetchMsgList"))
                .cacheMode(CacheMode.NO_CACHE).params(params).params("sign", StringUtil.signWithKeyPrefix(params), new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        NewMsgBean newMsgBean = JsonParser.fromJson(s, NewMsgBean.class);
                        // Only a status of "OK" counts as success; anything else, including
                        // unparsable text, goes to the error branch.
                        if (newMsgBean != null && newMsgBean.getStatus().equals("OK")) {
                            if (refreshing) {
                                messages.clear();
                            }
                            messages.addAll(newMsgBean.getData());
                            adapter.refresh();
                            // page advances only here, so a failed load leaves it unchanged and
                            // the next load asks for the same page again.
                            page++;
                            // Gets the number of items on this page; both failure paths below pass
                            // 0 instead.
                            RefreshHelper.finishLoad(refreshing, swipeLayout, newMsgBean.getData().size());
                            DialogUtil.dismissLoadingDialog();
                        } else {
                            RefreshHelper.finishLoad(refreshing, swipeLayout, 0);
                            // The same response text is parsed again as an error body, and its msg
                            // is shown only if parsing succeeds.
                            ErrorResultBean error = JsonParser.fromJson(s, ErrorResultBean.class);
                            if (error != null) {
                                DialogUtil.showTipDialog(NewMsgActivity.this, error.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        // A cached response goes through the same success path, with no Response
                        // object.
                        onSuccess(s, call, null);
                    }

                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        // onAfter runs for both outcomes, so the loading dialog closes even if
                        // neither onSuccess branch dismissed it.
                        DialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        RefreshHelper.finishLoad(refreshing, swipeLayout, 0);
                        DialogUtil.dismissLoadingDialog();
                    }
                });
    }

    //内部类,定义ViewHolder类，用于缓存控件
    static class ViewHolder {
        TextView timeView;
        TextView titleView;
        TextView infoView;
        ImageView picView;
        LinearLayout mainLayout;
    }

    // 自定义数据适配器
    public class MessageAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public MessageAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int i) {
            return messages.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position, so ids change when the list is cleared or reordered.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            imageLoader = ImageLoaderUtil.getImageLoader(context);
            NewMsgBean.DataBean item = messages.get(position);
            ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is passed in; otherwise the holder
            // stored in its tag is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.newmsg_item, null);
                viewHolder = new ViewHolder();
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.infoView = (TextView) convertView.findViewById(R.id.tv_info);
                viewHolder.picView = (ImageView) convertView.findViewById(R.id.iv_news_msg);
                viewHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.ll_main);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            bindView(viewHolder, item, position);
            return convertView;
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        private void bindView(ViewHolder viewHolder, NewMsgBean.DataBean item, int position) {
            viewHolder.infoView.setText(item.getSubTitle());
            viewHolder.titleView.setText(item.getTitle());
            viewHolder.timeView.setText(item.getCreateTime());
            // The same drawable is passed for all three display options of the image.
            imageLoader.displayImage(item.getPic(), viewHolder.picView, ImageLoaderUtil.getDisplayOptions
                    (R.drawable.iv_big_nothing, R.drawable.iv_big_nothing,
                            R.drawable.iv_big_nothing));
            // Copied into a final local so the click listener below keeps this item's url even
            // after the row is reused.
            final String murl = item.getUrl();
            // Only items whose isLink is "1" get a click that opens their url; a recycled row loses
            // the click of the item it showed before.
            viewHolder.mainLayout.setOnClickListener(null);
            if(item.getIsLink().equals("1")) {
                viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, WebActivity.class);
                        intent.putExtra("result", murl);
                        context.startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Reads the user JSON saved under "cst_userInfoData" and sets userId and isLogin from it. If
     * the JSON cannot be parsed or lacks "userId", the exception is only printed and both fields
     * keep their earlier values. If only "isLogin" is missing, userId is still updated, because it
     * is read first.
     */
    public void loadUserInfo() {
        userInfoData = sharedPrefs.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ", userInfoData);
        // Text of two characters or fewer counts as logged out: "" (length 0) and "{}" (length 2)
        // both fall to the else branch.
        if (userInfoData.length() > 2) { // 如果为登录的状态，则加载用户的信息
            userInfo = null; // 当前登录用户的信息
            try {
                userInfo = new JSONObject(userInfoData);
                userId = userInfo.getString("userId");
                isLogin = userInfo.getString("isLogin");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else { // 未登录的情况
            // userId is cleared here so that no earlier account's id is sent.
            userId = "";
            isLogin = "0";
            Log.i("isLogin ===== ", isLogin);
        }
    }
}
