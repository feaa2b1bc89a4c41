/*
 * Shows the verified driving-licence details that IllegaIdentificationActivity passes in its
 * extras, and returns to MainFingerActivity when Done is pressed. When a request with code 400
 * comes back with a result, it records the outcome in transactionResult and reports it through
 * CarApi.postViolateOrder in SaveLogTask, then shows a toast for the server's answer.
 */
package com.belrero.cst;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.cst.api.CarApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONObject;

public class IllegaIdentification2Activity extends BaseActivity{
	
	private TextView fileNumberView,updateTimeView,queryNameView,queryIdView,keepScoreView,updateView,licenseView;
	private String fileNumber,updateTime,queryName,queryId,keepScore,effectiveData;
	private Button doneButton;
	private String userId,recordId,licensePlate;
	private CarApi recordService;
	private String reportRemark,reportSource,reportOperator;
	private static int retryCount = 0;
	private SharedPreferences preferences;
	private boolean isDone = false;
	/**
	 * 1 after a successful transaction and 0 after a failed one; it is sent with the log and
	 * starts at 0.
	 */
	private int transactionResult = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_illegaidentification2);
		initViews();
		
	}
	
	private void initViews(){
		setTitle("账户已认证");
		recordService = new CarApi(this);
		preferences = getSharedPreferences(AppConstants.packageName,Context.MODE_PRIVATE);

		// The keys match those IllegaIdentificationActivity puts in its bundle.
		Bundle mBundle = getIntent().getExtras();
		if(mBundle != null){
			userId = mBundle.getString("userId");
			fileNumber = mBundle.getString("fileNumber");
			updateTime = mBundle.getString("updateTime");
			queryName = mBundle.getString("queryName");
			queryId = mBundle.getString("queryID");
			effectiveData = mBundle.getString("effectiveData");
			keepScore = mBundle.getString("keepScore");
			recordId = mBundle.getString("id");
			licensePlate = mBundle.getString("licensePlate");
		}
		doneButton = (Button) findViewById(R.id.btnDone);
		fileNumberView = (TextView) findViewById(R.id.tvFileNumber);
		updateTimeView = (TextView) findViewById(R.id.tvUpdateTime);
		updateView = (TextView) findViewById(R.id.tv_dlp_update);
		queryNameView = (TextView) findViewById(R.id.tvQueryName);
		queryIdView = (TextView) findViewById(R.id.tvQueryID);
		keepScoreView = (TextView) findViewById(R.id.tvKeepScore);
		licenseView = (TextView) findViewById(R.id.tv_dlp_jiashi);
		
		fileNumberView.setText(fileNumber);
		queryNameView.setText(queryName);
		queryIdView.setText(queryId);
		keepScoreView.setText(keepScore);
		// licenseView repeats queryId. updateTimeView shows effectiveData, while the update time
		// appears in updateView after its prefix.
		licenseView.setText(queryId);
		updateTimeView.setText(effectiveData);
		updateView.setText("更新于："+updateTime);
		
		doneButton.setOnClickListener(clickListener);
	}
	
	OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Opens the main screen with the push-right transition and finishes, so Back does not
			// return here.
			if(v.getId() == R.id.btnDone){
				Intent intent = new Intent(IllegaIdentification2Activity.this,MainFingerActivity.class);
				startActivity(intent);
				ActivityUtil.applyPushRight(IllegaIdentification2Activity.this);
				finish();
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 200 sets 1 and -200 sets 0. Any other result code keeps the previous value, but
		// saveLog still runs.
		if(requestCode == 400){//交易
			if(resultCode == 200){//交易成功
				transactionResult = 1;
				Toast.makeText(this, "交易成功", Toast.LENGTH_LONG).show();
			}else if(resultCode == -200){//交易失败
				transactionResult = 0;
				Toast.makeText(this, "交易失败", Toast.LENGTH_LONG).show();
			}
			saveLog();
		}
	}
	
	private void saveLog(){
		SaveLogTask task = new SaveLogTask();
		// The single empty string is not read; requestSaveLog takes everything from fields.
		task.execute(new String[]{""});
	}
	
	class SaveLogTask extends AsyncTask<String,Void,JSONObject>{
		@Override
		protected JSONObject doInBackground(String... params) {
			return requestSaveLog(params);
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			handleSaveResult(result);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		protected JSONObject requestSaveLog(String... params){
			return recordService.postViolateOrder(userId, recordId, transactionResult, reportRemark, reportOperator, reportSource);
		}
		
		protected void handleSaveResult(JSONObject responseResult){
			// Success gives a fixed toast; otherwise the response's "msg" field is shown.
			if(JsonFieldUtil.isStatusOk(responseResult)){
				DialogUtil.showToast(IllegaIdentification2Activity.this, "日志记录成功");
			}else{
				DialogUtil.showToast(IllegaIdentification2Activity.this, JsonFieldUtil.getStringOrEmpty(responseResult, "msg"));
			}
			super.onPostExecute(responseResult);
		}
	}
}
