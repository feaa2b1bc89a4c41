/*
 * Collects a feedback text, an email and a mobile number, validates them, and uploads them through
 * SystemApi together with the device id and the stored user id. onCreate runs initViews before
 * loadUserInfo, because the preferences object used to read the user id is obtained in initViews.
 * A submit click validates the input, copies the three fields, disables the button and starts
 * SubmitFeedbackTask. The task's background step sends those copies; its result handler clears the
 * form on success and re-enables the button in both outcomes.
 */
package com.belrero.cst;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.cst.api.SystemApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.util.StringUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

	private EditText etContent, etEmail, etPhone;
	private Button btnSubmit;
	private String userInfoJson;
	private JSONObject userInfo;
	/**
	 * Stays empty when no stored user data exists or it cannot be parsed, and is then sent as the
	 * empty string.
	 */
	private String userId = "";
	private SharedPreferences sharedPreferences;
	private TextView tvQuestion;
	private String content, email, phone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_feedback);
		initViews();
		loadUserInfo();
	}

	private void initViews() {
		sharedPreferences=this.getSharedPreferences(
				AppConstants.packageName,
				Context.MODE_PRIVATE);
		etContent = (EditText) findViewById(R.id.etFeedback);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etPhone = (EditText) findViewById(R.id.etTele);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		tvQuestion = (TextView) findViewById(R.id.tv_que);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitFeedback();
			}
		});
		setTitle("意见反馈");
		tvQuestion.setText("请提交程序异常、优化等意见问题。其他如：办事大厅，业务咨询办理，请直接拨打长沙市局咨询电话："+MainFingerActivity.telephone);
	}
	public void loadUserInfo() {
		userInfoJson = sharedPreferences.getString(
				"cst_userInfoData", "");
		Log.i("cst_userInfoData ===== ", userInfoJson);
		// Skips an empty value and anything of two characters or fewer, such as "{}". A parse
		// error or a missing "userId" key leaves userId as it was.
		if (userInfoJson.length() > 2) {
			userInfo = null;
			try {
				userInfo = new JSONObject(userInfoJson);
				userId = userInfo.getString("userId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private void submitFeedback() {
		if (validateInput()) {
			// Stays disabled until the result arrives, which stops a second upload while one is
			// pending.
			btnSubmit.setEnabled(false);
			// The inputs are read here on the main thread, so the background request uses these
			// copies instead of reading the views.
			content = etContent.getText().toString();
			email = etEmail.getText().toString();
			phone = etPhone.getText().toString();
			new SubmitFeedbackTask().execute("");
		}
	}

	class SubmitFeedbackTask extends AsyncTask<String, Object, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return requestSubmit(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onSubmitResult((JSONObject) result);
		}

		protected JSONObject requestSubmit(String... params) {
			SystemApi systemApi = new SystemApi(FeedBackActivity.this);
			JSONObject result = systemApi.uploadSuggestion(content, AppHelper.getDeviceUid(FeedBackActivity.this),
					email, phone,userId);
			return result;
		}

		@Override
		protected void onPreExecute() {
			DialogUtil.showLoadingDialog(FeedBackActivity.this, "正在提交您的意见...");
			super.onPreExecute();
		}

		protected void onSubmitResult(JSONObject result) {
			DialogUtil.dismissLoadingDialog();
			if (JsonFieldUtil.isStatusOk(result)) {
				etEmail.setText("");
				etContent.setText("");
				etPhone.setText("");
				showShortToast("您的意见已提交，谢谢反馈!");
				btnSubmit.setEnabled(true);
			} else {
				showShortToast(JsonFieldUtil.getStringOrEmpty(result, "msg"));
				btnSubmit.setEnabled(true);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Checks in a fixed order and reports only the first problem: email format, empty feedback,
	 * feedback over 100 characters, then the mobile number via StringUtil. It returns true only
	 * when all checks pass.
	 */
	private boolean validateInput() {
		boolean result = false;
		if (!isValidEmail(etEmail.getText().toString())) {
			Toast.makeText(FeedBackActivity.this, "请填写正确的邮箱格式",
					Toast.LENGTH_SHORT).show();
		} else if (etContent.getText().length() == 0) {
			etContent.setError(Html
					.fromHtml("<font color='black'>请先填写建议再提交</font>"));
		} else if (etContent.getText().length() > 100) {
			etContent.setError(Html
					.fromHtml("<font color='black'>建议请控制在100字以内</font>"));
		} else if (!StringUtil.isMobileNumber(etPhone.getText()
				.toString())) {
			Toast.makeText(FeedBackActivity.this, "请填写正确的手机号码",
					Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;
	}

	public static boolean isValidEmail(final String str) {
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		return Pattern.compile(regex).matcher(str).matches();
	}

}
