/*
 * Loads a list of service groups from the server and shows each group as a titled row holding a
 * grid of buttons. A tap on a button opens a native screen or a web page. loadServices sends one
 * signed request during creation. A successful response fills serviceGroups, which
 * ServiceGroupAdapter displays, and each row builds a SublistAdapter for its own grid. Login state
 * (userId, isLogin) is read again from shared preferences on every resume, so tap handlers see the
 * latest stored user. Some police buttons set pendingTarget and run FetchPoliceStatusTask, which
 * merges the fetched fields into the stored user JSON and then opens the matching screen.
 */
package com.belrero.cst;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.cst.api.ApiClient;
import com.belrero.cst.api.FoodApi;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.ErrorResultBean;
import com.belrero.cst.bean.ServiceAll_bt;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.util.StringUtil;
import com.belrero.cst.util.ParamsBuilder;
import com.belrero.cst.util.JsonParser;
import com.belrero.cst.util.ImageLoaderUtil;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MostServiceActivity_1 extends BaseActivity {

    private ListView listView;
    private ServiceGroupAdapter groupAdapter;
    /**
     * Replaced with a fresh empty list on each loadServices call and filled only when the response
     * status is "OK".
     */
    private ArrayList<ServiceAll_bt.DataBean> serviceGroups;
    private HttpParams httpParams;
    private ServiceAll_bt serviceAll;
    private SharedPreferences prefs;
    /**
     * The raw user JSON stored under "cst_userInfoData". userInfo is its parsed form, which
     * FetchPoliceStatusTask extends and writes back under the same key.
     */
    private String userInfoJson;
    private JSONObject userInfo;

    private FoodApi dataManager;
    private PoliceApi policeService;
    private Context context;
    private ParamsBuilder jsonParser = new ParamsBuilder();
    /**
     * Both start empty. Every gate in this class treats isLogin "1" (case-insensitive) as logged
     * in, and loadUserInfo sets "0" when no usable record is stored.
     */
    private String userId = "";
    private String isLogin = "";
    // Which police page to open once the police status has been fetched ("1", "2" or "3")
    private String pendingTarget = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_most);
        initViews();
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        // Only a logged-in user reaches AddChannelActivity. Anyone else is sent to
        // UserLoginActivity with a toast.
        if (isLogin.equalsIgnoreCase("1")) {
            startActivity(new Intent(this, AddChannelActivity.class));
            ActivityUtil.applyPushLeft(this);
        } else {
            startActivity(new Intent(this, UserLoginActivity.class));
            DialogUtil.showToast(this, "请您先登录用户才能使用！");
        }
    }


    private void initViews() {
        setTitle("服务");
        setRightBtn(" 定制  ", R.color.transparent);

        listView = (ListView) findViewById(R.id.listView);
        context = this;
        // The request is asynchronous, and its callback uses none of the fields assigned below, so
        // starting it before they are set is harmless.
        loadServices();

        dataManager = new FoodApi(context);
        policeService = new PoliceApi(context);

        // prefs must be set here because onResume, which runs right after onCreate, calls
        // loadUserInfo, and that method reads it.
        prefs = getSharedPreferences(AppConstants.packageName,
                Context.MODE_PRIVATE);
    }

    private void loadServices() {
        DialogUtil.showLoadingDialog(this, "加载中...");
        serviceGroups = new ArrayList<ServiceAll_bt.DataBean>();

        // The params are built first because the "sign" value added below is computed from this
        // same HttpParams object.
        httpParams = new ParamsBuilder().build();

        // With CacheMode.NO_CACHE the body always comes from the network. The tag labels the
        // request inside OkGo.
        com.lzy.okgo.OkGo.post(ApiClient.GetStaticMethodURLByFunCode("home/searchAllFunBtn"))
                .cacheMode(CacheMode.NO_CACHE).params(httpParams)
                .params("sign", StringUtil.signWithKeyPrefix(httpParams), new boolean[0])
                .tag("searchAllButton")
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DialogUtil.dismissLoadingDialog();
                        serviceAll = JsonParser.fromJson(s, ServiceAll_bt.class);
                        // Only a non-null bean with status "OK" fills the list. Any other body is
                        // parsed again as ErrorResultBean, and its msg is shown, or a generic
                        // failure toast if that parse gives null.
                        if (serviceAll != null && serviceAll.getStatus().equals("OK")) {
                            serviceGroups.addAll(serviceAll.getData());
                            // A new adapter is created on each successful load and attached to
                            // listView. The adapter holds the serviceGroups list itself rather
                            // than a copy of it.
                            groupAdapter = new ServiceGroupAdapter(serviceGroups, MostServiceActivity_1.this);
                            listView.setAdapter(groupAdapter);
                        } else {
                            ErrorResultBean errorResult = JsonParser.fromJson(s, ErrorResultBean.class);
                            DialogUtil.showToast(MostServiceActivity_1.this, errorResult != null ? errorResult.getMsg() : "加载失败");
                        }
                    }

                    @Override
                    public void onCacheSuccess(String s, Call call) {
                        // Forwards a cached body with a null Response. onSuccess never reads its
                        // response argument, so the null is harmless.
                        onSuccess(s, call, null);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a network error the dialog is closed and a timeout toast is shown.
                        // The list stays empty until the activity is created again.
                        super.onError(call, response, e);
                        DialogUtil.dismissLoadingDialog();
                        DialogUtil.showToast(MostServiceActivity_1.this, "连接超时，请重试");
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so returning from UserLoginActivity updates isLogin before the
        // next tap.
        loadUserInfo();
    }

    public void loadUserInfo() {
        userInfoJson = prefs.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ", userInfoJson);

        // A stored string of two characters or fewer counts as no user. For example, "" or "{}"
        // sets isLogin to "0".
        if (userInfoJson.length() > 2) {
            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoJson);
                // userId is assigned before isLogin is read. If "isLogin" is missing, the
                // JSONException leaves isLogin at its previous value while userId is already
                // updated.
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
     * One row per service group: the group name in tv_1 and its sub-buttons in service_gridView1.
     */
    class ServiceGroupAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<ServiceAll_bt.DataBean> items;

        public ServiceGroupAdapter(ArrayList<ServiceAll_bt.DataBean> items, Context context) {
            super();
            this.items = items;
            this.context = context;
        }

        @Override
        public int getCount() {
            // A null list shows zero rows, and getView then skips binding.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GroupViewHolder gHolder = null;
            // The view holder is created once per inflated row and reused through the row's tag
            // when ListView recycles it.
            if (convertView == null) {
                gHolder = new GroupViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_most, null, false);
                gHolder.title = (TextView) convertView.findViewById(R.id.tv_1);
                gHolder.gridView = (GridView) convertView.findViewById(R.id.service_gridView1);
                convertView.setTag(gHolder);

            } else {
                gHolder = (GroupViewHolder) convertView.getTag();

            }
            if (items != null) {
                if (gHolder.title != null) {
                    gHolder.title.setText(items.get(position).getBtnname());
                }
                if (gHolder.gridView != null) {
                    ServiceAll_bt.DataBean dataBean = items.get(position);
                    // A new SublistAdapter is attached on every bind, so a recycled row's grid
                    // always shows the group at the current position.
                    SublistAdapter sublistAdapter = new SublistAdapter(context, dataBean);
                    gHolder.gridView.setAdapter(sublistAdapter);
                }
            }
            return convertView;
        }

        private class GroupViewHolder {
            TextView title;
            GridView gridView;
        }
    }

    /**
     * Adapts one group's sublist into grid cells showing an icon and a name, and attaches the
     * click routing for each cell.
     */
    class SublistAdapter extends BaseAdapter {
        private Context context;
        private ServiceAll_bt.DataBean dataBean;

        private ImageLoader imageLoader;

        public SublistAdapter(Context context, ServiceAll_bt.DataBean dataBean) {
            super();
            this.context = context;
            this.dataBean = dataBean;
        }

        @Override
        public int getCount() {
            // Returns zero when no group is set. Otherwise the count is the size of the group's
            // sublist.
            return dataBean == null ? 0 : dataBean.getSublist().size();
        }

        @Override
        public Object getItem(int position) {
            return dataBean == null ? null : dataBean.getSublist().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Fetched on every getView call; the result is kept in the field for the displayImage
            // call below.
            imageLoader = ImageLoaderUtil.getImageLoader(context);
            SublistViewHolder cHolder = null;
            if (convertView == null) {
                cHolder = new SublistViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gridviews, null, false);
                cHolder.image = (ImageView) convertView.findViewById(R.id.imgUrl);
                cHolder.name = (TextView) convertView.findViewById(R.id.proName);

                convertView.setTag(cHolder);
            } else {
                cHolder = (SublistViewHolder) convertView.getTag();
            }
            if (dataBean != null) {
                // The icon is loaded only when the name view exists. The same iv_nothing drawable
                // is passed for all three display options.
                if (cHolder.name != null) {
                    cHolder.name.setText(dataBean.getSublist().get(position).getBtnname());

                    imageLoader.displayImage(dataBean.getSublist().get(position).getDefaultpic(), cHolder.image,
                            ImageLoaderUtil.getDisplayOptions(R.drawable.iv_nothing, R.drawable.iv_nothing, R.drawable.iv_nothing));
                }
            }
            // A new listener is set on every bind and captures the final position, so a recycled
            // cell acts on the item it currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // btntype "1" is matched by funbtnid against fixed ids, each opening a native
                    // screen. btntype "2" opens the item's weblink in WebActivity. Any other type,
                    // or an id not listed, does nothing.
                    if (dataBean.getSublist().get(position).getBtntype().equals("1")) {
                        if (dataBean.getSublist().get(position).getFunbtnid().equals("23")) {
                            ActivityUtil.startActivity(MostServiceActivity_1.this, TripEasyActivity.class);
                        } else if (dataBean.getSublist().get(position).getFunbtnid().equals("18")) {
                            // The police entries ("18", "20", "24") first record which screen to
                            // open in pendingTarget ("1", "2", "3"). Then they start the task,
                            // which reads pendingTarget in onPostExecute.
                            if (isLogin.equalsIgnoreCase("1")) {
                                pendingTarget = "1";
                                // An AsyncTask instance can be executed only once, so each tap
                                // creates a new one.
                                new FetchPoliceStatusTask().execute();
                            } else {
                                startActivity(new Intent(MostServiceActivity_1.this, UserLoginActivity.class));
                                DialogUtil.showToast(MostServiceActivity_1.this, "请您先登录用户才能使用！");
                            }
                        } else if (dataBean.getSublist().get(position).getFunbtnid().equals("21")) {
                            ActivityUtil.startActivity(MostServiceActivity_1.this, PoliceConsultationActivity.class);
                        } else if (dataBean.getSublist().get(position).getFunbtnid().equals("20")) {
                            if (isLogin.equalsIgnoreCase("1")) {
                                pendingTarget = "2";
                                new FetchPoliceStatusTask().execute();
                            } else {
                                startActivity(new Intent(MostServiceActivity_1.this, UserLoginActivity.class));
                                DialogUtil.showToast(MostServiceActivity_1.this, "请您先登录用户才能使用！");
                            }
                        } else if (dataBean.getSublist().get(position).getFunbtnid().equals("24")) {
                            if (isLogin.equalsIgnoreCase("1")) {
                                pendingTarget = "3";
                                new FetchPoliceStatusTask().execute();
                            } else {
                                startActivity(new Intent(MostServiceActivity_1.this, UserLoginActivity.class));
                                DialogUtil.showToast(MostServiceActivity_1.this, "请您先登录用户才能使用！");
                            }
                        } else if (dataBean.getSublist().get(position).getFunbtnid().equals("22")) {
                            ActivityUtil.startActivity(MostServiceActivity_1.this, NewsPubilcActivity.class);

                        } else if (dataBean.getSublist().get(position).getFunbtnid().equals("19")) {
                            if (isLogin.equalsIgnoreCase("1")) {
                                ActivityUtil.startActivity(MostServiceActivity_1.this, ResideceActivity1.class);
                            } else {
                                startActivity(new Intent(MostServiceActivity_1.this, UserLoginActivity.class));
                                DialogUtil.showToast(MostServiceActivity_1.this, "请您先登录用户才能使用！");
                            }
                        } else if (dataBean.getSublist().get(position).getFunbtnid().equals("25")) {
                            if (isLogin.equalsIgnoreCase("1")) {
                                ActivityUtil.startActivity(MostServiceActivity_1.this, PoliceMyBusinessActivity.class);
                            } else {
                                startActivity(new Intent(MostServiceActivity_1.this, UserLoginActivity.class));
                                DialogUtil.showToast(MostServiceActivity_1.this, "请您先登录用户才能使用！");
                            }
                        } else if (dataBean.getSublist().get(position).getFunbtnid().equals("00")) {
                            // "00" opens another instance of this same activity.
                            ActivityUtil.startActivity(MostServiceActivity_1.this, MostServiceActivity_1.class);
                        }
                    } else if (dataBean.getSublist().get(position).getBtntype().equals("2")) {
                        // isuseneedlogin "2" opens the link without a login check. Any other value
                        // requires isLogin "1" and otherwise sends the user to login.
                        if (dataBean.getSublist().get(position).getIsuseneedlogin().equals("2")) {
                            String weblink = dataBean.getSublist().get(position).getWeblink();
                            Intent intent = new Intent();
                            intent.setClass(MostServiceActivity_1.this, WebActivity.class);
                            // WebActivity receives the link under "result" and the button label
                            // under "btname".
                            intent.putExtra("result", weblink);
                            intent.putExtra("btname", dataBean.getSublist().get(position).getBtnname());
                            startActivity(intent);
                        } else {
                            if (isLogin.equalsIgnoreCase("1")) {
                                String weblink = dataBean.getSublist().get(position).getWeblink();
                                Intent intent = new Intent();
                                intent.setClass(MostServiceActivity_1.this, WebActivity.class);
                                intent.putExtra("result", weblink);
                                intent.putExtra("btname", dataBean.getSublist().get(position).getBtnname());
                                startActivity(intent);
                            } else {
                                startActivity(new Intent(MostServiceActivity_1.this, UserLoginActivity.class));
                                DialogUtil.showToast(MostServiceActivity_1.this, "请您先登录用户才能使用！");
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        private class SublistViewHolder {
            ImageView image;
            TextView name;
        }
    }

    /**
     * Fetches the police status for userId off the main thread, saves the returned fields into the
     * stored user record, and then opens the screen chosen by pendingTarget.
     */
    class FetchPoliceStatusTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the main thread before the background call. onPostExecute dismisses it
            // before handling any outcome.
            DialogUtil.showLoadingDialog(MostServiceActivity_1.this, "");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Uses the userId set by the most recent loadUserInfo.
            return policeService.fetchPoliceStatus(userId);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            DialogUtil.dismissLoadingDialog();
            Log.e("fetchPoliceStatus===", String.valueOf(result));
            // JsonFieldUtil.isStatusOk decides success. Every other outcome goes to the toast
            // branch below.
            if (JsonFieldUtil.isStatusOk(result)) {
                try {
                    JSONObject data = result.getJSONObject("data");
                    String userNo = data.getString("userno");
                    String realName = data.getString("realname");
                    String pid = data.getString("pid");
                    // getString throws when a key is absent, so a response without "tel" (or any
                    // other read field) ends in the catch block and opens no screen.
                    data.getString("tel");
                    String policeStatus = data.getString("policeStatus");

                    // These four fields are added to the parsed user record. Existing keys such as
                    // userId and isLogin are kept.
                    userInfo.put("userno", userNo);
                    userInfo.put("realname", realName);
                    userInfo.put("pid", pid);
                    userInfo.put("policeStatus", policeStatus);

                    userInfoJson = userInfo.toString();
                    SharedPreferences.Editor editor = MostServiceActivity_1.this.prefs.edit();
                    editor.putString("cst_userInfoData", userInfoJson);
                    // commit writes synchronously, so the updated record is already stored when
                    // the next screen starts and when loadUserInfo next runs.
                    editor.commit();

                    // "1" opens PoliceServiceHomeActivity, "2" PoliceBossEmailActivity and "3"
                    // PoliceAlarmActivity. All three receive the same extras.
                    if (pendingTarget.equalsIgnoreCase("1")) {
                        Intent intent = new Intent(MostServiceActivity_1.this, PoliceServiceHomeActivity.class);
                        Bundle bundle = new Bundle();

                        // loginFlag copies policeStatus only for "0", "1" and "2". For example, a
                        // policeStatus of "3" leaves loginFlag out of the bundle entirely.
                        if (policeStatus.equalsIgnoreCase("0")) {
                            bundle.putString("loginFlag", "0");
                        } else if (policeStatus.equalsIgnoreCase("1")) {
                            bundle.putString("loginFlag", "1");
                        } else if (policeStatus.equalsIgnoreCase("2")) {
                            bundle.putString("loginFlag", "2");
                        }
                        bundle.putString("userno", userNo);
                        bundle.putString("realname", realName);
                        bundle.putString("pid", pid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        ActivityUtil.applyPushLeft(MostServiceActivity_1.this);
                    } else if (pendingTarget.equalsIgnoreCase("2")) {
                        Intent intent = new Intent(MostServiceActivity_1.this, PoliceBossEmailActivity.class);
                        Bundle bundle = new Bundle();

                        if (policeStatus.equalsIgnoreCase("0")) {
                            bundle.putString("loginFlag", "0");
                        } else if (policeStatus.equalsIgnoreCase("1")) {
                            bundle.putString("loginFlag", "1");
                        } else if (policeStatus.equalsIgnoreCase("2")) {
                            bundle.putString("loginFlag", "2");
                        }
                        bundle.putString("userno", userNo);
                        bundle.putString("realname", realName);
                        bundle.putString("pid", pid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        ActivityUtil.applyPushLeft(MostServiceActivity_1.this);
                    } else if (pendingTarget.equalsIgnoreCase("3")) {
                        Intent intent = new Intent(MostServiceActivity_1.this, PoliceAlarmActivity.class);
                        Bundle bundle = new Bundle();

                        if (policeStatus.equalsIgnoreCase("0")) {
                            bundle.putString("loginFlag", "0");
                        } else if (policeStatus.equalsIgnoreCase("1")) {
                            bundle.putString("loginFlag", "1");
                        } else if (policeStatus.equalsIgnoreCase("2")) {
                            bundle.putString("loginFlag", "2");
                        }
                        bundle.putString("userno", userNo);
                        bundle.putString("realname", realName);
                        bundle.putString("pid", pid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        ActivityUtil.applyPushLeft(MostServiceActivity_1.this);
                    }
                } catch (JSONException e) {
                    // A malformed or incomplete data object is only logged: no toast appears and
                    // no screen opens.
                    e.printStackTrace();
                }
            } else {
                // A null result gets the timeout toast. Any other failed result shows its "msg"
                // field, read through getStringOrEmpty.
                if (result == null)
                    DialogUtil.showToast(MostServiceActivity_1.this, "连接超时，请重试");
                else {
                    DialogUtil.showToast(MostServiceActivity_1.this,
                            JsonFieldUtil.getStringOrEmpty(result, "msg"));
                }
            }
        }
    }

}
