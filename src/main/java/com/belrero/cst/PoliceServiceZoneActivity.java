/*
 * Shows the service units a user can pick for one police business item, first by region and then
 * by department, and hands the chosen unit on to the next form screen. onCreate wires the views
 * and starts two background requests: one for the page texts and one for the region list. The
 * region result picks region 0, may open the region dialog, and loads that region's departments
 * into the list. Tapping a department copies its fields into the shared serviceMsg, fetches the
 * item's detail, and starts one of two activities depending on the detail's express flag. Both
 * adapters read the activity's own list fields, so replacing a list and refreshing is enough to
 * redraw it.
 */
package com.belrero.cst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.WorkBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.model.PoliceServiceDetail;
import com.belrero.cst.model.PoliceServiceMsg;
import com.belrero.cst.util.JsonParser;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公安办事所在区域
 */
public class PoliceServiceZoneActivity extends BaseActivity {

    private ListView listView;
    private OrganizationAdapter orgAdapter;

    /**
     * Replaced as a whole by each successful department response; OrganizationAdapter reads this
     * field on every call rather than holding its own copy.
     */
    private List<PsOrganization> organizations;
    /**
     * Holds the last detail response; only its first entry feeds serviceMsg, and the whole list is
     * passed on as "psDetail".
     */
    private List<PoliceServiceDetail> details;

    private RelativeLayout zoneLayout;
    private TextView areaSelectView;
    private TextView titleView;

    // 当前生效的区域下标
    private int selectedIndex;
    // 对话框中暂选的区域下标，确认后才生效
    private int pendingIndex;

    /**
     * "1" shows the region row and opens the region dialog once regions load, "0" hides the row,
     * and any other value, including null, leaves the layout's own visibility.
     */
    private String isChoiceArea;

    /**
     * Set only when LoadZoneInfoTask succeeds; a region dialog opened before that shows whatever
     * this held at that moment.
     */
    private String popTitle;

    private String zonePrompt = "";
    private String realName;
    /**
     * One message object reused for every department tap: each tap overwrites the unit fields, and
     * FetchDetailTask fills the rest before it is put into the outgoing Intent.
     */
    private PoliceServiceMsg serviceMsg;
    private String sbusNo;
    private String userNo;
    private String pid;
    private String userId = "";
    private String sbusName = "";
    private PoliceApi policeService;

    /**
     * Starts empty so the dialog adapter has a list before the region response arrives;
     * FetchAreaTask replaces it.
     */
    private List<PsZone> zones;

    private SharedPreferences prefs;

    private String userInfoData;

    private JSONObject userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_policeservicezone);

        serviceMsg = new PoliceServiceMsg();
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras every key field stays at its default, so userId and sbusName stay "" and
        // the rest stay null; a bundle lacking a key gives null for it.
        if (bundle != null) {
            sbusNo = bundle.getString("sbusno");
            userNo = bundle.getString("userno");
            realName = bundle.getString("realname");
            pid = bundle.getString("pid");
            userId = bundle.getString("userId");
            sbusName = bundle.getString("Sbusname");
            isChoiceArea = bundle.getString("isChoiceArea");
        }

        // initViews must run first because it assigns prefs, which loadUserInfo reads right away.
        initViews();
        loadUserInfo();

        // Runs on the application's shared pool, while LoadZoneInfoTask uses execute(), so nothing
        // here fixes which of the two responses is handled first.
        FetchAreaTask task = new FetchAreaTask();
        task.executeOnExecutor(CSCXYApplication.threadPool, new String[] {});
    }

    public void loadUserInfo() {
        // The stored user data defaults to "", which fails the length check below and leaves
        // zonePrompt as "".
        userInfoData = prefs.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ", userInfoData);

        // A length above 2 skips both the empty default and a bare "{}", whose length is exactly
        // 2.
        if (userInfoData.length() > 2) {
            // Cleared first so that unparsable text leaves it null; if parsing works but the
            // prompt key is missing, the exception still leaves the parsed object here and
            // zonePrompt unchanged.
            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoData);
                zonePrompt = userInfo.getString("PoliceServiceZonePrompt");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    private void initViews() {
        setTitle("办事单位");
        // Must be set before loadUserInfo is called, which onCreate ensures by its call order.
        prefs = this.getSharedPreferences(AppConstants.packageName,
                Context.MODE_PRIVATE);
        policeService = new PoliceApi(this);

        // Its result is handled on the main thread only after onCreate returns, so the views found
        // below are assigned by the time handleZoneInfo uses them.
        LoadZoneInfoTask zoneInfoTask = new LoadZoneInfoTask();
        zoneInfoTask.execute(new String[] {});

        // The three lists are created before the adapter is set, so the ListView's first getCount
        // sees an empty list rather than null.
        zones = new ArrayList<PsZone>();
        details = new ArrayList<PoliceServiceDetail>();
        organizations = new ArrayList<PoliceServiceZoneActivity.PsOrganization>();

        listView = (ListView) findViewById(R.id.listView);
        areaSelectView = (TextView) findViewById(R.id.tv1);

        orgAdapter = new OrganizationAdapter(this);
        listView.setAdapter(orgAdapter);

        zoneLayout = (RelativeLayout) findViewById(R.id.rl1);
        titleView = (TextView) findViewById(R.id.tvTitle);

        // The same listener is also checked by view id, so it reacts only to the region row.
        zoneLayout.setOnClickListener(zoneClickListener);
    }

    OnClickListener zoneClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rl1) {
                // Starting the pending choice at the confirmed one makes a cancelled dialog leave
                // no trace: with selectedIndex 0, tapping row 2 then cancelling keeps 0, and the
                // next open marks row 0 again.
                pendingIndex = selectedIndex;
                showZoneDialog(PoliceServiceZoneActivity.this, zones);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 显示区域选择对话框，确认后按所选区域加载办事单位
     */
    public void showZoneDialog(Context ct, List<PsZone> list) {
        // The dialog is shown before its window gets the custom layout, and every view below is
        // looked up in that window rather than in the activity.
        final AlertDialog dialog = new AlertDialog.Builder(ct).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.base_police_dialog);
        final TextView title_tv = (TextView) window.findViewById(R.id.tvTip);
        title_tv.setText(popTitle);
        final FrameLayout no_fl = (FrameLayout) window
                .findViewById(R.id.flOut);
        final FrameLayout yes_fl = (FrameLayout) window
                .findViewById(R.id.flDone);
        final ListView dialog_lv = (ListView) window
                .findViewById(R.id.lvDialog);
        // The adapter reads the activity's zones field, not the list argument, so it always lists
        // the current regions.
        ZoneDialogAdapter zone_adapter = new ZoneDialogAdapter(ct);
        dialog_lv.setAdapter(zone_adapter);

        // Cancel only closes the dialog; selectedIndex and the department list are unchanged.
        no_fl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        yes_fl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only confirming commits the choice: the title changes to the chosen region and
                // its departments are requested with that region's code.
                selectedIndex = pendingIndex;
                titleView.setText(zones.get(selectedIndex).getTitle());
                // Started with execute() here rather than on the shared pool, and without a
                // loading dialog, so the old department list stays visible until the response
                // arrives.
                FetchDeptTask task = new FetchDeptTask();
                task.execute(new String[] { zones.get(selectedIndex).getCode() });
                dialog.dismiss();

            }
        });

    }

    /**
     * Lists the regions in the selection dialog and marks the row matching pendingIndex.
     */
    public class ZoneDialogAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public ZoneDialogAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.context = context;

        }

        @Override
        public int getCount() {
            return zones.size();
        }

        @Override
        public Object getItem(int position) {
            return zones.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            // Rows are recycled: a new row stores its views in a holder set as its tag, and a
            // reused row takes the holder back, so only the bound data changes.
            DialogItemHolder holder = null;

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_policedialog,
                        null);
                holder = new DialogItemHolder();

                holder.itemLayout = (RelativeLayout) convertView
                        .findViewById(R.id.rl1);
                holder.selectIcon = (ImageView) convertView
                        .findViewById(R.id.ivSelect);
                holder.contentText = (TextView) convertView
                        .findViewById(R.id.tvContent);
                convertView.setTag(holder);
            } else {
                holder = (DialogItemHolder) convertView.getTag();
            }
            bindItem(holder, position);

            return convertView;
        }

        private void bindItem(final DialogItemHolder holder, final int index) {
            // The mark comes from pendingIndex on every bind, which is why a recycled row never
            // keeps a stale mark.
            if (pendingIndex == index) {
                holder.selectIcon.setImageResource(R.drawable.frame_police_select);
            } else {
                holder.selectIcon
                        .setImageResource(R.drawable.frame_police_select1);
            }

            holder.contentText.setText(zones.get(index).getTitle());

            // A new listener is bound each time, capturing this row's index, so a recycled row
            // never acts for the row it showed before.
            holder.itemLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    holder.selectIcon
                            .setImageResource(R.drawable.frame_police_select);
                    // Moving the pending choice and refreshing redraws all rows, so with
                    // pendingIndex 0, tapping row 3 marks row 3 and clears row 0; the icon set on
                    // the line above is then set again by bindItem.
                    pendingIndex = index;
                    notifyDataSetChanged();
                }
            });

        }

    }

    /**
     * Lists the departments of the confirmed region; tapping one starts the hand-off to the next
     * screen.
     */
    public class OrganizationAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public OrganizationAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Counts the field directly, so after handleDept swaps in a new list the next refresh
            // shows its size.
            return organizations.size();
        }

        @Override
        public Object getItem(int position) {
            return organizations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            OrganizationItemHolder holder = null;
            // Read before the view is created or reused so the click listener bound below captures
            // this row's department.
            final PsOrganization psOrg = organizations.get(position);

            if (view == null) {
                view = inflater.inflate(R.layout.item_policeservicezone, null);
                holder = new OrganizationItemHolder();

                holder.titleText = (TextView) view.findViewById(R.id.tvTitle);
                holder.itemLayout = (RelativeLayout) view
                        .findViewById(R.id.rl1);
                view.setTag(holder);
            } else {
                holder = (OrganizationItemHolder) view.getTag();
            }
            bindView(holder, psOrg, position);

            return view;
        }

        /**
         * Copies the tapped department's name, code, address, postcode and phone into serviceMsg,
         * plus the user values from the intent, then fetches the business detail.
         */
        private void submitOrganization(PsOrganization psOrg) {
            serviceMsg.setLvsdounit(psOrg.getSshort_name());

            serviceMsg.setLvsdounitno(psOrg.getSunit_code());

            serviceMsg.setLvsexpaddress(psOrg.getSdetail_addr());

            serviceMsg.setLvsexppostcode(psOrg.getSunit_post_code());

            // The department's short name is used both as the unit and as the consignee.
            serviceMsg.setLvsconsignee(psOrg.getSshort_name());

            serviceMsg.setLvscontel(psOrg.getStel_no());

            serviceMsg.setLvsuserno(userNo);
            serviceMsg.setUserId(userId);
            serviceMsg.setSbusname(sbusName);

            // The detail request uses only sbusNo, so every department yields the same detail;
            // what differs between taps is the unit data already put in serviceMsg.
            FetchDetailTask task = new FetchDetailTask();
            task.execute(new String[] {});
        }

        private void bindView(OrganizationItemHolder holder,
                final PsOrganization psOrg, int position) {

            holder.titleText.setText(psOrg.getSshort_name());
            holder.itemLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    submitOrganization(psOrg);
                }
            });
        }
    }

    /**
     * Fetches the business detail and chooses the next screen from it.
     */
    class FetchDetailTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {

            // The String[] handed to execute becomes the params array itself, which is why this
            // cast holds; the same applies to the other tasks.
            return requestDetail((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {

            handleDetail((JSONObject) result);
        }

        protected JSONObject requestDetail(String... params) {
            JSONObject result = policeService.fetchBusinessDetail(sbusNo);
            return result;
        }

        @Override
        protected void onPreExecute() {
            DialogUtil.showLoadingDialog(PoliceServiceZoneActivity.this,
                    "加载中...");
            super.onPreExecute();
        }

        protected void handleDetail(JSONObject responseJson) {
            super.onPostExecute(responseJson);
            // A successful response fills serviceMsg, a null response is reported as a timeout,
            // and any other response shows the server's "msg" text.
            if (JsonFieldUtil.isStatusOk(responseJson)) {
                Log.e("fetchBsnDetail===", responseJson.toString());
                details = GsonParser.fromJsonObjectData(responseJson,
                        new TypeToken<Vector<PoliceServiceDetail>>() {
                        }.getType());
                // An empty detail list opens no screen; only the loading dialog is closed below.
                if (details.size() > 0) {
                    serviceMsg.setSbusno(details.get(0).getSbusno());
                    serviceMsg.setStablename(details.get(0).getStablename());
                    serviceMsg.setLvsbusno(details.get(0).getSbusno());
                    serviceMsg.setLvsbusdotype(details.get(0).getSbusdotype());
                    serviceMsg.setLvncharge(details.get(0).getNchstandard());
                    // The service, express and extra charge fields are always sent as "0", while
                    // the base charge comes from the detail's standard charge.
                    serviceMsg.setLvnsercharge("0");
                    serviceMsg.setLvnexpcharge("0");
                    serviceMsg.setLvsreems(details.get(0).getSreexp());
                    serviceMsg.setLvnrecharge("0");
                    serviceMsg.setLvcsource("7");
                    // A detail express flag of "0" leads to PoliceServiceInfoActivity with exec
                    // type "1" and mail sending "0"; any other value leads to
                    // PoliceServiceActivity with those two fields left as before. Both carry
                    // serviceMsg, the detail list, realname, sbusno and pid.
                    if (details.get(0).getSexp().equalsIgnoreCase("0")) {
                        serviceMsg.setLvexectype("1");
                        serviceMsg.setLvsemssend("0");
                        Intent intent = new Intent(
                                PoliceServiceZoneActivity.this,
                                PoliceServiceInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("psm", serviceMsg);
                        bundle.putSerializable("psDetail", (Serializable) details);
                        bundle.putString("realname", realName);
                        bundle.putString("sbusno", sbusNo);
                        bundle.putString("pid", pid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        ActivityUtil
                                .applyPushLeft(PoliceServiceZoneActivity.this);
                    } else {
                        Intent intent = new Intent(
                                PoliceServiceZoneActivity.this,
                                PoliceServiceActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("psm", serviceMsg);
                        bundle.putSerializable("psDetail", (Serializable) details);
                        bundle.putString("realname", realName);
                        bundle.putString("sbusno", sbusNo);
                        bundle.putString("pid", pid);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        ActivityUtil
                                .applyPushLeft(PoliceServiceZoneActivity.this);
                    }
                }
            } else if (responseJson == null) {
                DialogUtil.showToast(PoliceServiceZoneActivity.this,
                        "连接超时，请重试");
            } else {
                DialogUtil.showToast(PoliceServiceZoneActivity.this,
                        JsonFieldUtil.getStringOrEmpty(responseJson, "msg"));
            }
            // Reached on every outcome, closing the dialog opened in onPreExecute.
            DialogUtil.dismissLoadingDialog();
        }

    }

    /**
     * Loads the departments of one region; its single parameter is the region code.
     */
    class FetchDeptTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {

            return requestDept((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {

            handleDept((JSONObject) result);

        }

        /**
         * params[0] is the region code; both callers pass exactly one element.
         */
        protected JSONObject requestDept(String... params) {
            JSONObject result = policeService.fetchBusinessDepts(sbusNo,
                    params[0]);
            return result;
        }

        /**
         * Unlike the other tasks this one opens no loading dialog.
         */
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        protected void handleDept(JSONObject responseJson) {
            super.onPostExecute(responseJson);
            if (JsonFieldUtil.isStatusOk(responseJson)) {
                Log.e("fetchBsnDept===", responseJson.toString());
                organizations = GsonParser.fromJsonObjectData(responseJson,
                        new TypeToken<Vector<PsOrganization>>() {
                        }.getType());
                // The adapter is told to refresh whenever a new list arrives, even an empty one.
                orgAdapter.refresh();
            } else if (responseJson == null) {
                DialogUtil.showToast(PoliceServiceZoneActivity.this,
                        "连接超时，请重试");
            } else {
                DialogUtil.showToast(PoliceServiceZoneActivity.this,
                        JsonFieldUtil.getStringOrEmpty(responseJson, "msg"));
            }
        }

    }

    /**
     * Loads the region list, selects its first entry and chains the department load.
     */
    class FetchAreaTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {

            return requestArea((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {

            handleArea((JSONObject) result);

        }

        protected JSONObject requestArea(String... params) {
            JSONObject result = policeService.fetchBusinessAreas();
            return result;
        }

        @Override
        protected void onPreExecute() {
            DialogUtil.showLoadingDialog(PoliceServiceZoneActivity.this,
                    "加载中...");
            super.onPreExecute();
        }

        protected void handleArea(JSONObject responseJson) {
            super.onPostExecute(responseJson);
            // String.valueOf keeps this log from failing when the response is null.
            Log.e("fetchBsnArea===", String.valueOf(responseJson));
            if (JsonFieldUtil.isStatusOk(responseJson)) {
                Log.e("fetchBsnArea===", responseJson.toString());
                zones = GsonParser.fromJsonObjectData(responseJson,
                        new TypeToken<Vector<PsZone>>() {
                        }.getType());
                // Both indexes return to the first region whenever a new list arrives, so an older
                // choice cannot point past the end of a shorter list.
                selectedIndex = 0;
                pendingIndex = selectedIndex;
                // An empty zone list leaves the title and departments as they are.
                if (zones.isEmpty()) {
                    DialogUtil.dismissLoadingDialog();
                    return;
                }
                titleView.setText(zones.get(0).getTitle());
                // With "1" the dialog opens on top of region 0, whose departments are still loaded
                // below; confirming another region then loads that region's departments.
                if ("1".equals(isChoiceArea)) {
                    zoneLayout.setVisibility(View.VISIBLE);
                    showZoneDialog(PoliceServiceZoneActivity.this, zones);
                } else if ("0".equals(isChoiceArea)) {
                    zoneLayout.setVisibility(View.GONE);
                }

                // Runs for every non-empty region list, whatever the isChoiceArea value, so the
                // list first shows region 0.
                FetchDeptTask task = new FetchDeptTask();
                task.executeOnExecutor(CSCXYApplication.threadPool,
                        new String[] { zones.get(selectedIndex).getCode() });
            } else if (responseJson == null) {
                DialogUtil.showToast(PoliceServiceZoneActivity.this,
                        "连接超时，请重试");
            } else {
                DialogUtil.showToast(PoliceServiceZoneActivity.this,
                        JsonFieldUtil.getStringOrEmpty(responseJson, "msg"));
            }
            DialogUtil.dismissLoadingDialog();
        }

    }

    // 获取页面标题、区域选择提示及对话框标题
    class LoadZoneInfoTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {

            return requestZoneInfo((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {

            handleZoneInfo((JSONObject) result);

        }

        protected JSONObject requestZoneInfo(String... params) {
            // The page texts depend only on sbusNo.
            JSONObject result = policeService.fetchDeptTitle(sbusNo);
            return result;
        }

        @Override
        protected void onPreExecute() {
            DialogUtil.showLoadingDialog(PoliceServiceZoneActivity.this,
                    "加载中...");
            super.onPreExecute();
        }

        protected void handleZoneInfo(JSONObject responseJson) {
            super.onPostExecute(responseJson);

            // Closed before the status check, so failures here close the loading dialog silently
            // without a toast.
            DialogUtil.dismissLoadingDialog();
            if (JsonFieldUtil.isStatusOk(responseJson)) {
                Log.e("OpPrompt===", responseJson.toString());
                // The activity title, the region prompt and the dialog title all come from the
                // response's data object; the prompt view is made visible only on success.
                WorkBean bean = new WorkBean();
                bean = JsonParser
                        .fromJson(responseJson.toString(), WorkBean.class);
                Log.e("OpPrompt===", bean.toString());

                PoliceServiceZoneActivity.this.setTitle(bean.getData()
                        .getTitle());
                areaSelectView.setVisibility(View.VISIBLE);
                areaSelectView.setText(bean.getData().getAreaSelect());
                popTitle = bean.getData().getPopTitle();

            }
        }

    }

    /**
     * View lookups cached for one row of the region dialog.
     */
    static class DialogItemHolder {
        RelativeLayout itemLayout;
        ImageView selectIcon;
        TextView contentText;
    }

    /**
     * View lookups cached for one row of the department list.
     */
    static class OrganizationItemHolder {
        RelativeLayout itemLayout;
        TextView titleText;
    }

    /**
     * One region: a display title and the code sent with the department request.
     */
    static class PsZone implements Serializable {
        private String title;
        private String code;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    /**
     * One department: the short name shown in the list, and the code, address, postcode and phone
     * that submitOrganization copies into serviceMsg.
     */
    static class PsOrganization implements Serializable {
        private String sdetail_addr;
        private String sshort_name;
        private String sunit_post_code;
        private String sunit_code;
        private String stel_no;

        public String getStel_no() {
            return stel_no;
        }

        public void setStel_no(String stel_no) {
            this.stel_no = stel_no;
        }

        public String getSshort_name() {
            return sshort_name;
        }

        public void setSshort_name(String sshort_name) {
            this.sshort_name = sshort_name;
        }

        public String getSunit_post_code() {
            return sunit_post_code;
        }

        public void setSunit_post_code(String sunit_post_code) {
            this.sunit_post_code = sunit_post_code;
        }

        public String getSdetail_addr() {
            return sdetail_addr;
        }

        public void setSdetail_addr(String sdetail_addr) {
            this.sdetail_addr = sdetail_addr;
        }

        public String getSunit_code() {
            return sunit_code;
        }

        public void setSunit_code(String sunit_code) {
            this.sunit_code = sunit_code;
        }
    }
}
