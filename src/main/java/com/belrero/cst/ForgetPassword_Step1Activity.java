/*
 * First step of a password reset: it requests an SMS code for an 11-digit phone number, then
 * verifies the phone and code and moves to ForgetPassword_Step2Activity. After a code is sent,
 * RegisterCodeTimerService is started and reports countdown ticks and completion to timerHandler.
 * This screen registers that handler in initViews and unregisters it in onDestroy. On successful
 * verification the phone number is stored in the static MainFingerActivity.policeLaw, which the
 * second step reads, and the passwordFlag received in the extras is passed on.
 */
package com.belrero.cst;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.service.RegisterCodeTimerService;
import com.belrero.cst.util.CodeTimerMessages;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONObject;

public class ForgetPassword_Step1Activity extends BaseActivity {
	private EditText etPhone, etAuthCode;
	/**
	 * Static so the handler can reach the button. onDestroy clears it only if it still points at
	 * this screen's own button, so a newer instance's button is left alone.
	 */
	private static Button btnGetCode;
	private CstApi accountApi;
	private VerifyCodeTask verifyCodeTask;
	private Intent serviceIntent;
	private boolean isTaskRunning = false;
	private Button btnNext;

	/**
	 * Read from the launching extras and passed unchanged to the second step, which uses it to
	 * choose where to go after the change.
	 */
	private String passwordFlag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_forgetpassword1);
		initViews();
	}

	private void initViews() {
		setTitle("修改密码");
		accountApi = new CstApi(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			passwordFlag = bundle.getString("passwordFlag");
		}
		etPhone = (EditText) findViewById(R.id.etPhone);
		etAuthCode = (EditText) findViewById(R.id.etAuthCode);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		serviceIntent = new Intent(this, RegisterCodeTimerService.class);
		// The service delivers its countdown messages through this handler, so the handler must be
		// set before GetCodeTask starts the service.
		RegisterCodeTimerService.setHandler(timerHandler);
		btnNext = (Button) findViewById(R.id.btnNext);
		btnGetCode.setOnClickListener(clickListener);
		btnNext.setOnClickListener(clickListener);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopService(serviceIntent);
		// Unregistering the handler and removing pending messages stops late ticks from reaching
		// the button after the screen is gone.
		RegisterCodeTimerService.setHandler(null);
		timerHandler.removeCallbacksAndMessages(null);
		if (btnGetCode == findViewById(R.id.btnGetCode)) {
			btnGetCode = null;
		}
	}

	@SuppressLint("HandlerLeak")
	Handler timerHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Countdown tick: the button shows the remaining time
			if (msg.what == CodeTimerMessages.TIMER_TICK) {
				// The service supplies the display text in msg.obj. On finish the button gets its
				// normal background back, becomes clickable again and shows the final text.
				btnGetCode.setText(msg.obj.toString());
			} else if (msg.what == CodeTimerMessages.TIMER_FINISHED) {
				btnGetCode.setBackgroundResource(R.drawable.login_code_bf);
				btnGetCode.setClickable(true);
				btnGetCode.setText(msg.obj.toString());
			}
		};
	};
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnGetCode) { // 获取验证码
				requestCode();
			} else if (v.getId() == R.id.btnNext) { // 电话号码提交，下一步
				verifyAndNext();
			}
		}
	};

	private void requestCode() {
		// Only the length is checked, and it must be exactly 11 characters, so a 10-character
		// entry such as "1380013800" is rejected.
		if (etPhone.getText().toString().equals("")
				|| etPhone.getText().toString().length() != 11) {
			etPhone.setError("请输入正确手机号码");
		} else {
			new GetCodeTask().execute(etPhone.getText().toString());
		}
	}

	private void verifyAndNext() {
		// While a verification is pending, further taps only log. The flag is cleared in
		// onVerifyResult.
		if (isTaskRunning) {
			Log.i("isTask=========", "true");
		} else if (etPhone.getText().toString().equals("")
				|| etPhone.getText().toString().length() != 11) {
			etPhone.setError("请输入正确手机号码");
		} else {
			if (etAuthCode.getText().toString().equals("")) {
				etAuthCode.setError("请输入验证码");
			} else {

				String phone = etPhone.getText().toString();
				String authCode = etAuthCode.getText().toString();
				isTaskRunning = true;
				// Cancels an older task that is still running before a new one starts.
				if (verifyCodeTask != null
						&& verifyCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
					verifyCodeTask.cancel(true);
				}
				verifyCodeTask = new VerifyCodeTask();
				verifyCodeTask.execute(phone, authCode);
			}
		}
	}
	class GetCodeTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return requestCode(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onGetCodeResult((JSONObject) result);
		}

		protected JSONObject requestCode(String... params) {
			JSONObject result = accountApi.sendVerificationCode(params[0], "2");
			return result;
		}

		protected void onGetCodeResult(JSONObject result) {
			super.onPostExecute(result);
			Log.i("GetCodeTask=========", String.valueOf(result));
			if (JsonFieldUtil.isStatusOk(result)) {
				// The button is null once the screen has been destroyed. Otherwise clicks stay
				// blocked until the service's finish message makes it clickable again.
				if (btnGetCode != null) {
					btnGetCode.setClickable(false);
				}
				startService(serviceIntent);
			} else {
				showShortToast(JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
			DialogUtil.dismissLoadingDialog();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(ForgetPassword_Step1Activity.this,
					"正在发送...");
		}
	}
	class VerifyCodeTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return requestVerify(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onVerifyResult((JSONObject) result);
		}

		protected JSONObject requestVerify(String... params) {
			JSONObject result = accountApi.identifyPhone(params[0], params[1]);
			return result;
		}

		protected void onVerifyResult(JSONObject result) {
			super.onPostExecute(result);
			Log.i("修改密码1=========", String.valueOf(result));
			isTaskRunning = false;
			DialogUtil.dismissLoadingDialog();
			if (JsonFieldUtil.isStatusOk(result)) {
				// Step 2 sends this static value as the account identifier for the password
				// change.
				MainFingerActivity.policeLaw = etPhone.getText().toString();
				Bundle bundle = new Bundle();
				bundle.putString("passwordFlag", passwordFlag);
				openActivity(ForgetPassword_Step2Activity.class, bundle);
			} else {
				showShortToast(JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(ForgetPassword_Step1Activity.this,
					"正在验证...");
		}
	}
}
