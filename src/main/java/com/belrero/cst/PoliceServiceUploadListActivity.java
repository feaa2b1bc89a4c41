/*
 * Loads the material entries for one business number in a background task, groups them by their
 * sgroup value and shows one group at a time in a list. The user can switch groups through a
 * dialog, or open an upload page for an entry; the edited entries that come back are merged into
 * the full list. allServices holds every entry, selectedServices the shown group, and groupNames
 * the dialog rows, and both adapters read these fields directly. On back, the shown group's
 * entries are checked, turned into PoliceUploadFileData records and returned as the activity
 * result.
 */
package com.belrero.cst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.model.PoliceService;
import com.belrero.cst.model.PoliceUploadFileData;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.GsonParser;
import com.belrero.util.JsonFieldUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class PoliceServiceUploadListActivity extends BaseActivity {

    /**
     * Every entry returned by the server, across all groups. It is replaced as a whole in
     * handleMaterials and updated entry by entry in onActivityResult.
     */
    private List<PoliceService> allServices;
    /**
     * Entries of the group now shown. PoliceServiceAdapter reads this field on every call, so each
     * change must be followed by refreshList for the list to redraw.
     */
    private List<PoliceService> selectedServices;
    /**
     * One group per entry whose norder is "1". It is filled once after loading and is the only
     * data the group dialog lists.
     */
    private List<String> groupNames;
    /**
     * The group whose entries are in selectedServices. It changes only after a load or when the
     * dialog's done button is pressed.
     */
    private String currentGroup;
    /**
     * The dialog's tentative choice. It is copied into currentGroup only on done, so dismissing
     * the dialog leaves the list unchanged.
     */
    private String pendingGroup;
    private PoliceServiceAdapter serviceAdapter;
    private ListView serviceListView;
    private RelativeLayout groupSwitchLayout;
    private TextView titleView;
    /**
     * Starts empty and is replaced by the list passed in under "policeUploadFileData". It restores
     * image lists and picks the first group, and is rebuilt in Back as the result.
     */
    private List<PoliceUploadFileData> uploadFileList = new ArrayList<PoliceUploadFileData>();
    private PoliceApi dataManager;
    /**
     * Stays "" when there are no extras; otherwise it takes "sbusno", which Bundle.getString
     * returns as null when the key is absent.
     */
    private String businessNo="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_policeservice);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            List<PoliceUploadFileData> previousList = (List<PoliceUploadFileData>)bundle.getSerializable("policeUploadFileData");
            if (previousList != null){
                uploadFileList = previousList;
            }
            businessNo = bundle.getString("sbusno");
        }
        // initViews must run before the task starts, because loadMaterials calls dataManager and
        // handleMaterials uses the adapter and views created there.
        initViews();
        // The business number is the task's only parameter.
        new FetchMaterialsTask().execute(new String[]{businessNo});
    }

    private void initViews(){
        setTitle("上传材料编辑");
        dataManager = new PoliceApi(this);
        allServices = new ArrayList<>();
        selectedServices = new ArrayList<>();
        groupNames = new ArrayList<>();
        serviceListView = (ListView)findViewById(R.id.listView);
        serviceAdapter = new PoliceServiceAdapter(this);
        serviceListView.setAdapter(serviceAdapter);
        groupSwitchLayout = (RelativeLayout)findViewById(R.id.rl1);
        titleView = (TextView)findViewById(R.id.tvTitle);
        groupSwitchLayout.setOnClickListener(groupClickListener);
    }

    View.OnClickListener groupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the rl1 id is handled. Copying currentGroup into pendingGroup first makes the
            // dialog open with the shown group marked.
            switch (v.getId()){
                case R.id.rl1:
                    pendingGroup = currentGroup;
                    showGroupDialog(PoliceServiceUploadListActivity.this, groupNames);
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;
        // Every back-key event except ACTION_UP is consumed (returns true) and runs Back;
        // ACTION_UP and all other keys go to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            Back();
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    @Override
    public void Back() {
        // Required entries are those whose smust equals "是" ignoring case. If one of them has no
        // images, the method toasts and returns, so the screen stays open and uploadFileList is
        // untouched.
        for (int i=0;i<selectedServices.size();i++){
            if (selectedServices.get(i).getSmust().equalsIgnoreCase("是")){
                if (selectedServices.get(i).getImgList().size()<1){
                    DialogUtil.showToast(this, "*标记的材料为必传项,请上传材料");
                    return;
                }
            }
        }
        // Clearing happens only after validation passes. The list is rebuilt from selectedServices
        // alone, so only the shown group's entries are returned.
        uploadFileList.clear();
        for (int i=0;i<selectedServices.size();i++){
            String upno=selectedServices.get(i).getSno();
            String path="";
            if (selectedServices.get(i).getImgList().size()>0){
                // The image paths are joined with commas: ["a.jpg","b.jpg"] gives "a.jpg,b.jpg",
                // one image gives just that path, and none gives "".
                for (int j=0;j<selectedServices.get(i).getImgList().size();j++) {
                    if (j== 0) {
                        path =selectedServices.get(i).getImgList().get(j);
                    } else {
                        path = path + "," + selectedServices.get(i).getImgList().get(j);
                    }
                }
            }
            PoliceUploadFileData bData = new PoliceUploadFileData();
            bData.setMastertypesno(selectedServices.get(i).getSgroup());
            bData.setSmasterialsno(upno);
            // The name matches the row label, e.g. norder "2" and sitem "ID card" give "2.ID
            // card".
            bData.setSmasterialsname(selectedServices.get(i).getNorder()+"."+selectedServices.get(i).getSitem());
            bData.setImgurl(selectedServices.get(i).getImgurl());
            bData.setSmasterialspath(path);
            bData.setImgList(selectedServices.get(i).getImgList());
            // isshow is the string "true" when the entry has at least one image, else "false".
            if (bData.getImgList().size()>0){
                bData.setIsshow("true");
            }else{
                bData.setIsshow("false");
            }
            uploadFileList.add(bData);
        }
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        // It is stored under the same key onCreate reads from its extras, so the result can be
        // handed back on the next launch.
        bundle.putSerializable("policeUploadFileData", (Serializable) uploadFileList);
        it.putExtras(bundle);
        setResult(RESULT_OK, it);
        finish();
    }

    /**
     * Builds a custom dialog for picking a group; the list rows come from groupNames through
     * GroupDialogAdapter.
     */
    public void showGroupDialog(Context context,List<String> list){
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();
        // The content view is set after show(), because AlertDialog installs its own layout when
        // first shown, and that would replace one set earlier.
        window.setContentView(R.layout.base_police_dialog);

        FrameLayout flOut = (FrameLayout)window.findViewById(R.id.flOut);
        FrameLayout flDone = (FrameLayout)window.findViewById(R.id.flDone);
        ListView lvDialog = (ListView)window.findViewById(R.id.lvDialog);
        GroupDialogAdapter adapter = new GroupDialogAdapter(context);
        lvDialog.setAdapter(adapter);

        flOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here does not copy pendingGroup, so the shown group and list stay as
                // they were.
                dialog.dismiss();
            }
        });
        flDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the choice and refilters allServices by sgroup, ignoring case. Entries
                // in allServices carry any images merged in onActivityResult, so switching back
                // shows earlier uploads.
                currentGroup = pendingGroup;
                selectedServices.clear();
                for (PoliceService service :allServices){
                    if (service.getSgroup().equalsIgnoreCase(currentGroup)){
                        selectedServices.add(service);
                    }
                }
                if (selectedServices.size()>0){
                    serviceAdapter.refreshList();
                }
                titleView.setText(selectedServices.get(0).getSitemtype());
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent paramIntent){
        super.onActivityResult(requestCode, resultCode, paramIntent);
        // 10001 is the request code openUploadPage uses.
        if(resultCode == RESULT_OK){
            if (paramIntent!=null){
                switch (requestCode) {
                    case 10001:
                        Bundle bundle = paramIntent.getExtras();
                        // This replaces the list reference with the one returned by the upload
                        // page, and puts the returned items into allServices as well.
                        selectedServices= (List<PoliceService>)bundle.getSerializable("result");
                        for (PoliceService picked : selectedServices){
                            for (int k=0;k<allServices.size();k++){
                                PoliceService service = allServices.get(k);
                                // A match needs both sno and sgroup to be equal, ignoring case.
                                // Every matching position is overwritten, so allServices keeps the
                                // edited image lists when the group is switched later.
                                if (service.getSno().equalsIgnoreCase(picked.getSno())
                                        && service.getSgroup().equalsIgnoreCase(picked.getSgroup())){
                                    allServices.set(k, picked);
                                }
                            }
                        }
                        serviceAdapter.refreshList();
                        Log.e("Services-result = ",selectedServices.toString());
                        break;

                    default:
                        break;
                }}
        }
    }

    /**
     * doInBackground runs the network call off the UI thread; onPostExecute runs on the UI thread
     * and hands the JSONObject to handleMaterials.
     */
    class FetchMaterialsTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Object doInBackground(Object... arg0) {
            // execute received a String[], which as the varargs array arrives here unchanged, so
            // the cast holds at runtime.
            JSONObject object = loadMaterials((String[])arg0);
            return object;
        }

        @Override
        protected void onPostExecute(Object result) {
            JSONObject json = (JSONObject) result;
            handleMaterials(json);
        }

        protected JSONObject loadMaterials(String... param) {
            // Only the first parameter, the business number, is sent.
            return	dataManager.fetchBusinessMaterials(param[0]);
        }

        protected void handleMaterials(JSONObject object) {
            super.onPostExecute(object);
            // There are three outcomes: a status-ok response is parsed, a null object gives a
            // timeout toast, and any other response shows its "msg" field.
            if (JsonFieldUtil.isStatusOk(object)) {
                Log.e("fetchBsnMaterial===",object.toString());
                // Parsing yields a Vector that replaces the list made in initViews; the adapters
                // read the field, so they see the new list.
                allServices = GsonParser.fromJsonObjectData(object, new TypeToken<Vector<PoliceService>>(){}.getType());
                // the first item of each group marks a selectable group
                for(PoliceService service:allServices){
                    if (service.getNorder().equalsIgnoreCase("1")){
                        groupNames.add(service.getSgroup());
                    }
                }
                Log.e("groupList==",groupNames.size()+"");
                if (allServices.size()>0){
                    // The group opened first is the one recorded in the first entry of the
                    // incoming upload list, or the first service's group when that list is empty.
                    currentGroup=uploadFileList.size()>0 ? uploadFileList.get(0).getMastertypesno() : allServices.get(0).getSgroup();
                    selectedServices.clear();
                    // Images are restored only for entries of the opening group. An upload record
                    // matches by materials number, ignoring case, and if several match, the last
                    // one's image list wins.
                    for (PoliceService service :allServices){
                        if (service.getSgroup().equalsIgnoreCase(currentGroup)){
                            for (PoliceUploadFileData fileData:uploadFileList){
                                if (fileData.getSmasterialsno().equalsIgnoreCase(service.getSno())){
                                    service.setImgList(fileData.getImgList());
                                }
                            }
                            selectedServices.add(service);
                        }
                    }
                    if (selectedServices.size()>0){
                        serviceAdapter.refreshList();
                    }
                    // The switcher, its title and pendingGroup are set only when there are at
                    // least two groups; with one group the switcher is hidden.
                    if (groupNames.size()>1){
                        groupSwitchLayout.setVisibility(View.VISIBLE);
                        titleView.setText(selectedServices.get(0).getSitemtype());
                        pendingGroup = currentGroup;
                    }else {
                        groupSwitchLayout.setVisibility(View.GONE);
                    }
                }

            }else if(object == null){
                DialogUtil.showToast(PoliceServiceUploadListActivity.this, "连接超时，请重试");
            }else {
                DialogUtil.showToast(PoliceServiceUploadListActivity.this,  JsonFieldUtil.getStringOrEmpty(object, "msg"));
            }
        }

    }

    /**
     * Rows come straight from the selectedServices field, not a copy, so reassigning that field in
     * onActivityResult is picked up on the next refresh.
     */
    public class PoliceServiceAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context context;
        public PoliceServiceAdapter(Context c){
            inflater = LayoutInflater.from(c);
            context = c;
        }

        public void refreshList(){
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            return selectedServices.size();
        }

        @Override
        public Object getItem(int arg0) {
            return selectedServices.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            final PoliceService service = selectedServices.get(arg0);
            ServiceItemHolder holder;
            // A recycled row keeps its ServiceItemHolder in the view tag, which avoids repeating
            // the findViewById lookups.
            if (arg1==null){
                arg1 = inflater.inflate(R.layout.item_policeservice, null);
                holder = new ServiceItemHolder();
                holder.itemLayout = (LinearLayout)arg1.findViewById(R.id.ll1);
                holder.mustText = (TextView)arg1.findViewById(R.id.tvMust);
                holder.itemText = (TextView)arg1.findViewById(R.id.tvItem);
                holder.numText = (TextView)arg1.findViewById(R.id.tvNum);
                holder.explainText = (TextView)arg1.findViewById(R.id.tvExplain);
                holder.numFrame = (FrameLayout)arg1.findViewById(R.id.flNum);
                arg1.setTag(holder);
            }else {
                holder = (ServiceItemHolder)arg1.getTag();
            }

            // The "*" marks the same required entries that Back checks.
            if (service.getSmust().equalsIgnoreCase("是")){
                holder.mustText.setText("*");
            }else {
                holder.mustText.setText("");
            }
            holder.itemText.setText(service.getNorder()+"."+service.getSitem());
            // The remark is prefixed with "说明:" only when it is non-empty; otherwise the empty
            // remark clears the recycled text.
            if(service.getSremark().length()>0){
                holder.explainText.setText("说明:"+service.getSremark());
            }else {
                holder.explainText.setText(service.getSremark());
            }
            // The number frame uses one drawable when the entry has images and another when it has
            // none, and the text shows the count, e.g. 3 images give "3".
            if (service.getImgList().size()>0){
                holder.numFrame.setBackgroundResource(R.drawable.frame_police_item1);
            }else {
                holder.numFrame.setBackgroundResource(R.drawable.frame_police_item2);
            }
            holder.numText.setText(service.getImgList().size() + "");
            // The listener is attached on every bind, so a recycled row opens the entry it now
            // shows.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUploadPage(service);
                }
            });
            return arg1;
        }

        private void openUploadPage(PoliceService service){
            // The whole shown group goes to the upload page, together with the tapped entry's sno
            // and its isCameraOnly value; the result comes back under "result" with request code
            // 10001.
            Intent intent = new Intent(context, PoliceServiceUploadActivity1.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("policeServicesPicked",(Serializable) selectedServices);
            bundle.putString("sno",service.getSno());
            bundle.putString("isCameraOnly",service.getIsCameraOnly());
            intent.putExtras(bundle);
            startActivityForResult(intent, 10001);
            ActivityUtil.applyPushLeft(PoliceServiceUploadListActivity.this);
        }
    }

    static class ServiceItemHolder{
        LinearLayout itemLayout;
        TextView mustText;
        TextView itemText;
        TextView numText;
        TextView explainText;
        FrameLayout numFrame;
    }

    /**
     * Lists one row per entry in groupNames and marks the one equal to pendingGroup, not
     * currentGroup.
     */
    public class GroupDialogAdapter extends BaseAdapter{
        private LayoutInflater inflater;
        private Context context;

        public GroupDialogAdapter(Context c){
            inflater = LayoutInflater.from(c);
            context = c;
        }

        @Override
        public int getCount() {
            return groupNames.size();
        }

        @Override
        public Object getItem(int position) {
            return groupNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DialogItemHolder holder;
            if (convertView==null){
                convertView = inflater.inflate(R.layout.item_policedialog, null);
                holder = new DialogItemHolder();
                holder.selectLayout = (RelativeLayout)convertView.findViewById(R.id.rl1);
                holder.selectIcon = (ImageView)convertView.findViewById(R.id.ivSelect);
                holder.contentText = (TextView)convertView.findViewById(R.id.tvContent);
                convertView.setTag(holder);
            }else{
                holder = (DialogItemHolder)convertView.getTag();
            }

            if (groupNames.get(position).equalsIgnoreCase(pendingGroup)){
                holder.selectIcon.setImageResource(R.drawable.frame_police_select);
            }else{
                holder.selectIcon.setImageResource(R.drawable.frame_police_select1);
            }

            // The label is the sitemtype of the first entry in allServices whose sgroup matches;
            // if none matches, a recycled row keeps its old text.
            for (PoliceService service:allServices){
                if (service.getSgroup().equalsIgnoreCase(groupNames.get(position))){
                    holder.contentText.setText(service.getSitemtype());
                    break;
                }
            }

            // A tap updates only pendingGroup and redraws every row, so only the new choice stays
            // marked; currentGroup waits for the done button.
            holder.selectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.selectIcon.setImageResource(R.drawable.frame_police_select);
                    pendingGroup=groupNames.get(position);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    static class DialogItemHolder{
        RelativeLayout selectLayout;
        ImageView selectIcon;
        TextView contentText;
    }
}
