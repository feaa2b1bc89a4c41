/*
 * Lets the user arrange their home channels. onCreate reads the user id from shared preferences
 * and sets up a 4-column grid. It then starts two signed POST requests, one for the user's
 * channels and one for the channels they have not opened, and gives both lists to ChannelAdapter.
 * The replies fill those same list objects later and refresh the adapter. The right button sends
 * the ids of selectedChannels to home/updateMyFunBtn and closes the screen. The request is built
 * from userId, which loadUserInfo must set first.
 */
package com.belrero.cst;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.belrero.cst.adapter.ChannelAdapter;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.bean.ChannelBean;
import com.belrero.cst.bean.ErrorResultBean;
import com.belrero.cst.bean.Home_bt;
import com.belrero.cst.bean.ResultBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.util.StringUtil;
import com.belrero.cst.util.SpacingItemDecoration;
import com.belrero.cst.util.ParamsBuilder;
import com.belrero.cst.util.JsonParser;
import com.belrero.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddChannelActivity extends BaseActivity implements ChannelAdapter.OnChannelChangedListener {
    private RecyclerView recyclerView;
    private ChannelAdapter channelAdapter;
    private View contentView;

    /**
     * Holds the last parsed reply. Both request callbacks write to it, so it holds whichever reply
     * arrived last.
     */
    private Home_bt homeButtonResult;

    private SharedPreferences prefs;
    private JSONObject userInfo;
    private String userInfoData;

    private HttpParams myChannelParams;
    private HttpParams notMyChannelParams;
    private HttpParams updateParams;
    private ParamsBuilder paramsFactory = new ParamsBuilder();

    private List<ChannelBean> selectedChannels;
    private List<ChannelBean> unselectedChannels;
    /**
     * userId stays "" until loadUserInfo finds a stored user. Every request then sends "-1"
     * instead.
     */
    private String userId = "", isLogin = "", cachedText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = View.inflate(this, R.layout.activity_tab_edit, null);
        setBaseContentLayout(contentView);
        setTitle("定制");
        setRightBtn(" 确定  ", R.color.transparent);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.id_tab_recycler_view);

        prefs = getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);
        // Must run before loadChannels so the requests carry the stored userId rather than the
        // empty default.
        loadUserInfo();

        final GridLayoutManager manager = new GridLayoutManager(getBaseContext(), 4);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of type 0 and 2 take the whole row
                boolean isSameType = (channelAdapter.getItemViewType(position) == 0
                        || channelAdapter.getItemViewType(position) == 2);
                return isSameType ? 4 : 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        int space = 5;
        recyclerView.addItemDecoration(new SpacingItemDecoration(space));
        // Must run before the adapter is built. It creates the two list objects the adapter
        // receives, and the async replies later fill those same objects.
        loadChannels();
        // The callbacks in loadChannels call channelAdapter. It is assigned here, right after the
        // requests are started.
        channelAdapter = new ChannelAdapter(getBaseContext(), recyclerView, selectedChannels, unselectedChannels, 1, 1);
        channelAdapter.setOnChannelChangedListener(this);

        recyclerView.setAdapter(channelAdapter);

        // Dismissed when the not-opened request replies or fails.
        DialogUtil.showLoadingDialog(this, "加载中...");
    }


    private void loadChannels() {
        //本频道默认
        selectedChannels = new ArrayList<>();
        // A local builder that shadows the paramsFactory field. onRightClick uses the field.
        ParamsBuilder paramsFactory = new ParamsBuilder();
        myChannelParams = paramsFactory.build();
        if (userId.equals(""))
            myChannelParams.put("userId", "-1");
        else
            myChannelParams.put("userId", userId);
        // The sign is computed from the params before "sign" itself is added, so it covers only
        // userId and whatever the builder added.
        OkGo.post(ApiClient.GetStaticMethodURLByFunCode("home/searchMyFunBtn")).cacheMode(CacheMode.NO_CACHE)
                .params(myChannelParams)
                .params("sign", StringUtil.signWithKeyPrefix(myChannelParams))
                .tag("searchHomeButton")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        homeButtonResult = JsonParser.fromJson(s, Home_bt.class);
                        if (homeButtonResult != null && homeButtonResult.getStatus().equals("OK")) {
                            for (int i = 0; i < homeButtonResult.getData().size(); i++) {
                                ChannelBean channelBean = new ChannelBean();
                                channelBean.setTabName(homeButtonResult.getData().get(i).getBtnname());
                                // A funbtnid that is not an integer throws NumberFormatException
                                // here. That stops the loop partway, and notifyDataSetChanged is
                                // skipped.
                                channelBean.setId(Integer.parseInt(homeButtonResult.getData().get(i).getFunbtnid()));
                                channelBean.setUrl(homeButtonResult.getData().get(i).getDefaultpic());
                                // A button whose btnmainchange is "2" becomes tab type 0. Any
                                // other value, for example "1", becomes type 2.
                                if (homeButtonResult.getData().get(i).getBtnmainchange().equals("2"))
                                    channelBean.setTabType(0);
                                else
                                    channelBean.setTabType(2);
                                selectedChannels.add(channelBean);
                            }
                            channelAdapter.notifyDataSetChanged();
                        } else {
                            // A reply without status "OK" is parsed again as an error body, and
                            // its message is shown if it parses.
                            ErrorResultBean bean = JsonParser.fromJson(s, ErrorResultBean.class);
                            if (bean != null)
                                DialogUtil.showToast(AddChannelActivity.this, bean.getMsg());
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        // A cached body is handled the same way as a network reply, with no
                        // Response.
                        onSuccess(s, call, null);
                    }
                });

        //未开通频道
        unselectedChannels = new ArrayList<>();
        notMyChannelParams = paramsFactory.build();
        if (userId.equals(""))
            notMyChannelParams.put("userId", "-1");
        else
            notMyChannelParams.put("userId", userId);
        OkGo.post(ApiClient.GetStaticMethodURLByFunCode("home/searchNotMyFunBtn")).cacheMode(CacheMode.NO_CACHE)
                .params(notMyChannelParams)
                .params("sign", StringUtil.signWithKeyPrefix(notMyChannelParams))
                .tag("searchNotHomeButton")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        homeButtonResult = JsonParser.fromJson(s, Home_bt.class);
                        // Closes the dialog opened in onCreate once this reply arrives, whether or
                        // not its status is OK. The other request's reply does not affect the
                        // dialog.
                        DialogUtil.dismissLoadingDialog();
                        if (homeButtonResult != null && homeButtonResult.getStatus().equals("OK")) {
                            for (int i = 0; i < homeButtonResult.getData().size(); i++) {
                                ChannelBean channelBean = new ChannelBean();
                                channelBean.setTabName(homeButtonResult.getData().get(i).getBtnname());
                                channelBean.setId(Integer.parseInt(homeButtonResult.getData().get(i).getFunbtnid()));
                                channelBean.setUrl(homeButtonResult.getData().get(i).getDefaultpic());
                                // Unopened channels are always type 2, whatever btnmainchange
                                // says.
                                channelBean.setTabType(2);
                                unselectedChannels.add(channelBean);
                            }
                            channelAdapter.notifyDataSetChanged();
                        } else {
                            ErrorResultBean bean = JsonParser.fromJson(s, ErrorResultBean.class);
                            if (bean != null)
                                DialogUtil.showToast(AddChannelActivity.this, bean.getMsg());
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        onSuccess(s, call, null);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Only this request has an error handler, so a failure here is what stops
                        // the spinner on a network error.
                        DialogUtil.dismissLoadingDialog();
                    }
                });
    }

    /**
     * Left empty. onRightClick reads selectedChannels as it stands when the button is pressed, so
     * there is nothing to sync here.
     */
    @Override
    public void onChannelsChanged(List<ChannelBean> list, int from) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes userId and isLogin after returning to this screen. The channel lists are not
        // fetched again.
        loadUserInfo();
    }

    /**
     * A stored string of 2 characters or fewer, e.g. "" or "{}", counts as logged out and sets
     * isLogin to "0". userId is then cleared.
     */
    public void loadUserInfo() {
        userInfoData = prefs.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ", userInfoData);
        // Example: if the JSON lacks "isLogin", getString throws after userId is already set.
        // isLogin then keeps its previous value.
        if (userInfoData.length() > 2) {
            // Cleared first so a parse failure does not leave the old object in place.
            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoData);
                userId = userInfo.getString("userId");
                isLogin = userInfo.getString("isLogin");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            isLogin = "0";
            userId = "";
            Log.i("isLogin ===== ", isLogin);
        }
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        ArrayList arrayList = new ArrayList();
        // Collects ids in list order, so the order on screen is the order sent.
        for (int i = 0; i < selectedChannels.size(); i++) {
            arrayList.add(selectedChannels.get(i).getId());
        }
        String mystring = arrayList.toString();
        // Removes the outer brackets from List.toString. For example "[3, 7, 12]" becomes "3, 7,
        // 12", and an empty selection "[]" becomes "".
        mystring = mystring.replaceAll("\\[([^\\]]*)\\]", "$1");
        // 请求网络
        updateParams = paramsFactory.build();
        if (userId.equals(""))
            updateParams.put("userId", "-1");
        else
            updateParams.put("userId", userId);
        updateParams.put("funbtnid", mystring);

        OkGo.post(ApiClient.GetStaticMethodURLByFunCode("home/updateMyFunBtn")).cacheMode(CacheMode.NO_CACHE)
                .params(updateParams)
                .params("sign", StringUtil.signWithKeyPrefix(updateParams))
                .tag("updateMyFunBtn")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        ResultBean result = JsonParser.fromJson(s, ResultBean.class);
                        if (result != null)
                            DialogUtil.showToast(AddChannelActivity.this, result.getMsg());
                        // Set on any successful HTTP reply, even if the body does not parse, so
                        // the home screen reloads its buttons.
                        CSCXYApplication.homeNeedsReload = true;
                    }
                });
        // Closes the screen at once without waiting for the update reply. The toast and the reload
        // flag come later, from the callback.
        finish();
    }


}
