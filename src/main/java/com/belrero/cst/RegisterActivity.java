/*
 * Registration screen that checks the form fields, asks the server for a verification code and
 * then submits the sign-up. SendCodeTask fetches a code for the typed phone number. On success it
 * disables the code button and starts RegisterCodeTimerService, which reports back through the
 * static handler set in initViews. RegisterTask sends phone, password, code and invite code. On
 * success it stores the returned user record in shared preferences and opens MainFingerActivity.
 * onDestroy stops the timer service and unregisters the handler.
 */
package com.belrero.cst;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.service.RegisterCodeTimerService;
import com.belrero.cst.util.CodeTimerMessages;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity{
	private EditText pwdEdit,phoneEdit,authCodeEdit,inviteEdit;
	private Button getCodeButton,submitButton;
	private CstApi userService;
	private SharedPreferences prefs;
	private RegisterTask registerTask;
	private Intent serviceIntent;
	/**
	 * Set true just before a RegisterTask starts and cleared only in onRegisterResult, so extra
	 * submit taps are ignored while a request is in flight.
	 */
	private boolean isTaskRunning=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_register);
		initViews();
		prefs = getSharedPreferences(AppConstants.packageName, MODE_PRIVATE);
	}

	private void initViews() {
		 setTitle("注册");
		 userService=new CstApi(this);
		 pwdEdit=(EditText) findViewById(R.id.etPwd);
		 phoneEdit=(EditText) findViewById(R.id.etPhone);
		 authCodeEdit=(EditText) findViewById(R.id.etAuthCode);
		 inviteEdit=(EditText) findViewById(R.id.et_invite);
		 getCodeButton=(Button) findViewById(R.id.btnGetCode);
		 submitButton=(Button) findViewById(R.id.btnSubmit);
		
		 serviceIntent=new Intent(RegisterActivity.this, RegisterCodeTimerService.class);
		 // The handler is registered statically before any click, so the timer service started
		 // later has somewhere to post its messages.
		 RegisterCodeTimerService.setHandler(handler);
		 getCodeButton.setOnClickListener(clickListener);
		 submitButton.setOnClickListener(clickListener);
	}

	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 倒计时中：更新按钮上的剩余时间
			if(msg.what==CodeTimerMessages.TIMER_TICK){
				getCodeButton.setText(msg.obj.toString());
			}else if(msg.what==CodeTimerMessages.TIMER_FINISHED){
				getCodeButton.setClickable(true);
				getCodeButton.setText(msg.obj.toString());
			}
		};
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the service and clearing the static handler keeps the service from holding and
		// updating this activity's button after it is gone.
		stopService(serviceIntent);
		RegisterCodeTimerService.setHandler(null);
	}
	View.OnClickListener clickListener=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.btnGetCode){
				requestCode();
			}else if(v.getId()==R.id.btnSubmit){
				submitRegister();
			}
		}
	};

	private void requestCode() {
		// Only the length is checked, not whether the characters are digits; a 10-character entry
		// such as "1380013800" is rejected.
		if(phoneEdit.getText().toString().equals("")||phoneEdit.getText().toString().length()!=11){
			phoneEdit.setError("请输入正确手机号码");
		}else{
			new SendCodeTask().execute(phoneEdit.getText().toString());
		}
	}
	
	private void submitRegister() {
		if(isTaskRunning){
			Log.i("isTask=========", "true");
			return;
		}else{
			String phone=phoneEdit.getText().toString();
			String pwd=pwdEdit.getText().toString();
			String authCode=authCodeEdit.getText().toString();
			String inviteCode=inviteEdit.getText().toString();
			// Checks run in order (phone, code, password of at least 6 characters), and only the
			// first failing field gets an error.
			if(phoneEdit.getText().toString().equals("")||phoneEdit.getText().toString().length()!=11){
				phoneEdit.setError("请输入正确手机号码");
			}else if(authCodeEdit.getText().toString().equals("")){
				authCodeEdit.setError("请输入验证码");
			}else if(pwdEdit.getText().toString().length()<6){
				pwdEdit.setError("请输入6位以上密码");
			}else{
				isTaskRunning=true;
				 //开启一个注册异步线程
				if(registerTask!=null&&registerTask.getStatus()==AsyncTask.Status.RUNNING){
					registerTask.cancel(true);
				}
				registerTask=new RegisterTask();
			 	// The argument order must match the params indexes 0 to 3 read in register().
			 	registerTask.execute(phone,pwd,authCode,inviteCode);
			}
		}
	}
	 class SendCodeTask extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(RegisterActivity.this, "正在发送...");
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			return sendCode(params);
		}
		@Override  
		protected void onPostExecute(JSONObject result) {  
			onCodeResult(result);
		} 
		
		protected JSONObject sendCode(String... params){
			return userService.sendVerificationCode(params[0], "1");
		}
		protected void onCodeResult(JSONObject result){
			super.onPostExecute(result);
			Log.i("GetCodeTask=========", result+"");
				if(JsonFieldUtil.isStatusOk(result)){
				// The button stays unclickable until the service sends TIMER_FINISHED.
				getCodeButton.setClickable(false);
				startService(serviceIntent);
			}else{
				showShortToast(JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
			DialogUtil.dismissLoadingDialog();
		 }
	}
	class RegisterTask extends AsyncTask<String, Void, JSONObject>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(RegisterActivity.this, "正在注册...");
		}
		@Override
		protected JSONObject doInBackground(String... params) {
			return register(params);
		}
		@Override  
		protected void onPostExecute(JSONObject result) {  
			onRegisterResult(result);
		} 
		protected JSONObject register(String... params){
			return userService.registerUser(params[0], params[1], params[2], params[3]);
		}
		protected void onRegisterResult(JSONObject result) {
			super.onPostExecute(result);
			Log.i("userRegister=========", result+"");
			// The flag and dialog are cleared before the result is inspected, so a failed attempt
			// can be retried.
			isTaskRunning=false;
			DialogUtil.dismissLoadingDialog();
			
			if(JsonFieldUtil.isStatusOk(result)){
				try {
					// If "data" is missing or is not an array, the JSONException is caught and
					// nothing is stored, but the success branch still opens MainFingerActivity.
					JSONObject object=(JSONObject) result.getJSONArray("data").get(0);		
					object.put("isLogin", "1");
					String data=object.toString();
					SharedPreferences.Editor editor=prefs.edit();
					// ResideceActivity1.loadUserInfo reads this key and takes "userId" from it;
					// commit writes synchronously before the next screen starts.
					editor.putString("cst_userInfoData", data);
					editor.commit();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Intent  intent=new Intent();
				intent.setClass(RegisterActivity.this, MainFingerActivity.class);
				startActivity(intent);
			}else{
				showShortToast(JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}			
		} 
	}
	
	
}
