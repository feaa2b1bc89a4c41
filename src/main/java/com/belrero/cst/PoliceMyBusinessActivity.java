/*
 * Shows the signed-in user's business records as a paged, pull-to-refresh list that can be
 * narrowed by a status filter. The user number and id come from a JSON string in shared
 * preferences. Each fetch runs on FetchStatusTask, which calls PoliceApi with the page number,
 * user number and filter code, then either replaces or appends to statusList depending on
 * isRefresh. StatusAdapter draws statusList and opens a detail screen for a tapped row, and a
 * RESULT_OK from that screen reloads page one. The filter dialog edits pendingFilterIndex and
 * commits it to filterIndex only when confirmed.
 */
package com.belrero.cst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.widget.RefreshHelper;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class PoliceMyBusinessActivity extends BaseActivity {
    private PoliceApi businessApi;
    private ListView listView;
    private StatusAdapter statusAdapter;
    private List<PsStatus> statusList;
    private RefreshLayout refreshLayout;
    private RelativeLayout filterLayout;
    private TextView titleView;
    private SharedPreferences prefs;

    /**
     * Index of the applied filter into filterNames and filterCodes, which are parallel arrays and
     * must keep the same length and order.
     */
    private int filterIndex = 0;
    /**
     * Selection inside the open dialog; it is copied from filterIndex when the dialog opens and
     * copied back only on confirm, so dismissing the dialog leaves the applied filter unchanged.
     */
    private int pendingFilterIndex = 0;
    private String[] filterNames = new String[]{"全部", "办理中", "已预约", "完成", "待提交", "待支付", "异常", "待评价"};
    /**
     * Code sent to the API for each filter name at the same index; the first entry is empty, and
     * for example index 5 sends "5".
     */
    private String[] filterCodes = new String[]{"", "1", "2", "3", "4", "5", "6", "7"};

    private String userInfo;
    private JSONObject userInfoJson;
    /**
     * Next page to request; set to 1 for every reload and incremented after each successful
     * response, so after a refresh that returned page 1, a load-more asks for page 2 and then
     * leaves pageNo at 3.
     */
    private int pageNo = 1;
    /**
     * Tells handleResult whether to clear statusList before appending; true for page-one reloads,
     * false for load-more.
     */
    private boolean isRefresh = true;
    /**
     * Both ids stay empty until loadUserInfo parses them, and stay empty if the stored data is
     * missing or unparsable, in which case the empty user number is sent with each request.
     */
    private String userNo = "";
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews creates prefs, which loadUserInfo reads, so swapping those two
        // calls would dereference a null prefs. onCreate itself starts no fetch.
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_policemybusiness);
        initViews();
        loadUserInfo();
        initRefresh();
    }

    private void initViews() {
        setTitle("个人业务查询");
        businessApi = new PoliceApi(this);
        prefs = getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);

        // statusList must exist before the adapter is attached, since getCount reads its size.
        statusList = new ArrayList<>();
        listView = (ListView) findViewById(R.id.listView0315);
        statusAdapter = new StatusAdapter(this);
        listView.setAdapter(statusAdapter);

        filterLayout = (RelativeLayout) findViewById(R.id.rl1);
        titleView = (TextView) findViewById(R.id.tvTitle);
        // The title shows the applied filter's name, starting at index 0.
        titleView.setText(filterNames[filterIndex]);
        filterLayout.setOnClickListener(filterClickListener);
    }

    /**
     * Both listeners send four strings: page, user number, filter code and an empty fourth
     * argument. Refresh resets paging and replaces the list; load-more keeps the current pageNo
     * and appends.
     */
    private void initRefresh() {
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_layout);
        RefreshHelper.setup(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                isRefresh = true;
                new FetchStatusTask().execute(new String[]{pageNo + "", userNo, filterCodes[filterIndex], ""});
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                isRefresh = false;
                new FetchStatusTask().execute(new String[]{pageNo + "", userNo, filterCodes[filterIndex], ""});
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The length check skips the empty default and a bare "{}" (length 2). A parse error or a
     * missing key is only printed; the fields keep whatever was set before the failure, so if
     * "userno" parses but "userId" is absent, userNo is filled and userId stays empty.
     */
    public void loadUserInfo() {
        //加载用户信息
        userInfo = prefs.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ", userInfo);
        if (userInfo.length() > 2) {
            userInfoJson = null;
            try {
                userInfoJson = new JSONObject(userInfo);
                userNo = userInfoJson.getString("userno");
                userId = userInfoJson.getString("userId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only rl1 is handled; pendingFilterIndex is reset to the applied filter so a choice left over
     * from a dismissed dialog isn't shown as selected.
     */
    View.OnClickListener filterClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl1:
                    pendingFilterIndex = filterIndex;
                    showFilterDialog(PoliceMyBusinessActivity.this);
                    break;
            }
        }
    };

    /**
     * The dialog is shown before its window's content view is set, and child views are looked up
     * through that window. flOut closes without applying; flDone applies the pending choice.
     */
    public void showFilterDialog(Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.base_police_dialog);
        FrameLayout outLayout = (FrameLayout) window.findViewById(R.id.flOut);
        final FrameLayout doneLayout = (FrameLayout) window.findViewById(R.id.flDone);
        ListView filtListView = (ListView) window.findViewById(R.id.lvDialog);
        FilterAdapter adapter = new FilterAdapter(context);
        filtListView.setAdapter(adapter);

        outLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        doneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // filterIndex is updated before the fetch so the request uses the newly chosen
                // code, and paging restarts at page one with the list replaced.
                filterIndex = pendingFilterIndex;
                titleView.setText(filterNames[filterIndex]);

                pageNo = 1;
                isRefresh = true;
                new FetchStatusTask().execute(new String[]{pageNo + "", userNo, filterCodes[filterIndex], ""});

                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            pageNo = 1;
            isRefresh = true;
            new FetchStatusTask().execute(new String[]{pageNo + "", userNo, filterCodes[filterIndex], ""});
        }
    }

    /**
     * Caches row views on the inflated row through setTag, so findViewById runs once per row view
     * rather than on every bind.
     */
    private static class StatusViewHolder {
        LinearLayout layout;
        ImageView statusIcon;
        TextView startTimeView;
        TextView busNameView;
        TextView statusView;
        TextView doDataView;
    }

    /**
     * Reads statusList directly, so after changing the list, refresh must be called for the
     * ListView to redraw.
     */
    public class StatusAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        public StatusAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return statusList.size();
        }

        @Override
        public Object getItem(int position) {
            return statusList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StatusViewHolder holder;
            final PsStatus status = statusList.get(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_policemybusiness, null);
                holder = new StatusViewHolder();
                holder.layout = (LinearLayout) convertView.findViewById(R.id.ll1);
                holder.startTimeView = (TextView) convertView.findViewById(R.id.tvdstarttime);
                holder.busNameView = (TextView) convertView.findViewById(R.id.tvsbusname);
                holder.statusView = (TextView) convertView.findViewById(R.id.tvsbusstatusname);
                holder.doDataView = (TextView) convertView.findViewById(R.id.tvsdodata);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.ivStatus);
                convertView.setTag(holder);
            } else {
                holder = (StatusViewHolder)convertView.getTag();
            }
            bindView(holder, status, position);
            return convertView;
        }

        /**
         * Passes the user number, user id and the row's sdono to PoliceMyBusinessInfoActivity with
         * backFlag "0"; it is started for a result so onActivityResult can reload the list.
         */
        private void openDetail(PsStatus status) {
            Intent intent = new Intent(context, PoliceMyBusinessInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("userno", userNo);
            bundle.putString("userId", userId);
            bundle.putString("sdono", status.getSdono());
            bundle.putString("backFlag", "0");
            intent.putExtras(bundle);
            startActivityForResult(intent, 20001);
            ActivityUtil.applyPushLeft(PoliceMyBusinessActivity.this);
        }

        /**
         * The click listener is set on every bind because row views are recycled; it must capture
         * this position's status, not the one the view was first inflated for. The icon is picked
         * by case-insensitive exact match on the status name; two different names share
         * frame_police_blz, and any name not listed also falls back to it.
         */
        private void bindView(StatusViewHolder holder, final PsStatus status, int position) {
            holder.doDataView.setText(status.getSdodata());
            holder.statusView.setText(status.getSbusstatusname());
            holder.busNameView.setText(status.getSbusname());
            holder.startTimeView.setText(status.getDstarttime());
            if (status.getSbusstatusname().equalsIgnoreCase("待提交")) {
                holder.statusIcon.setImageResource(R.drawable.frame_police_dtj);
            } else if (status.getSbusstatusname().equalsIgnoreCase("办理中")) {
                holder.statusIcon.setImageResource(R.drawable.frame_police_blz);
            } else if (status.getSbusstatusname().equalsIgnoreCase("待办理")) {
                holder.statusIcon.setImageResource(R.drawable.frame_police_blz);
            } else if (status.getSbusstatusname().equalsIgnoreCase("已撤销")) {
                holder.statusIcon.setImageResource(R.drawable.frame_police_ycx);
            } else if (status.getSbusstatusname().equalsIgnoreCase("完成")) {
                holder.statusIcon.setImageResource(R.drawable.frame_police_ywc);
            } else if (status.getSbusstatusname().equalsIgnoreCase("已退回")) {
                holder.statusIcon.setImageResource(R.drawable.frame_police_yth);
            } else if (status.getSbusstatusname().equalsIgnoreCase("材料预审")) {
                holder.statusIcon.setImageResource(R.drawable.frame_police_clys);
            } else if (status.getSbusstatusname().equalsIgnoreCase("业务审核")) {
                holder.statusIcon.setImageResource(R.drawable.frame_police_ywsh);
            } else if (status.getSbusstatusname().equalsIgnoreCase("待评价")) {
                holder.statusIcon.setImageResource(R.drawable.frame_police_dpj);
            } else if (status.getSbusstatusname().equalsIgnoreCase("待寄送材料")) {
                holder.statusIcon.setImageResource(R.drawable.frame_police_dyj);
            } else if (status.getSbusstatusname().equalsIgnoreCase("材料已寄出")) {
                holder.statusIcon.setImageResource(R.drawable.frame_police_clyjc);
            } else if (status.getSbusstatusname().equalsIgnoreCase("待支付")) {
                holder.statusIcon.setImageResource(R.drawable.frame_police_dzf);
            } else if (status.getSbusstatusname().equalsIgnoreCase("预约待审核")) {
                holder.statusIcon.setImageResource(R.drawable.frame_police_yydsh);
            } else if (status.getSbusstatusname().equalsIgnoreCase("预约成功")) {
                holder.statusIcon.setImageResource(R.drawable.frame_police_yycg);
            } else if (status.getSbusstatusname().equalsIgnoreCase("办理成功")) {
                holder.statusIcon.setImageResource(R.drawable.frame_police_blcg);
            } else if (status.getSbusstatusname().equalsIgnoreCase("资料回寄中")) {
                holder.statusIcon.setImageResource(R.drawable.frame_police_zlhjz);
            } else {
                holder.statusIcon.setImageResource(R.drawable.frame_police_blz);
            }

            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(status);
                }
            });
        }
    }

    /**
     * Draws one row per filter name and marks the row whose index equals pendingFilterIndex.
     */
    public class FilterAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;

        public FilterAdapter(Context context) {
            this.inflater  = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return filterNames.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_policedialog, null);
                holder = new FilterViewHolder();
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl1);
                holder.selectIcon = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.label = (TextView) convertView.findViewById(R.id.tvContent);
                convertView.setTag(holder);
            } else {
                holder = (FilterViewHolder) convertView.getTag();
            }
            bindFilterItem(holder, position);
            return convertView;
        }

        /**
         * Tapping a row sets its icon at once, stores the index as pending, and
         * notifyDataSetChanged redraws every row so the previously marked one switches to
         * frame_police_select1. Nothing is fetched until the dialog's done button.
         */
        private void bindFilterItem(final FilterViewHolder holder, final int position) {
            if (pendingFilterIndex == position) {
                holder.selectIcon.setImageResource(R.drawable.frame_police_select);
            } else {
                holder.selectIcon.setImageResource(R.drawable.frame_police_select1);
            }
            holder.label.setText(filterNames[position]);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.selectIcon.setImageResource(R.drawable.frame_police_select);
                    pendingFilterIndex = position;
                    notifyDataSetChanged();
                }
            });
        }
    }

    static class FilterViewHolder {
        RelativeLayout layout;
        ImageView selectIcon;
        TextView label;
    }

    /**
     * Raw AsyncTask: execute receives a String[], which Java passes as the varargs array itself,
     * so the cast to String[] in doInBackground succeeds. The API call runs off the main thread,
     * while handleResult runs on it, where statusList and the adapter are changed.
     */
    class FetchStatusTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            return requestStatus((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleResult((JSONObject) result);
        }

        protected JSONObject requestStatus(String... params) {
            return businessApi.fetchBusinessStatus(params[0], params[1], params[2], params[3]);
        }

        /**
         * On an OK status, a refresh clears the list first; the new rows are then appended, pageNo
         * advances and finishLoad gets the number of new rows. Otherwise a null result shows a
         * timeout toast, any other result shows its "msg" field, pageNo is left unchanged and
         * finishLoad gets 0.
         */
        protected void handleResult(JSONObject results) {
            super.onPostExecute(results);
            Log.e("fetchBsnStatus===", String.valueOf(results));
            if (JsonFieldUtil.isStatusOk(results)) {
                // The anonymous TypeToken subclass keeps the full generic type Vector<PsStatus>,
                // which erasure would drop from a plain class literal.
                Type type = new TypeToken<Vector<PsStatus>>() {}.getType();
                List<PsStatus> rss = (List<PsStatus>) GsonParser.fromJsonObjectData(results, type);
                if (rss.size() >= 0) {
                    if (isRefresh) {
                        statusList.clear();
                    }
                    statusList.addAll(rss);
                    statusAdapter.refresh();
                    pageNo += 1;
                    RefreshHelper.finishLoad(isRefresh, refreshLayout, rss.size());
                }
            } else {
                if (results == null) {
                    DialogUtil.showToast(PoliceMyBusinessActivity.this, "连接超时，请重试");
                } else {
                    DialogUtil.showToast(PoliceMyBusinessActivity.this, JsonFieldUtil.getStringOrEmpty(results, "msg"));
                }
                RefreshHelper.finishLoad(isRefresh, refreshLayout, 0);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Row model filled by GsonParser from the response; only sdono, sdodata, sbusname,
     * sbusstatusname and dstarttime are read in this file. It is Serializable, so instances can
     * travel in a Bundle or Intent.
     */
    static class PsStatus implements Serializable {
        private String suserno;
        private String sdono;
        private String sdodata;
        private String sbusname;
        private String sdounit;
        private String scharge;
        private String sbusstatusname;
        private String soperationsno;
        private String ssatisfactionimg;
        private String scontext;
        private String splanno;
        private String dstarttime;

        public String getSuserno() {
            return suserno;
        }

        public void setSuserno(String suserno) {
            this.suserno = suserno;
        }

        public String getSdono() {
            return sdono;
        }

        public void setSdono(String sdono) {
            this.sdono = sdono;
        }

        public String getSdodata() {
            return sdodata;
        }

        public void setSdodata(String sdodata) {
            this.sdodata = sdodata;
        }

        public String getSbusname() {
            return sbusname;
        }

        public void setSbusname(String sbusname) {
            this.sbusname = sbusname;
        }

        public String getSdounit() {
            return sdounit;
        }

        public void setSdounit(String sdounit) {
            this.sdounit = sdounit;
        }

        public String getScharge() {
            return scharge;
        }

        public void setScharge(String scharge) {
            this.scharge = scharge;
        }

        public String getSbusstatusname() {
            return sbusstatusname;
        }

        public void setSbusstatusname(String sbusstatusname) {
            this.sbusstatusname = sbusstatusname;
        }

        public String getSoperationsno() {
            return soperationsno;
        }

        public void setSoperationsno(String soperationsno) {
            this.soperationsno = soperationsno;
        }

        public String getSsatisfactionimg() {
            return ssatisfactionimg;
        }

        public void setSsatisfactionimg(String ssatisfactionimg) {
            this.ssatisfactionimg = ssatisfactionimg;
        }

        public String getScontext() {
            return scontext;
        }

        public void setScontext(String scontext) {
            this.scontext = scontext;
        }

        public String getSplanno() {
            return splanno;
        }

        public void setSplanno(String splanno) {
            this.splanno = splanno;
        }

        public String getDstarttime() {
            return dstarttime;
        }

        public void setDstarttime(String dstarttime) {
            this.dstarttime = dstarttime;
        }
    }
}
