/*
 * Shows one business record for the user and offers actions that depend on its status. onCreate
 * reads the extras, builds the views, loads a prompt from SharedPreferences and starts
 * FetchStatusTask. When that task finishes, it copies the first PsStatus record into the
 * activity's string fields and calls refreshViews, which picks the panel to show from
 * busStatusName. The action buttons either post a submit or cancel request (SubmitTask,
 * CancelTask) or open another screen with a request code. onActivityResult then fetches the status
 * again. All three tasks run their API calls in the background and use the shared fields sdono,
 * planNo, userNo and the split operation numbers.
 */
package com.belrero.cst;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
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

public class PoliceMyBusinessInfoActivity extends BaseActivity {
	/**
	 * Filled only from the fetched record, so it stays null until FetchStatusTask succeeds; the
	 * action buttons pass it on as "suserno".
	 */
	private String userNo;
	private String sdono;
	private String planNo;
	private String userIdExtra="",extraUserNo="",promptText = "",backFlag="";
	private TextView  busNameView,sdoDataView,startTimeView,statusView,chargeView,unitView,contextView,bottomView,detailsButton;
	private LinearLayout allLayout,waitingLayout,reviewLayout,commentLayout,sendLayout,payLayout;
	private FrameLayout defaultFrame,submitFrame,cancelFrame,commentFrame,sendFrame,payFrame;
	private PoliceApi policeApi;
	/**
	 * The operation-number fields come from splitting the fetched operationsNo on commas. Submit
	 * and send use the first part, cancel uses the second, and comment sends the whole string.
	 */
	private String busName="",sdoData,startTime,busStatusName,charge,unitName,context,operationsNo,secondOperationsNo,firstOperationsNo="";
	private SharedPreferences prefs;
	private JSONObject userInfo;
	private String userInfoJson;
	private List<PsStatus> statusList=new ArrayList<PsStatus>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_policemybusinessinfo);
		
		// With no extras, every extra keeps its field default: sdono stays null, and the others
		// stay as empty strings.
		Bundle bundle1=this.getIntent().getExtras();
		if (bundle1 != null) {
			extraUserNo=bundle1.getString("userno");
			userIdExtra=bundle1.getString("userId");
			sdono=bundle1.getString("sdono");
			backFlag=bundle1.getString("backFlag");
		}
	
        initViews();
        // Must run after initViews, because loadUserInfo reads prefs, which initViews assigns.
        loadUserInfo();
        // The four arguments go to fetchBusinessStatus in this order. The result arrives later on
        // the UI thread, after onCreate has returned.
        new FetchStatusTask().execute("1",extraUserNo,"",sdono);
        
        // Runs before the fetch result arrives, so the check below always sees an empty status and
        // takes the else branch. refreshViews relabels the button once real data is in.
        busStatusName="";
        
        if (busStatusName.equalsIgnoreCase("待提交")) {
        	detailsButton.setText("预览修改");
		}else{
			detailsButton.setText("查看");
		}
        
	}
	
	/**
	 * Any stored string of two characters or fewer is skipped. For example, "" or "{}" leaves
	 * promptText as "". A parse failure, or a missing key, is only printed and leaves promptText
	 * unchanged.
	 */
	public void loadUserInfo() {
		userInfoJson = prefs.getString("cst_userInfoData", "");
		Log.i("cst_userInfoData ===== ", userInfoJson);
		if (userInfoJson.length() > 2) {
			userInfo = null;
			try {
				userInfo = new JSONObject(userInfoJson);
				promptText = userInfo.getString("PoliceMyBusinessInfoPrompt");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Also creates prefs and policeApi, which later methods need. Call it before loadUserInfo or
	 * any task.
	 */
	private void initViews() {
		setTitle("业务信息");
		prefs = getSharedPreferences(AppConstants.packageName, MODE_PRIVATE);
		
		policeApi=new PoliceApi(this);
		
		busNameView=(TextView)findViewById(R.id.tvsbusname);
		sdoDataView=(TextView)findViewById(R.id.tvsdodata);
		startTimeView=(TextView)findViewById(R.id.tvdstarttime);
		statusView=(TextView)findViewById(R.id.tvsbusstatusname);
		chargeView=(TextView)findViewById(R.id.tvscharge);
		unitView=(TextView)findViewById(R.id.tvsdounit);
		contextView=(TextView)findViewById(R.id.tvscontext);
		bottomView=(TextView)findViewById(R.id.tvBottom);
		detailsButton=(TextView)findViewById(R.id.tv_details);
		waitingLayout=(LinearLayout)findViewById(R.id.ll_dengdai);
		
		allLayout=(LinearLayout)findViewById(R.id.llAll);
		reviewLayout=(LinearLayout)findViewById(R.id.ll1);
		defaultFrame=(FrameLayout)findViewById(R.id.fl2);
		commentLayout=(LinearLayout)findViewById(R.id.ll2);
		sendLayout=(LinearLayout)findViewById(R.id.ll3);
		payLayout=(LinearLayout)findViewById(R.id.ll4);
		
		submitFrame=(FrameLayout)findViewById(R.id.flTjsq);
		cancelFrame=(FrameLayout)findViewById(R.id.flCxsq);
		commentFrame=(FrameLayout)findViewById(R.id.flPj);
		sendFrame=(FrameLayout)findViewById(R.id.flJs);
		payFrame=(FrameLayout)findViewById(R.id.flZf);
		
		// All six clickable views share one listener, which tells them apart by view id.
		submitFrame.setOnClickListener(clickListener);
		cancelFrame.setOnClickListener(clickListener);
		commentFrame.setOnClickListener(clickListener);
		sendFrame.setOnClickListener(clickListener);
		payFrame.setOnClickListener(clickListener);
		detailsButton.setOnClickListener(clickListener);
	}
	
	View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.flTjsq) {
				// The label changes at once, before the submit result is known. If the request
				// fails, the label stays changed until the next refresh.
				new SubmitTask().execute();
				detailsButton.setText("查看");
			}else if (v.getId()==R.id.flCxsq) {
				new CancelTask().execute();
			}else if (v.getId()==R.id.flZf) {
				Intent intent=new Intent(PoliceMyBusinessInfoActivity.this,PoliceBusinessPayActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("sdono", sdono);
				bundle.putString("suserno", userNo);
				bundle.putString("activityFlag", "0");
				intent.putExtras(bundle);
				// Each screen uses its own request code (20001 to 20004), and onActivityResult
				// uses the code to decide whether to fetch again.
				startActivityForResult(intent, 20004);
				ActivityUtil.applyPushLeft(PoliceMyBusinessInfoActivity.this);
				
			}else if (v.getId()==R.id.flJs) {
				Intent intent=new Intent(PoliceMyBusinessInfoActivity.this,PoliceMySendActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("sdono", sdono);
				// The send screen gets only the first comma-separated operation number, while the
				// comment screen below gets the full operationsNo string.
				bundle.putString("soperationsno", firstOperationsNo);
				bundle.putString("suserno", userNo);
				intent.putExtras(bundle);
				startActivityForResult(intent, 20003);
				ActivityUtil.applyPushLeft(PoliceMyBusinessInfoActivity.this);
				
			}else if (v.getId()==R.id.flPj) {
				Intent intent=new Intent(PoliceMyBusinessInfoActivity.this,PoliceServiceCommentActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("sdono", sdono);
				bundle.putString("soperationsno", operationsNo);
				bundle.putString("suserno", userNo);
				bundle.putString("splanno", planNo);
				intent.putExtras(bundle);
				startActivityForResult(intent, 20002);
				ActivityUtil.applyPushLeft(PoliceMyBusinessInfoActivity.this);
				
			}else if (v.getId()==R.id.tv_details) {
				Intent intent=new Intent(PoliceMyBusinessInfoActivity.this,PoliceMyBusinessContentActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("sdono", sdono);
				bundle.putString("suserno", userNo);
				bundle.putString("sbusstatusname", busStatusName);
				intent.putExtras(bundle);
				startActivityForResult(intent, 20001);
				ActivityUtil.applyPushLeft(PoliceMyBusinessInfoActivity.this);
				
			}
		}
	};
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes the back key on every action except ACTION_UP and calls Back. The matching up
		// event still goes to super.
		if (event.getKeyCode()==KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
			Back();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void Back() {
		// With backFlag "1", the home screen is started on top and this activity is not finished.
		// Otherwise, RESULT_OK is set before the base Back runs.
		if (backFlag.equalsIgnoreCase("1")) {
			Intent intent=new Intent(this,PoliceServiceHomeActivity.class);
			startActivity(intent);
		}else {
			setResult(Activity.RESULT_OK);
			super.Back();
		}
		
	}
	
	@Override
	protected void onRightClick(View v) {
		// Same navigation as the details button: it opens the content screen with request code
		// 20001 and passes the current status name.
		Intent intent=new Intent(PoliceMyBusinessInfoActivity.this,PoliceMyBusinessContentActivity.class);
		Bundle bundle=new Bundle();
		bundle.putString("sdono", sdono);
		bundle.putString("suserno", userNo);
		bundle.putString("sbusstatusname", busStatusName);
		intent.putExtras(bundle);
		startActivityForResult(intent, 20001);
		ActivityUtil.applyPushLeft(PoliceMyBusinessInfoActivity.this);
	}
	/**
	 * Text fields are written first, then panel visibility and labels are chosen by busStatusName.
	 */
	public void refreshViews(){
		busNameView.setText(busName);
		sdoDataView.setText(sdoData);
		startTimeView.setText(startTime);
		statusView.setText(busStatusName);
		chargeView.setText(charge);
		unitView.setText(unitName);
		contextView.setText(context);
		// bottomView gets the record's context text first. In the default branch below, most
		// statuses overwrite it with a fixed message.
		bottomView.setText(context);
		
		allLayout.setVisibility(View.VISIBLE);
		// Each of the first four statuses shows exactly one action panel (review, comment, send or
		// pay) and hides the others and the default frame.
		if (busStatusName.equalsIgnoreCase("待提交"))  {
			detailsButton.setText("预览修改");
			
		    reviewLayout.setVisibility(View.VISIBLE);
		    commentLayout.setVisibility(View.GONE);
		    defaultFrame.setVisibility(View.GONE);
		    sendLayout.setVisibility(View.GONE);
		    payLayout.setVisibility(View.GONE);
		    
		}else if (busStatusName.equalsIgnoreCase("待评价")) {
			reviewLayout.setVisibility(View.GONE);
		    commentLayout.setVisibility(View.VISIBLE);
		    defaultFrame.setVisibility(View.GONE);
		    sendLayout.setVisibility(View.GONE);
		    payLayout.setVisibility(View.GONE);
		    
		}else if (busStatusName.equalsIgnoreCase("待寄送材料")) {
			reviewLayout.setVisibility(View.GONE);
		    commentLayout.setVisibility(View.GONE);
		    defaultFrame.setVisibility(View.GONE);
		    sendLayout.setVisibility(View.VISIBLE);
		    payLayout.setVisibility(View.GONE);
			
		}else if (busStatusName.equalsIgnoreCase("待支付")) {
			reviewLayout.setVisibility(View.GONE);
		    commentLayout.setVisibility(View.GONE);
		    defaultFrame.setVisibility(View.GONE);
		    sendLayout.setVisibility(View.GONE);
		    payLayout.setVisibility(View.VISIBLE);
		    
		}else{
			reviewLayout.setVisibility(View.GONE);
		    commentLayout.setVisibility(View.GONE);
		    // Every other status shows the default frame, and the nested chain then only sets the
		    // bottom text and sometimes the button label.
		    defaultFrame.setVisibility(View.VISIBLE);
		    sendLayout.setVisibility(View.GONE);
		    payLayout.setVisibility(View.GONE);
			
		    if (busStatusName.equalsIgnoreCase("业务审核")) {
		    	bottomView.setText("已提交，请等待审核....");
		    	
			}else if (busStatusName.equalsIgnoreCase("完成")) {
				bottomView.setText("业务已经办结");
				
			}else if (busStatusName.equalsIgnoreCase("材料已寄出")) {
				detailsButton.setText("查看");
				bottomView.setText("已提交，请等待审核....");
				
			}else if (busStatusName.equalsIgnoreCase("已退回")) {
				bottomView.setText("业务已被退回");
				
			}else if (busStatusName.equalsIgnoreCase("材料预审")) {
				bottomView.setText("已提交，请等待审核....");
				// Only this status sets waitingLayout, and nothing in this class hides it again.
				// So it stays visible for the rest of the activity's life once shown.
				waitingLayout.setVisibility(View.VISIBLE);
				
			}else if (busStatusName.equalsIgnoreCase("预约待审核")) {
				bottomView.setText("已提交，请等待审核....");
				
			}else if (busStatusName.equalsIgnoreCase("预约成功")) {
				bottomView.setText("已提交，请等待审核....");
				
			}else if (busStatusName.equalsIgnoreCase("办理中")) {
				detailsButton.setText("查看");
				bottomView.setText("已提交，请等待审核....");
				
			}else if (busStatusName.equalsIgnoreCase("办理成功")) {
				detailsButton.setText("查看");
				bottomView.setText("已提交，请等待审核....");
				
			}else if (busStatusName.equalsIgnoreCase("待办理")) {
				bottomView.setText("已提交，请等待审核....");
				
			}else if (busStatusName.equalsIgnoreCase("已撤销")) {
				bottomView.setText("业务已经撤销");
				detailsButton.setText("查看");
				
			}else {
				// Any status not listed here, including an empty one, gets the same waiting text
				// as most of the in-progress statuses.
				bottomView.setText("已提交，请等待审核....");
			}
		    
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// A null Intent skips the refresh even for request codes that would otherwise fetch
			// again without checking extras.
			if (data==null) {
				return;
			}
			
			if (requestCode==20001) {
				Bundle bundle=data.getExtras();
				// For the content screen, the status is fetched again only when the returned
				// "backFlag" extra is "1".
				String backFlag1=bundle.getString("backFlag");
				if (backFlag1.equalsIgnoreCase("1")) {
					new FetchStatusTask().execute("1",extraUserNo,"",sdono);
					Log.e("backFlag====", backFlag1);
				}
			}else if (requestCode==20002) {
				new FetchStatusTask().execute("1",extraUserNo,"",sdono);
				Log.e("requestCode====", "20002");
			}else if (requestCode==20003) {
				new FetchStatusTask().execute("1",extraUserNo,"",sdono);
				Log.e("requestCode====", "20003");
			}else if (requestCode==20004) {
				new FetchStatusTask().execute("1",extraUserNo,"",sdono);
				
			}
		}
	}

	/**
	 * Takes four String parameters and passes them by position to fetchBusinessStatus. It shows a
	 * loading dialog before the call and dismisses it after every outcome.
	 */
	class FetchStatusTask extends AsyncTask<String, Integer, JSONObject>{
		
		@Override
		protected void onPreExecute() {
			DialogUtil.showLoadingDialog(PoliceMyBusinessInfoActivity.this, "加载中...");
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// Runs off the UI thread. policeApi must already exist, which initViews ensures before
			// any execute.
			return policeApi.fetchBusinessStatus(params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			Log.e("fetchBsnStatus===", String.valueOf(result));
			// A null result or a status that is not OK goes to the toast branch. There, a null
			// result gets the timeout message, and anything else shows the response's "msg" field,
			// or an empty string if it is missing.
			if (JsonFieldUtil.isStatusOk(result)) {
				
				// The response data is parsed as a Vector of PsStatus. Gson maps JSON keys onto
				// PsStatus fields with the same names.
				List<PsStatus> psStatus = GsonParser.fromJsonObjectData(
						result, new TypeToken<Vector<PsStatus>>() {
						}.getType());
				// Only the first record is used. An empty list changes nothing and leaves
				// allLayout in its layout-defined state.
				if (psStatus.size() > 0) {
					busName=psStatus.get(0).getSbusname();		
					sdoData=psStatus.get(0).getSdodata();
					startTime=psStatus.get(0).getDstarttime();
					busStatusName=psStatus.get(0).getSbusstatusname();
					charge=psStatus.get(0).getScharge();
					unitName=psStatus.get(0).getSdounit();
					context=psStatus.get(0).getScontext();
					operationsNo=psStatus.get(0).getSoperationsno();
					// sdono and userNo are replaced with the server's values, so later actions use
					// what the server returned rather than the intent extras.
					sdono=psStatus.get(0).getSdono();
					userNo=psStatus.get(0).getSuserno();
					planNo=psStatus.get(0).getSplanno();
					
					// 只保留冒号后面的部分
					if (sdoData.length()>0) {
						// Keeps the piece at index 1. For example, "x:y" becomes "y" and "x:y:z"
						// also becomes "y", while text with no colon is left as is.
						String sdodata[]=sdoData.split(":");
						if (sdodata.length>1) {
							sdoData=sdodata[1];
							
						}
					}
					if (operationsNo.length()>0) {
						// For example, "12,34" gives first "12" and second "34". With "12" alone,
						// secondOperationsNo keeps its previous value, which is null before any
						// two-part value has been seen.
						String soperationsno[]=operationsNo.split(",");
						firstOperationsNo=soperationsno[0];
						
						if (soperationsno.length>1) {
							 secondOperationsNo=soperationsno[1];
							 Log.e("soperationsno1==", secondOperationsNo);
						}
						
						Log.e("soperationsno==", operationsNo);
						Log.e("soperationsno0==", firstOperationsNo);
						
					}
					
					// The title is set to the business name, replacing the fixed title from
					// initViews.
					setTitle(busName);
					refreshViews();
				}
				
			}else {
				if (result == null) {
					DialogUtil.showToast(PoliceMyBusinessInfoActivity.this, "连接超时，请重试");
				} else {
					DialogUtil.showToast(PoliceMyBusinessInfoActivity.this,
							JsonFieldUtil.getStringOrEmpty(result, "msg"));
				}
			}
			
			DialogUtil.dismissLoadingDialog();
		}
		
	}
	
    
	/**
	 * Ignores its execute parameters and reads sdono, planNo, userNo and firstOperationsNo from
	 * the activity when the background call runs.
	 */
	class SubmitTask extends AsyncTask<String, Integer, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(PoliceMyBusinessInfoActivity.this, "正在提交...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			
			return requestSubmit(params);
		}
		
		protected JSONObject requestSubmit(String... params){
			return  policeApi.postBusinessSubmit(sdono, planNo, userNo, firstOperationsNo);
		}
	
		@Override
		protected void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
			 Log.e("postBsn2Submit===", String.valueOf(result));
			// On success, the status and context are set locally instead of being fetched again.
			// refreshViews then takes the default branch with the waiting layout shown.
			if (JsonFieldUtil.isStatusOk(result)) {
				
				busStatusName = "材料预审";
				context = "申请信息已经提交";
				refreshViews();
			} else {
				if (result == null) {
					DialogUtil.showToast(PoliceMyBusinessInfoActivity.this, "连接超时，请重试");
				} else {
					DialogUtil.showToast(PoliceMyBusinessInfoActivity.this,
							JsonFieldUtil.getStringOrEmpty(result, "msg"));
				}
			}
			DialogUtil.dismissLoadingDialog();
		}
	}
	
	/**
	 * Like SubmitTask, but it sends secondOperationsNo, which is null unless the last fetched
	 * operationsNo had a comma.
	 */
	class CancelTask extends AsyncTask<String, Integer, JSONObject>{
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				DialogUtil.showLoadingDialog(PoliceMyBusinessInfoActivity.this, "正在撤销...");
			}

			@Override
			protected JSONObject doInBackground(String... params) {
				return requestCancel(params);
			}
			
			protected JSONObject requestCancel(String... params){
				return policeApi.postBusinessCancel(sdono, planNo, userNo, secondOperationsNo);
			}
		
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				 Log.e("postBsnCancel===", String.valueOf(result));
				 
				// On success, the cancelled status is set locally. refreshViews then shows the
				// default frame with the cancelled text and the view label.
				if (JsonFieldUtil.isStatusOk(result)) {
					busStatusName = "已撤销";
					context = "亲，您撤销申请了";
					refreshViews();
					
				} else {
					if (result == null) {
						DialogUtil.showToast(PoliceMyBusinessInfoActivity.this, "连接超时，请重试");
					} else {
						DialogUtil.showToast(PoliceMyBusinessInfoActivity.this,
								JsonFieldUtil.getStringOrEmpty(result, "msg"));
					}
				}
				DialogUtil.dismissLoadingDialog();
			}
		}

	/**
	 * Gson fills it from the response data, one instance per record. Only the first record is
	 * read. ssatisfactionimg is parsed but not used by this activity.
	 */
	static class PsStatus implements Serializable{

		private String suserno;
		private String sdono;
		private String sdodata;
		private String sbusname;
		private String sdounit;
		private String dstarttime;
		private String scharge;
		private String sbusstatusname;
		private String soperationsno;
		private String ssatisfactionimg;
		private String splanno;
		public String getSplanno() {
			return splanno;
		}

		public void setSplanno(String splanno) {
			this.splanno = splanno;
		}

		/**
		 * Read into the activity's context field, which is shown in both the context and bottom
		 * text views.
		 */
		private String scontext;
		
		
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

		public String getDstarttime() {
			return dstarttime;
		}

		public void setDstarttime(String dstarttime) {
			this.dstarttime = dstarttime;
		}
		
	}
	
}
