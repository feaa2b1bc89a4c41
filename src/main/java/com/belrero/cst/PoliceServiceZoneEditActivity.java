/*
 * Lets the user pick a business area and then an organization within it, and hands the chosen
 * organization's details back to the calling screen. onCreate reads the status and delivery lists
 * from the intent extras, then AreaFetchTask loads the areas into zones, makes the first one the
 * default and starts DeptFetchTask with that area's code. DeptFetchTask fills organizations, which
 * OrganizationAdapter shows. The area dialog moves pendingIndex and only the done button commits
 * it to selectedIndex and reloads organizations. Tapping an organization writes its fields into
 * the first entry of both lists, returns them with RESULT_OK and finishes; the right button opens
 * the guide for busNo.
 */
package com.belrero.cst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.belrero.cst.bean.BsnGuideBean;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.model.PoliceSentTypeData;
import com.belrero.cst.model.PoliceServiceDetail;
import com.belrero.cst.model.PoliceServiceMsg;
import com.belrero.cst.model.PoliceStatusData;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoliceServiceZoneEditActivity extends BaseActivity {
    private RelativeLayout zoneRow;
    private ListView organizationListView;
    private PoliceApi dataService;
    private OrganizationAdapter organizationAdapter;
    private List<PsZone> zones;
    private List<PoliceServiceDetail> serviceDetails;
    private List<PsOrganization> organizations;
    private TextView titleText;
    /**
     * Index into zones of the committed area whose organizations are listed; reset to 0 each time
     * the areas load.
     */
    private int selectedIndex;
    /**
     * Area highlighted in the open dialog; copied from selectedIndex when the dialog opens and
     * committed only by the done button, so closing with the other button leaves selectedIndex as
     * it was.
     */
    private int pendingIndex;
    /**
     * Business number from the first status entry; sent with every organization query and with the
     * guide request.
     */
    private String busNo;
    /**
     * Both lists start empty and are replaced by the intent extras when a bundle is present; only
     * index 0 of each is ever read or written.
     */
    private List<PoliceStatusData> statusDataList = new ArrayList<PoliceStatusData>();
    private List<PoliceSentTypeData> sentTypeDataList = new ArrayList<PoliceSentTypeData>();
    /**
     * "1" shows the area row and opens the dialog as soon as areas load, "0" hides the row, and
     * any other value leaves the row as the layout has it.
     */
    private String isChoiceArea;
    private PoliceServiceMsg psm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_policeservicezone);
        psm = new PoliceServiceMsg();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Unchecked casts: the caller must put serializable lists of these types under these
            // keys.
            statusDataList = (List<PoliceStatusData>) bundle.getSerializable("policeStatusData");
            sentTypeDataList = (List<PoliceSentTypeData>) bundle.getSerializable("policeSentTypeData");
            isChoiceArea=bundle.getString("isChoiceArea");
        }
        // busNo is set before any task starts, because DeptFetchTask and BsnGuideTask both read
        // it.
        busNo = statusDataList.get(0).getLvsbusno();
        initViews();
        // Runs after initViews so the adapters, zone row and title view exist when the result
        // comes back on the UI thread.
        new AreaFetchTask().execute();

    }

    private void initViews() {
        setTitle("办事单位");
        setRightBtn(" 指南  ", R.color.transparent);

        dataService = new PoliceApi(this);
        // The lists start empty so both adapters report a count of 0 until data arrives.
        zones = new ArrayList<PsZone>();
        serviceDetails = new ArrayList<PoliceServiceDetail>();
        organizations = new ArrayList<PsOrganization>();
        organizationListView = (ListView) findViewById(R.id.listView);
        organizationAdapter = new OrganizationAdapter(this);
        organizationListView.setAdapter(organizationAdapter);

        zoneRow = (RelativeLayout) findViewById(R.id.rl1);
        titleText = (TextView) findViewById(R.id.tvTitle);
        zoneRow.setOnClickListener(zoneClickListener);
    }

    @Override
    protected void onRightClick(View view) {
        new BsnGuideTask().execute(busNo);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    View.OnClickListener zoneClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.rl1) {
                // Seeds the dialog highlight with the committed area, so it opens on the current
                // choice.
                pendingIndex = selectedIndex;
                showZoneDialog(PoliceServiceZoneEditActivity.this, zones);
            }
        }
    };

    /**
     * The dialog's adapter reads the zones field, not zoneList. setContentView is called after
     * show so the custom layout replaces the content the dialog sets up when shown.
     */
    public void showZoneDialog(Context context, List<PsZone> zoneList) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.base_police_dialog);
        FrameLayout out = (FrameLayout) window.findViewById(R.id.flOut);
        FrameLayout done = (FrameLayout) window.findViewById(R.id.flDone);
        ListView listView = (ListView) window.findViewById(R.id.lvDialog);
        ZoneDialogAdapter zoneAdapter = new ZoneDialogAdapter(context);
        listView.setAdapter(zoneAdapter);
        // Dismisses without touching selectedIndex, the title or the organization list.
        out.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Commits the highlighted area, e.g. pendingIndex 2 sets selectedIndex to 2, shows
                // zones[2]'s title and queries organizations with zones[2]'s code.
                selectedIndex = pendingIndex;
                titleText.setText(zones.get(selectedIndex).getTitle());
                new DeptFetchTask().execute(zones.get(selectedIndex).getCode());
                dialog.dismiss();
            }
        });

    }

    /**
     * Reads the organizations field on every call, so replacing that list and calling refresh is
     * enough to show new data.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            OrganizationHolder holder;
            final PsOrganization organization = organizations.get(position);
            // Inflates a row and caches its child views in a holder only when there is no recycled
            // view to reuse.
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.item_policeservicezone, null);
                holder = new OrganizationHolder();
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                holder.row = (RelativeLayout) convertView
                        .findViewById(R.id.rl1);
                convertView.setTag(holder);
            } else {
                holder = (OrganizationHolder) convertView.getTag();
            }
            // Text and click listener are set on every bind, so a recycled row never keeps the
            // previous organization.
            bindView(holder, organization, position);

            return convertView;
        }

        /**
         * The short name is used both as the unit name and as the consignee; the phone, address
         * and postcode go to the delivery entry.
         */
        private void selectOrganization(PsOrganization organization) {
            statusDataList.get(0).setSdounit(organization.getSshort_name());
            statusDataList.get(0).setLvsdounitno(organization.getSunit_code());
            sentTypeDataList.get(0).setSconsignee(organization.getSshort_name());
            sentTypeDataList.get(0).setScontel(organization.getStel_no());
            sentTypeDataList.get(0).setSexpaddress(organization.getSdetail_addr());
            sentTypeDataList.get(0).setSexppostcode(organization.getSunit_post_code());
            Intent data=new Intent();
            Bundle b = new Bundle();
            b.putSerializable("policeStatusData", (Serializable) statusDataList);
            b.putSerializable("policeSentTypeData", (Serializable) sentTypeDataList);
            data.putExtras(b);
            // The result is set before finish so the caller receives both updated lists.
            setResult(RESULT_OK,data);
            PoliceServiceZoneEditActivity.this.finish();
        }

        private void bindView(OrganizationHolder holder,
                final PsOrganization organization, int position) {

            holder.titleText.setText(organization.getSshort_name());
            // The listener captures this row's organization, so tapping selects exactly the item
            // shown.
            holder.row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectOrganization(organization);
                }
            });
        }

    }

    /**
     * Lists every area with a select icon; the row equal to pendingIndex gets the selected
     * drawable and all others the plain one.
     */
    public class ZoneDialogAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public ZoneDialogAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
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
            ZoneHolder holder;
            if (convertView == null) {
                convertView = inflater
                        .inflate(R.layout.item_policedialog, null);
                holder = new ZoneHolder();
                holder.row = (RelativeLayout) convertView
                        .findViewById(R.id.rl1);
                holder.selectIcon = (ImageView) convertView
                        .findViewById(R.id.ivSelect);
                holder.titleText = (TextView) convertView
                        .findViewById(R.id.tvContent);
                convertView.setTag(holder);
            } else {
                holder = (ZoneHolder) convertView.getTag();
            }
            bindView(holder, position);

            return convertView;
        }

        private void bindView(final ZoneHolder holder, final int position) {
            if (pendingIndex == position) {
                holder.selectIcon.setImageResource(R.drawable.frame_police_select);
            } else {
                holder.selectIcon.setImageResource(R.drawable.frame_police_select1);
            }
            holder.titleText.setText(zones.get(position).getTitle());
            holder.row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The icon changes at once, then notifyDataSetChanged rebinds every row: with
                    // pendingIndex 0 and a tap on row 2, row 2 shows selected and row 0 is reset
                    // to plain.
                    holder.selectIcon.setImageResource(R.drawable.frame_police_select);
                    pendingIndex = position;
                    notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * Caches the views of one dialog row so getView avoids repeated findViewById calls.
     */
    static class ZoneHolder {
        RelativeLayout row;
        ImageView selectIcon;
        TextView titleText;
    }

    /**
     * Caches the views of one organization row.
     */
    static class OrganizationHolder {
        RelativeLayout row;
        TextView titleText;
    }

    /**
     * Executed with no arguments; the area request takes none.
     */
    class AreaFetchTask extends AsyncTask<String, String, Object> {

        @Override
        protected Object doInBackground(String... params) {
            return fetchAreas(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // onPostExecute runs on the UI thread, so handleAreas can update views and adapters.
            handleAreas((JSONObject) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected JSONObject fetchAreas(String... params) {
            return dataService.fetchBusinessAreas();
        }

        protected void handleAreas(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            // Three outcomes: an OK status loads the data, a null response shows the timeout
            // toast, and anything else shows the response's msg text.
            if (JsonFieldUtil.isStatusOk(jsonObject)) {
                Log.e("fetchBsnArea===", jsonObject.toString());
                // Replaces the zones field that ZoneDialogAdapter reads. The first area becomes
                // the default.
                zones = (List<PsZone>) GsonParser.fromJsonObjectData(
                        jsonObject, new TypeToken<Vector<PsZone>>() {
                        }.getType());
                // Both indexes point at the first area, so a dialog opened below highlights it.
                selectedIndex = 0;
                pendingIndex = selectedIndex;
                // An empty area list leaves the title and organizations as they are.
                if (zones.isEmpty()) {
                    return;
                }
                titleText.setText(zones.get(0).getTitle());
                if("1".equals(isChoiceArea)){
                    zoneRow.setVisibility(View.VISIBLE);
                    showZoneDialog(PoliceServiceZoneEditActivity.this, zones);
                }else if("0".equals(isChoiceArea)){
                    zoneRow.setVisibility(View.GONE);
                }
                // Organizations for the first area load whether the dialog is shown or not;
                // committing another area in the dialog starts a second query.
                new DeptFetchTask().execute(zones.get(selectedIndex).getCode());
            } else if (jsonObject == null) {
                DialogUtil.showToast(PoliceServiceZoneEditActivity.this, "连接超时，请重试");
            } else {
                DialogUtil.showToast(PoliceServiceZoneEditActivity.this,
                        JsonFieldUtil.getStringOrEmpty(jsonObject,
                                "msg"));
            }
        }

    }

    /**
     * Expects the area code as its only argument and pairs it with busNo.
     */
    class DeptFetchTask extends AsyncTask<String, String, Object> {

        @Override
        protected Object doInBackground(String... params) {
            return fetchDepts(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleDepts((JSONObject) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected JSONObject fetchDepts(String... params) {
            return dataService.fetchBusinessDepts(busNo, params[0]);
        }

        protected void handleDepts(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            if (JsonFieldUtil.isStatusOk(jsonObject)) {
                Log.e("fetchBsnDept===", jsonObject.toString());
                // Replaces the whole list; refresh makes the adapter re-read it.
                organizations = (List<PsOrganization>) GsonParser
                        .fromJsonObjectData(jsonObject,
                                new TypeToken<Vector<PsOrganization>>() {
                                }.getType());
                organizationAdapter.refresh();

            } else if (jsonObject == null) {
                DialogUtil.showToast(PoliceServiceZoneEditActivity.this,
                        "连接超时，请重试");
            } else {
                DialogUtil.showToast(PoliceServiceZoneEditActivity.this,
                        JsonFieldUtil.getStringOrEmpty(jsonObject,
                                "msg"));
            }
        }

    }

    /**
     * Expects busNo as its only argument.
     */
    class BsnGuideTask extends AsyncTask<String, String, Object> {

        @Override
        protected Object doInBackground(String... params) {
            return fetchGuide(params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showGuide((JSONObject) result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected JSONObject fetchGuide(String... params) {
            return dataService.postBusinessGuide(params[0]);
        }

        protected void showGuide(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            DialogUtil.dismissLoadingDialog();
            // String.valueOf logs "null" for a missing response instead of throwing.
            Log.e("postBsnGuide===", String.valueOf(jsonObject));
            if (JsonFieldUtil.isStatusOk(jsonObject)) {
                BsnGuideBean rdgd = new BsnGuideBean();
                try {
                    // Only the first element of the data array is read. If a key is missing,
                    // getString throws, the fields read so far stay set, the rest keep their
                    // defaults, and the guide screen still opens.
                    JSONArray rotaGuide = jsonObject.getJSONArray("data");

                    rdgd.setSbusname(rotaGuide.getJSONObject(0).getString(
                            "sbusname"));
                    rdgd.setSbusno(rotaGuide.getJSONObject(0)
                            .getString("sbusno"));
                    rdgd.setWorkaccord(rotaGuide.getJSONObject(0).getString(
                            "workaccord"));
                    rdgd.setCheckorg(rotaGuide.getJSONObject(0).getString(
                            "checkorg"));
                    rdgd.setApplycondition(rotaGuide.getJSONObject(0).getString(
                            "applycondition"));
                    rdgd.setApplymaster(rotaGuide.getJSONObject(0).getString(
                            "applymaster"));
                    rdgd.setApplyflow(rotaGuide.getJSONObject(0).getString(
                            "applyflow"));
                    rdgd.setLimittime(rotaGuide.getJSONObject(0).getString(
                            "limittime"));
                    rdgd.setChargeaccord(rotaGuide.getJSONObject(0).getString(
                            "chargeaccord"));
                    rdgd.setWarncheck(rotaGuide.getJSONObject(0).getString(
                            "warncheck"));
                    rdgd.setContactway(rotaGuide.getJSONObject(0).getString(
                            "contactway"));
                    rdgd.setCallaccount(rotaGuide.getJSONObject(0).getString(
                            "callaccount"));
                    rdgd.setDealtime(rotaGuide.getJSONObject(0).getString(
                            "dealtime"));
                    rdgd.setBusroute(rotaGuide.getJSONObject(0).getString(
                            "busroute"));
                    rdgd.setSrecord(rotaGuide.getJSONObject(0).getString(
                            "srecord"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(PoliceServiceZoneEditActivity.this,
                        PoliceServiceBsnGuideActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("BsnGuideBean", rdgd);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (jsonObject == null) {
                DialogUtil.showToast(PoliceServiceZoneEditActivity.this,
                        "连接超时，请重试");
            } else {
                DialogUtil.showToast(PoliceServiceZoneEditActivity.this,
                        JsonFieldUtil.getStringOrEmpty(jsonObject,
                                "msg"));
            }
        }

    }

    /**
     * Element type of the area response: title is shown in the header and dialog rows, code is
     * sent with the organization query.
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
     * Element type of the organization response; selectOrganization copies these fields into the
     * status and delivery entries.
     */
    static class PsOrganization implements Serializable {
        private String sdetail_addr;
        private String sshort_name;
        private String sunit_code;
        private String sunit_post_code;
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
