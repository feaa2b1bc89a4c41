/*
 * Second step of the password reset: it takes a new password twice and sends it through
 * CstApi.changePassword, together with the phone number stored by the first step in
 * MainFingerActivity.policeLaw. On success it returns to an earlier screen chosen by passwordFlag
 * from the extras: "0" goes to MainFingerActivity and "1" goes to MyAccountActivity. isTaskRunning
 * blocks a second submission until the current one reports back.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONObject;

public class ForgetPassword_Step2Activity extends BaseActivity {
	private EditText etPassword, etConfirm;
	private Button btnComplete;
	private CstApi accountApi;
	private ChangePasswordTask changePasswordTask;
	private boolean isTaskRunning = false;
	private String passwordFlag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_forgetpassword2);
		initViews();
	}

	private void initViews() {
		setTitle("修改密码");
		accountApi = new CstApi(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			passwordFlag = bundle.getString("passwordFlag");
		}
		etPassword = (EditText) findViewById(R.id.etPassword);
		etConfirm = (EditText) findViewById(R.id.etConfirm);
		btnComplete = (Button) findViewById(R.id.btnComplete);
		btnComplete.setOnClickListener(clickListener);

	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnComplete) { // 提交密码
				submitChange();
			}
		}
	};

	/**
	 * Requires at least 6 characters and an identical confirmation. For example, "abc12" fails the
	 * length check before the two entries are compared.
	 */
	private void submitChange() {
		if (isTaskRunning) {
			Log.i("isTask=========", "true");
		} else if (etPassword.getText().toString().length() < 6) {
			etPassword.setError("请输入6位以上密码");
		} else if (!etPassword
				.getText()
				.toString()
				.equals(etConfirm.getText()
						.toString())) {
			etConfirm.setError("请输入相同的确认密码");
		} else {
			String confirm = etConfirm.getText().toString();
			isTaskRunning = true;
			if (changePasswordTask != null
					&& changePasswordTask.getStatus() == AsyncTask.Status.RUNNING) {
				changePasswordTask.cancel(true);
			}
			Log.i("MainFingerActivity.s", MainFingerActivity.policeLaw);
			changePasswordTask = new ChangePasswordTask();
			// The phone number comes from the static field set by the first step, so this screen
			// relies on that step having succeeded earlier in the same process.
			changePasswordTask.execute(MainFingerActivity.policeLaw, confirm);
		}
	}
	class ChangePasswordTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return requestChange(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onChangeResult((JSONObject) result);
		}

		protected JSONObject requestChange(String... params) {
			JSONObject result = accountApi.changePassword(params[0], params[1]);
			return result;
		}

		protected void onChangeResult(JSONObject result) {
			super.onPostExecute(result);
			Log.i("ChangePass=========", String.valueOf(result));
			// Cleared before the result is examined, so a failed change lets the user submit
			// again.
			isTaskRunning = false;
			DialogUtil.dismissLoadingDialog();
			if (JsonFieldUtil.isStatusOk(result)) {
				Intent intent = new Intent();
				if (passwordFlag.equalsIgnoreCase("0")) {
					intent.setClass(ForgetPassword_Step2Activity.this,
							MainFingerActivity.class);
				} else if (passwordFlag.equalsIgnoreCase("1")) {
					intent.setClass(ForgetPassword_Step2Activity.this,
							MyAccountActivity.class);
				}
				// CLEAR_TOP with SINGLE_TOP brings back an existing instance of the target screen
				// and drops the reset screens above it, instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				showShortToast("密码修改成功");
			} else {
				showShortToast(JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(ForgetPassword_Step2Activity.this,
					"正在修改...");
		}
	}
}
