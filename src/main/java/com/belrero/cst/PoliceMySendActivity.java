/*
 * Collects a courier tracking number and posts it to the server together with three identifiers
 * taken from the launching intent's extras. A tap on the right-hand title button passes through
 * onRightClick, which checks the field and a busy flag and then starts SendTask. That task shows a
 * loading dialog, calls postEmsSend on a background thread and passes the result to handleResult
 * on the UI thread. On success the activity returns RESULT_OK with "backFlag" = "1"; on failure it
 * shows a tip dialog. The isTask flag is shared between the click handler and the task so that
 * only one submission runs at a time.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONObject;

public class PoliceMySendActivity extends BaseActivity{
	/**
	 * Set just before a SendTask starts and cleared at the end of handleResult, so taps during a
	 * running request only log and start nothing.
	 */
	private boolean isTask = false;
	private PoliceApi api;
	private EditText numberEdit;
	/**
	 * These three start empty and are replaced from the extras keys "sdono", "soperationsno" and
	 * "suserno" when a bundle exists; a key missing from that bundle makes getString return null.
	 */
	private String sdoNo="";
	private String operationsNo="";
	private String userNo="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_policemysend);
		
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			sdoNo=bundle.getString("sdono");
			operationsNo=bundle.getString("soperationsno");
			userNo=bundle.getString("suserno");
		}
		initViews();
	}
	private void initViews(){
        setTitle("寄送材料");
        setRightBtn(" 提交  ", R.color.transparent);
        api = new PoliceApi(this);
        numberEdit= (EditText) this.findViewById(R.id.etNum);
	}
	
	@Override
	protected void onRightClick(View v) {
		if(isTask){
			Log.i("isTask=========", "true");
		}else{
			// Only an empty field is rejected; any non-empty text, including spaces alone, is sent
			// as the number.
			if(numberEdit.getText().length()<1){
				showShortToast("请您填写正确快递单号！");
				return;
			}
			// Set on the UI thread before execute, so a second tap arriving before the task begins
			// is already blocked.
			isTask = true;
			SendTask sendTask = new SendTask();
			sendTask.execute(numberEdit.getText().toString());
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}
	
	class SendTask extends AsyncTask<String, Integer, JSONObject>{

		@Override
		protected JSONObject doInBackground(String... params) {
			return requestSend(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleResult(result);
		}
		
		protected JSONObject requestSend(String... params){
			// params[0] is the field text that onRightClick passed to execute; this runs off the
			// UI thread.
			return api.postEmsSend(sdoNo, operationsNo, params[0], userNo);
		}
		
		protected void handleResult(JSONObject result){
			super.onPostExecute(result);
			Log.e("postEmsSend===", String.valueOf(result));
			if (JsonFieldUtil.isStatusOk(result)) {
				showShortToast("提交成功，祝您生活愉快~");
				
				Intent data = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("backFlag", "1");
				data.putExtras(bundle);
				
				setResult(RESULT_OK, data);
				Back();
			} else {
				// A null result means no response was parsed, so a timeout message is shown;
				// otherwise the server's "msg" field is shown.
				if (result == null) {
					DialogUtil.showTipDialog(PoliceMySendActivity.this, "连接超时，请重试");
				} else {
					DialogUtil.showTipDialog(PoliceMySendActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
				}
			}

			// Reached on both the success and failure paths, so the user can submit again after an
			// error.
			isTask = false;
			DialogUtil.dismissLoadingDialog();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			DialogUtil.showLoadingDialog(PoliceMySendActivity.this, "正在提交...");
		}
		
	}
	
}
