/*
 * Shows a list of police service items for one business class and routes a tapped item to the next
 * screen. onCreate reads the intent extras, replaces the user id and ID number with those stored
 * in shared preferences, then FetchBsnSubClassTask loads the items into businesses, which the
 * adapter reads directly. A tap either opens a service guide through FetchBsnGuideTask, shows a
 * dialog, starts another screen, or runs FetchBsnDeptTask. FetchBsnDeptTask fills the shared
 * serviceMsg from the first default department and starts FetchBsnDetailTask with selectedBusNo,
 * which adds the first detail record and opens one of two service screens.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.BsnGuideBean;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.cst.model.PoliceServiceDetail;
import com.belrero.cst.model.PoliceServiceMsg;
import com.belrero.util.ActivityUtil;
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

public class PoliceBusinessActivity extends BaseActivity {//功能列表
	/**
	 * Values taken from the launching intent. userId, idCard and username start as empty strings,
	 * but a missing extra sets them to null, and loadUserInfo may replace userId and idCard again.
	 */
	private String title,busClassCode,userNo,realName,pid,userId,username,idCard;
	private ListView listView;
	/**
	 * Rows shown by the adapter. FetchBsnSubClassTask replaces this list as a whole, so the
	 * adapter must read this field and not keep its own copy.
	 */
	private List<PoliceBusiness> businesses;
	/**
	 * One request object reused across taps. FetchBsnDeptTask fills its department fields and
	 * FetchBsnDetailTask its business fields, so values from an earlier tap stay unless they are
	 * overwritten.
	 */
	private PoliceServiceMsg serviceMsg;
	private List<PoliceServiceDetail> serviceDetails;
	private List<PsOrganization> organizations;
	private PoliceApi apiClient;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_policebusiness);
		// Defaults so these fields hold a value when the intent has no extras at all.
		userId = "";
		idCard = "";
		username = "";
		Bundle extras=getIntent().getExtras();
		if(extras!=null){
			title=extras.getString("title");
			busClassCode=extras.getString("code");
			userNo = extras.getString("userno");
			realName=extras.getString("realname");
			pid=extras.getString("pid");
			userId = extras.getString("userId");
			username = extras.getString("username");
			idCard = extras.getString("idCard");
		}
		// These must exist before any tap, since the department and detail tasks write into them.
		serviceMsg=new PoliceServiceMsg();
		serviceDetails=new ArrayList<PoliceServiceDetail>();
		organizations=new ArrayList<PsOrganization>();
		// initViews must run first because it creates prefs, which loadUserInfo reads.
		initViews();
		loadUserInfo();

		// The sub-class request ignores its parameters and reads busClassCode and userId instead,
		// so it is started only after loadUserInfo has settled userId.
		new FetchBsnSubClassTask().executeOnExecutor(CSCXYApplication.threadPool,new String[0]);
	}

	private void initViews(){
		setTitle(title);
		apiClient = new PoliceApi(this);
		businesses=new ArrayList<PoliceBusiness>();
		prefs=getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);
		listView=(ListView) findViewById(R.id.listView);
		// The adapter holds no data of its own and reads the activity's businesses list on every
		// call.
		businessAdapter=new PoliceBusinessAdapter(this);
		listView.setAdapter(businessAdapter);
	}
	private PoliceBusinessAdapter businessAdapter;
	private SharedPreferences prefs;
	private String userInfoJson;
	private JSONObject userInfo;


	/**
	 * Replaces userId and idCard with the userId and pid keys of the JSON saved under
	 * cst_userInfoData. A stored string of 2 characters or fewer, for example an empty string or
	 * {}, leaves the intent values in place. If pid is missing, userId has already been replaced
	 * before the JSONException is caught.
	 */
	public void loadUserInfo() {// 获取用户信息
		userInfoJson = prefs.getString("cst_userInfoData", "");
		Log.i("cst_userInfoData ===== ", userInfoJson);
		if (userInfoJson.length() > 2) {
			userInfo = null;
			try {
				userInfo = new JSONObject(userInfoJson);
				userId = userInfo.getString("userId");
				idCard = userInfo.getString("pid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	/**
	 * Business number handed from a tap that uses the default department on to FetchBsnDetailTask,
	 * which reads this field and not a task parameter.
	 */
	private String selectedBusNo="";

	public class PoliceBusinessAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private Context context;

		public PoliceBusinessAdapter(Context context){
			inflater=LayoutInflater.from(context);
			this.context=context;
		}

		/**
		 * Must be called after businesses is reassigned, since getCount and getView read that
		 * field directly.
		 */
		public void refresh() {
            notifyDataSetChanged();
        }
		
		@Override
		public int getCount() {
			return businesses.size();
		}

		@Override
		public Object getItem(int position) {
			return businesses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final PoliceBusiness business=businesses.get(position);
			ItemViewHolder holder=null;
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_policeservicehome, null);
				holder=new ItemViewHolder();
				holder.titleText= (TextView) convertView.findViewById(R.id.tvTitle);
				holder.iconImage=(ImageView) convertView.findViewById(R.id.ivPic);
				holder.itemLayout=(RelativeLayout) convertView.findViewById(R.id.rl1);
				holder.infoText=(TextView) convertView.findViewById(R.id.img_info);
				holder.markImage=(ImageView) convertView.findViewById(R.id.imageView114);
				convertView.setTag(holder);
			}else{
				holder=(ItemViewHolder) convertView.getTag();
			}
			bindView(holder,business,position);
			return convertView;
		}

		/**
		 * Handles a tap on a row whose type is not 3. Type 1 together with the hard-coded user
		 * number only shows a dialog. Otherwise, handleStatus 3 goes on to a department step.
		 * Statuses 1, 2, 4 and 5 show a dialog whose button may open another screen. A null, empty
		 * or 0 status shows a dialog that leads to the star level screen, and any other status
		 * does nothing.
		 */
		private void handleItemClick(PoliceBusiness business) {
			if(business.getSbusdotype().equalsIgnoreCase("1")&&"1234567891011123".equals(userNo)){//禁止办理
				new CommonDialog(context, "您当前为游客，需要注销游客，注册后才可办理。").showTitleDialog();
			}
			else{
				if ("3".equals(business.handleStatus)){
					// With isChoiceDept 1 the user picks a department in
					// PoliceServiceZoneActivity. With 0 the default department is fetched here,
					// and any other value does nothing.
					if(business.isChoiceDept.equalsIgnoreCase("1")){//有受理部门
						Intent intent = new Intent(context, PoliceServiceZoneActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("sbusno", business.getSbusno());
						bundle.putString("isChoiceArea",business.getIsChoiceArea());
						bundle.putString("userno", userNo);
						bundle.putString("realname", realName);
						bundle.putString("pid", pid);
						bundle.putString("userId", userId);
						bundle.putString("Sbusname", business.getSbusname());
						intent.putExtras(bundle);
						startActivity(intent);
						ActivityUtil.applyPushLeft(PoliceBusinessActivity.this);
					}
					else if(business.isChoiceDept.equalsIgnoreCase("0")){//无需选择部门，取默认部门
						// Stored before the task starts because FetchBsnDeptTask passes the number
						// only to its own request, while FetchBsnDetailTask reads this field.
						selectedBusNo = business.getSbusno();
						new FetchBsnDeptTask().execute(business.getSbusno());
					}
				}
				else{//handleStatus不等于3的情况
					// The null test comes last but is still reached: the two equals calls on
					// literals return false for null, so a null status falls through to the else
					// branch.
					if (!"0".equals(business.handleStatus)&&!"".equals(business.handleStatus)&&business.handleStatus!=null) {
						if ("1".equals(business.handleStatus)) {//只显示提示信息
							// The status 1 dialog only closes itself and opens nothing.
							final CommonDialog dialog = new CommonDialog(PoliceBusinessActivity.this, business.msg);
							dialog.showTwoButtonDialog(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog.getDialog().dismiss();
								}
							});
						}
						else if("2".equals(business.handleStatus)){//前往添加证件
							final CommonDialog dialog = new CommonDialog(PoliceBusinessActivity.this, business.msg);
							dialog.showTwoButtonDialog(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog.getDialog().dismiss();
									Intent intent = new Intent(PoliceBusinessActivity.this, AddPapersActivity.class);
									intent.putExtra("username", username);
									startActivity(intent);
									ActivityUtil.applyPushLeft(PoliceBusinessActivity.this);
								}
							});
						}
						else if("4".equals(business.handleStatus)){//前往查看星级
							final CommonDialog dialog = new CommonDialog(PoliceBusinessActivity.this, business.msg);
							dialog.showTwoButtonDialog(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog.getDialog().dismiss();
									Intent intent = new Intent(PoliceBusinessActivity.this, StarLevelActivity.class);
									// The star level screen gets the pid extra under the idCard
									// key, not the idCard field that loadUserInfo sets.
									intent.putExtra("idCard", pid);
									intent.putExtra("username", username);
									startActivity(intent);
									ActivityUtil.applyPushLeft(PoliceBusinessActivity.this);
								}
							});
						}
						else if("5".equals(business.handleStatus)){//前往绑定车辆
							final CommonDialog dialog = new CommonDialog(PoliceBusinessActivity.this, business.msg);
							dialog.showTwoButtonDialog(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									dialog.getDialog().dismiss();
									Intent intent = new Intent(PoliceBusinessActivity.this, AddBindCarActivity.class);
									intent.putExtra("username", username);
									startActivity(intent);
									ActivityUtil.applyPushLeft(PoliceBusinessActivity.this);
								}
							});
						}
					}
					else{//handleStatus为空或0，前往星级页面
						final CommonDialog dialog = new CommonDialog(PoliceBusinessActivity.this, business.msg);
						dialog.showTwoButtonDialog(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.getDialog().dismiss();
								Intent intent = new Intent(PoliceBusinessActivity.this, StarLevelActivity.class);
								intent.putExtra("username", username);
								intent.putExtra("idCard", pid);
								startActivity(intent);
								ActivityUtil.applyPushLeft(PoliceBusinessActivity.this);
							}
						});
						
					}
				}
				

			}
			
		}

		private void bindView( ItemViewHolder holder,final PoliceBusiness business,final int position ){
			holder.titleText.setText(business.getSbusname());
			// Types 1 and 2 show the mark image and type 3 hides it. Each of the three types gets
			// its own icon.
			if(business.getSbusdotype().equalsIgnoreCase("1")){//禁止办理
				holder.iconImage.setImageResource(R.drawable.frame_police_ban);
            	holder.markImage.setVisibility(View.VISIBLE);
			}
			else if(business.getSbusdotype().equalsIgnoreCase("2")){
				holder.iconImage.setImageResource(R.drawable.frame_police_yu);
            	holder.markImage.setVisibility(View.VISIBLE);
			}
			else if(business.getSbusdotype().equalsIgnoreCase("3")){
				holder.markImage.setVisibility(View.INVISIBLE);
				holder.iconImage.setImageResource(R.drawable.frame_police_cha);
			}
			// A new listener is set on every bind, so a recycled row never keeps the previous
			// item's action.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(business.getSbusdotype().equalsIgnoreCase("3")){//服务指南
						// Reads the list by position at click time rather than using the captured
						// business.
						String code = businesses.get(position).getSbusno();
						new FetchBsnGuideTask().execute(code);
					} else {
						handleItemClick(business);
					}
				}
			});
			// The info text is always shown and opens the guide for every item type, unlike the
			// row tap, which does so only for type 3.
			holder.infoText.setVisibility(View.VISIBLE);

			holder.infoText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String code = businesses.get(position).getSbusno();
					new FetchBsnGuideTask().executeOnExecutor(CSCXYApplication.threadPool,code);
				}
			});
		}
	}
	
    /**
     * Caches the child views of one row, so findViewById runs only once per inflated view.
     */
    static class ItemViewHolder {  
        TextView titleText;
        ImageView iconImage,markImage;
        RelativeLayout itemLayout;
        TextView infoText;
    }

/**
 * Loads the items for busClassCode while the loading dialog is shown. It is an inner class so it
 * can read and assign the activity's fields.
 */
class FetchBsnSubClassTask extends AsyncTask<String, Object, JSONObject> {

	@Override
	protected JSONObject doInBackground( String... strings ) {
		return requestSubClasses(strings);
	}

	@Override
	protected void onPostExecute( JSONObject jsonObject ) {
		showSubClasses(jsonObject);
	}

	@Override
	protected void onPreExecute(){
		DialogUtil.showLoadingDialog(PoliceBusinessActivity.this, "加载中...");
		super.onPreExecute();
	}

	protected JSONObject requestSubClasses(String... strings ) {
		Log.d("fetchBsnSubClass===", "doInBackground: "+userId);
		return apiClient.fetchBusinessSubClasses(busClassCode,userId);
	}

	protected void showSubClasses(JSONObject object) {
		super.onPostExecute(object);
		// A null response takes the else branch and is reported as a timeout. Any other failure
		// shows the server's msg field.
		if(JsonFieldUtil.isStatusOk(object)){
			Log.e("fetchBsnSubClass===",object.toString());
			// Assigns a new list to businesses. The adapter shows it only after refresh.
			businesses= (List<PoliceBusiness>) GsonParser.fromJsonObjectData(object,new TypeToken<Vector<PoliceBusiness>>() {}.getType());
			if(businesses.size()>0)
				businessAdapter.refresh();
		}
		else{
			if (object == null) {
				DialogUtil.showToast(PoliceBusinessActivity.this, "连接超时，请重试");
			} else {
				DialogUtil.showToast(PoliceBusinessActivity.this, JsonFieldUtil.getStringOrEmpty(object, "msg"));
			}
		}
		// Dismissed on every outcome, after the toast or the refresh.
		DialogUtil.dismissLoadingDialog();
	}
}


	/**
	 * Fetches the default departments for the tapped business number and copies the first one into
	 * serviceMsg. On success with at least one department it leaves the loading dialog open and
	 * starts FetchBsnDetailTask, which dismisses it, so one dialog covers both requests.
	 */
	class FetchBsnDeptTask extends AsyncTask<String, Object, JSONObject> {

		@Override
		protected JSONObject doInBackground( String... strings ) {
			return requestDeptByDefault(strings);
		}

		@Override
		protected void onPostExecute( JSONObject jsonObject ) {
			showDeptByDefault(jsonObject);
		}

		@Override
		protected void onPreExecute(){
			DialogUtil.showLoadingDialog(PoliceBusinessActivity.this, "加载中...");
			super.onPreExecute();
		}

		protected JSONObject requestDeptByDefault(String... strings ) {
			return apiClient.fetchDefaultBusinessDepts(strings[0]);
		}

		protected void showDeptByDefault(JSONObject object){
			super.onPostExecute(object);
			Log.e("fetchBsnDeptByDefault=",String.valueOf(object));
			if(JsonFieldUtil.isStatusOk(object)){
				organizations= (List<PsOrganization>) GsonParser.fromJsonObjectData(object,new TypeToken<Vector<PsOrganization>>(){}.getType());
				if(organizations.size()>0){
					// Only the first department is used, and its short name fills both the unit
					// field and the consignee field.
					serviceMsg.setLvsdounit(organizations.get(0).getSshort_name());
					serviceMsg.setLvsdounitno(organizations.get(0).getSunit_code());
					serviceMsg.setLvsexpaddress(organizations.get(0).getSdetail_addr());
					serviceMsg.setLvsexppostcode(organizations.get(0).getSunit_post_code());
					serviceMsg.setLvsconsignee(organizations.get(0).getSshort_name());
					serviceMsg.setLvscontel(organizations.get(0).getStel_no());
					serviceMsg.setLvsuserno(userNo);
					// Passes selectedBusNo rather than this task's own parameter. Both hold the
					// same number when a single tap set them together.
					new FetchBsnDetailTask().executeOnExecutor(CSCXYApplication.threadPool, selectedBusNo);
				}
				else{
					DialogUtil.dismissLoadingDialog();
				}
			}
			else{
				if (object == null) {
					DialogUtil.showToast(PoliceBusinessActivity.this, "连接超时，请重试");
				} else {
					DialogUtil.showToast(PoliceBusinessActivity.this, JsonFieldUtil.getStringOrEmpty(object, "msg"));
				}
				// This task dismisses the dialog on failure, or when no department is returned.
				DialogUtil.dismissLoadingDialog();
			}
		}
	}
/**
 * Opens no dialog of its own. It relies on the one FetchBsnDeptTask opened and dismisses that
 * dialog at the end.
 */
class FetchBsnDetailTask extends AsyncTask<String, Object, JSONObject> {

	@Override
	protected JSONObject doInBackground( String... strings ) {
		return requestDetail(strings);
	}

	@Override
	protected void onPostExecute( JSONObject jsonObject ) {
		showDetail(jsonObject);
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

	protected JSONObject requestDetail(String... strings ) {
		return apiClient.fetchBusinessDetail(strings[0]);
	}

	protected void showDetail(JSONObject object){
		super.onPostExecute(object);
		Log.e("fetchBsnDetail===",String.valueOf(object));
		// On success, copies the first detail record into serviceMsg with fixed charge and source
		// values, then picks the next screen by the record's sexp value.
		if(JsonFieldUtil.isStatusOk(object)){
			serviceDetails=(List<PoliceServiceDetail>) GsonParser.fromJsonObjectData(object,new TypeToken<Vector<PoliceServiceDetail>>(){}.getType());
			if(serviceDetails.size()>0){
				serviceMsg.setSbusno(serviceDetails.get(0).getSbusno());
				serviceMsg.setStablename(serviceDetails.get(0).getStablename());
				serviceMsg.setLvsbusno(serviceDetails.get(0).getSbusno());
				serviceMsg.setLvsbusdotype(serviceDetails.get(0).getSbusdotype());
				serviceMsg.setLvncharge(serviceDetails.get(0).getNchstandard());
				serviceMsg.setLvnsercharge("0");
				serviceMsg.setLvnexpcharge("0");
				serviceMsg.setLvsreems(serviceDetails.get(0).getSreexp());
				serviceMsg.setLvnrecharge("0");
				serviceMsg.setLvcsource("7");
				serviceMsg.setUserId(userId);
				serviceMsg.setSbusname(serviceDetails.get(0).getSbusname());
				// An sexp of 0 opens PoliceServiceInfoActivity and also sets the exec type and the
				// mail flag. Any other value opens PoliceServiceActivity without setting them, so
				// they keep whatever an earlier tap stored.
				if(serviceDetails.get(0).getSexp().equalsIgnoreCase("0")){
					serviceMsg.setLvexectype("1");
					serviceMsg.setLvsemssend("0");
					Intent intent=new Intent(PoliceBusinessActivity.this, PoliceServiceInfoActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("psm", serviceMsg);
					// The TypeToken asks GsonParser for a Vector, a Serializable list, and this
					// cast relies on that.
					bundle.putSerializable("psDetail",(Serializable)serviceDetails);
					bundle.putString("sbusno", selectedBusNo);
					bundle.putString("realname", realName);
					bundle.putString("pid", pid);
					intent.putExtras(bundle);
					startActivity(intent);
					ActivityUtil.applyPushLeft(PoliceBusinessActivity.this);
				}
				else{
					Intent intent=new Intent(PoliceBusinessActivity.this, PoliceServiceActivity.class);
					Bundle bundle=new Bundle();
					bundle.putSerializable("psm", serviceMsg);
					bundle.putSerializable("psDetail",(Serializable)serviceDetails);
					bundle.putString("realname", realName);
					bundle.putString("sbusno", selectedBusNo);
					bundle.putString("pid", pid);
					intent.putExtras(bundle);
					startActivity(intent);
					ActivityUtil.applyPushLeft(PoliceBusinessActivity.this);
				}
			}
		}
		else{
			if (object == null) {
				DialogUtil.showToast(PoliceBusinessActivity.this, "连接超时，请重试");
			} else {
				DialogUtil.showToast(PoliceBusinessActivity.this, JsonFieldUtil.getStringOrEmpty(object, "msg"));
			}
		}
		// Closes the dialog opened by FetchBsnDeptTask in every outcome of this task, including an
		// empty detail list.
		DialogUtil.dismissLoadingDialog();
	}
}
/**
 * Fetches the service guide for one business number and opens PoliceServiceBsnGuideActivity with
 * it.
 */
class FetchBsnGuideTask extends AsyncTask<String, Object, JSONObject> {

	@Override
	protected JSONObject doInBackground( String... strings ) {
		return requestGuide(strings);
	}

	@Override
	protected void onPostExecute( JSONObject jsonObject ) {
		showGuide(jsonObject);
	}

	@Override
	protected void onPreExecute(){
		DialogUtil.showLoadingDialog(PoliceBusinessActivity.this, "加载中...");
		super.onPreExecute();
	}

	protected JSONObject requestGuide(String... strings ) {
		return apiClient.postBusinessGuide(strings[0]);
	}

	protected void showGuide(JSONObject object){
		super.onPostExecute(object);
		// Dismissed before parsing, so the dialog closes whatever the response is.
		DialogUtil.dismissLoadingDialog();
		Log.e("postBsnGuide===",String.valueOf(object));
		if(JsonFieldUtil.isStatusOk(object)){
			BsnGuideBean guideBean = new BsnGuideBean();
			try {
				// Only the first element of data is read. A missing key throws a JSONException,
				// which is logged. The bean keeps the fields set before that point, and the guide
				// screen still opens.
				JSONArray array = object.getJSONArray("data");
				guideBean.setSbusname(array.getJSONObject(0).getString("sbusname"));
				guideBean.setSbusno(array.getJSONObject(0).getString("sbusno"));
				guideBean.setWorkaccord(array.getJSONObject(0).getString("workaccord"));
				guideBean.setCheckorg(array.getJSONObject(0).getString("checkorg"));
				guideBean.setApplycondition(array.getJSONObject(0).getString("applycondition"));
				guideBean.setApplymaster(array.getJSONObject(0).getString("applymaster"));
				guideBean.setApplyflow(array.getJSONObject(0).getString("applyflow"));
				guideBean.setLimittime(array.getJSONObject(0).getString("limittime"));
				guideBean.setChargeaccord(array.getJSONObject(0).getString("chargeaccord"));
				guideBean.setWarncheck(array.getJSONObject(0).getString("warncheck"));
				guideBean.setContactway(array.getJSONObject(0).getString("contactway"));
				guideBean.setCallaccount(array.getJSONObject(0).getString("callaccount"));
				guideBean.setDealtime(array.getJSONObject(0).getString("dealtime"));
				guideBean.setBusroute(array.getJSONObject(0).getString("busroute"));
				guideBean.setSrecord(array.getJSONObject(0).getString("srecord"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent=new Intent(PoliceBusinessActivity.this, PoliceServiceBsnGuideActivity.class);
			Bundle bundle=new Bundle();
			bundle.putParcelable("BsnGuideBean",guideBean);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		else{
			if (object == null) {
				DialogUtil.showToast(PoliceBusinessActivity.this, "连接超时，请重试");
			} else {
				DialogUtil.showToast(PoliceBusinessActivity.this, JsonFieldUtil.getStringOrEmpty(object, "msg"));
			}
		}
	}
}

/**
 * One row of the list, filled by GsonParser from the sub-class response. All values are strings
 * compared with string literals, such as sbusdotype 1, 2 or 3 and handleStatus 0 to 5. The adapter
 * reads handleStatus and msg directly.
 */
static class PoliceBusiness implements Serializable{
	private String sbusname;//业务名称
	private String sbusno;//业务代码
	private String sbusdotype;//业务办理类型
	private String sweburl;//外部链接
	private String isChoiceDept;//是否需要选择部门
	private String isChoiceArea;//是否需要选择地区

	private String handleStatus;//受理状态
	private String msg;//提示信息

	public String getIsChoiceArea() {
		return isChoiceArea;
	}
	public void setIsChoiceArea(String isChoiceArea) {
		this.isChoiceArea = isChoiceArea;
	}
	public String getSbusname() {
		return sbusname;
	}
	public void setSbusname(String sbusname) {
		this.sbusname = sbusname;
	}
	public String getSbusno() {
		return sbusno;
	}
	public void setSbusno(String sbusno) {
		this.sbusno = sbusno;
	}
	public String getSbusdotype() {
		return sbusdotype;
	}
	public void setSbusdotype(String sbusdotype) {
		this.sbusdotype = sbusdotype;
	}
	public String getSweburl() {
		return sweburl;
	}
	public void setSweburl(String sweburl) {
		this.sweburl = sweburl;
	}
	public String getIsChoiceDept() {
		return isChoiceDept;
	}
	public void setIsChoiceDept(String isChoiceDept) {
		this.isChoiceDept = isChoiceDept;
	}
	public String getHandleStatus() {
		return handleStatus;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsg() {
		return msg;
	}
	public void setHandleStatus(String handleStatus) {
		this.handleStatus = handleStatus;
	}
}
/**
 * One department from the default department response. Only the first entry is copied into
 * serviceMsg.
 */
static class PsOrganization implements Serializable{
	private String sshort_name;//部门名称
	private String sunit_code;//部门编号
	private String sunit_post_code;//邮政编号
	private String sdetail_addr;//部门地址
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
