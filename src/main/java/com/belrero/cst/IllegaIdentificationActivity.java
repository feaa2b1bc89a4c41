/*
 * Verifies a driving licence for a vehicle. The user name from the extras is shown read-only, and
 * the user types an ID number and a file number. VerifyTask sends them with the user id and plate
 * through CarApi.addLicense, guarded by the running flag. On success it reads the first entry of
 * the response's data array and passes its fields to IllegaIdentification2Activity. It then raises
 * the shared refresh flag and finishes.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cst.api.CarApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllegaIdentificationActivity extends BaseActivity {
	
	private EditText authIdInput,fileNumberInput;
	private TextView userNameView;
	private String userId,userName,recordId;
	private Button nextButton;
	private CarApi service;
	private String plateNumber;
	/**
	 * Set just before a task starts and cleared at the end of handleVerifyResult, so taps during a
	 * request return early.
	 */
	private boolean running = false;
	private VerifyTask verifyTask;
	private ImageView showIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_illegaidentification);
		initViews();
	}
	
	private void initViews(){
		setTitle("驾照认证");
		service = new CarApi(this);
		// The plate arrives under "hphm", the record id under "id" and the name under "name".
		Bundle mBundle = getIntent().getExtras();
		if(mBundle != null){
			userId = mBundle.getString("userId");
			plateNumber = mBundle.getString("hphm");
			recordId = mBundle.getString("id");
			userName = mBundle.getString("name");
			Log.e("userId == ", userId);
		}
		nextButton = (Button) findViewById(R.id.btnNext);
		userNameView = (TextView) findViewById(R.id.etUserName);
		authIdInput = (EditText) findViewById(R.id.etAuthId);
		fileNumberInput = (EditText) findViewById(R.id.etFileNumber);
		showIcon = (ImageView) findViewById(R.id.iv_show_o1);
		
		
		userNameView.setText(userName);
		nextButton.setOnClickListener(clickListener);
		showIcon.setOnClickListener(clickListener);
	}
	
	OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.btnNext){
				attemptVerify();
			}else if(v.getId() == R.id.iv_show_o1){
				showHelpDialog();
			}
			
		}
	};
	
	private void attemptVerify(){
		if(running){
			Log.i("isTask=========","true");
			return;
		}
		// Input is trimmed, so blank text such as "   " is rejected too. Each check returns before
		// running is set, so the user can correct the field and tap again.
		if(authIdInput.getText().toString().trim().equalsIgnoreCase("")){
			authIdInput.setError("请填写身份证号");
			return;
		}
		
		if(fileNumberInput.getText().toString().trim().equalsIgnoreCase("")){
			fileNumberInput.setError("请填写档案编号");
			return;
		}
		running = true;
		if(verifyTask != null && verifyTask.getStatus() == Status.RUNNING){
			verifyTask.cancel(true);
		}
		
		verifyTask = new VerifyTask();
		// Order is name, ID number, file number, matching params[0..2] in requestVerify.
		verifyTask.execute(new String[]{userNameView.getText().toString(),
				authIdInput.getText().toString(),
				fileNumberInput.getText().toString()});
	}
	
	class VerifyTask extends AsyncTask<String,Void,JSONObject>{
		@Override
		protected JSONObject doInBackground(String... params) {
			return requestVerify(params);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			handleVerifyResult(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(IllegaIdentificationActivity.this, "正在认证...");
		}
		
		protected JSONObject requestVerify(String... params){
			// addLicense receives userId and plateNumber from the extras, followed by the three
			// typed values.
			return service.addLicense(userId,plateNumber,params[0],params[1],params[2]);
		}
		
		protected void handleVerifyResult(JSONObject responseResult){
			Log.i("addLicense==",String.valueOf(responseResult));
			 super.onPostExecute(responseResult);
			if(JsonFieldUtil.isStatusOk(responseResult)){
					String fileNumber ="",updateTime="",queryName="",queryID="",keepScore = "",effectiveData = "";
					try {
						// Only the first element of data is read. getString throws JSONException
						// when a key is missing, which the catch below turns into a retry toast
						// while the screen stays open.
						JSONArray jsonArray = responseResult.getJSONArray("data");
						JSONObject object = (JSONObject) jsonArray.get(0);
						fileNumber = object.getString("fileNumber");
						updateTime = object.getString("updateTime");
						queryName = object.getString("queryName");
						queryID = object.getString("queryID");
						keepScore = object.getString("keepScore");
						effectiveData = object.getString("effectiveData");
						// These keys are the ones IllegaIdentification2Activity reads, including
						// "queryID", "id" and "licensePlate".
						Intent intent = new Intent(IllegaIdentificationActivity.this,IllegaIdentification2Activity.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("fileNumber", fileNumber);
						mBundle.putString("updateTime", updateTime);
						mBundle.putString("queryName", queryName);
						mBundle.putString("queryID", queryID);
						mBundle.putString("keepScore", keepScore);
						mBundle.putString("effectiveData", effectiveData);
						mBundle.putString("userId", userId);
						mBundle.putString("id", recordId);
						mBundle.putString("licensePlate", plateNumber);
						CSCXYApplication.violationsNeedRefresh = true;
						intent.putExtras(mBundle);
						startActivity(intent);
						ActivityUtil.applyPushLeft(IllegaIdentificationActivity.this);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
						DialogUtil.showToast(IllegaIdentificationActivity.this, "认证失败，请重试");
					}
						
				
			}else{
				// A null response is reported as a timeout; any other failure shows the response's
				// "msg" field.
				if(responseResult == null){
					DialogUtil.showToast(IllegaIdentificationActivity.this, "连接超时，请重试");
				}else{
					DialogUtil.showToast(IllegaIdentificationActivity.this, JsonFieldUtil.getStringOrEmpty(responseResult, "msg"));
				}
			}
			// Reached after the success, JSONException and failure paths, so the guard is released
			// and the loading dialog closed in each of them.
			running = false;
			DialogUtil.dismissLoadingDialog();
		}
	}
	
	/**
	 * Shows a help image for the form.
	 */
	private void showHelpDialog(){
		CommonDialog mDialog = new CommonDialog(this,"");
		mDialog.showSmallImageDialog(R.drawable.iv_fadong_id);
	}

	
}
