/*
 * Collects a name, ID-card number, phone number and password, checks them locally, then sends them
 * with the stored userId to PoliceApi.register on a background AsyncTask. loadUserInfo reads the
 * saved user-info JSON from shared preferences before the views are set up, so userId and
 * userInfoJson are ready before any registration can start. On success the ID-card number and
 * password are written into that same JSON and saved back under the same key, then the activity
 * finishes with RESULT_OK.
 */
package com.belrero.cst;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class PoliceServiceRegisterActivity extends BaseActivity {

	private SharedPreferences prefs;
	private JSONObject userInfoJson;
	private PoliceApi api;
	private String userInfoData;
	private List<PsRadio> locationList;
	/**
	 * Set to true just before RegisterTask starts and cleared at the end of onRegisterResult on
	 * both success and failure; while it is true, onRightClick only shows a toast.
	 */
	private boolean submitting = false;//防重复提交
	private EditText nameEdit, idCardEdit, phoneEdit, passwordEdit,
			confirmPasswordEdit;
	/**
	 * Stays the empty string when the stored data is missing, too short or has no userId key, and
	 * register is then called with "".
	 */
	private String userId = "";

	/** 问题选项javabean */
	static class PsRadio implements Serializable {

		private String fieldvalue;
		private String isSelect = "0";

		PsRadio(String fieldvalue) {
			this.fieldvalue = fieldvalue;
		}

		public String getFieldvalue() {
			return fieldvalue;
		}

		public void setFieldvalue(String fieldvalue) {
			this.fieldvalue = fieldvalue;
		}

		public String getIsSelect() {
			return isSelect;
		}

		public void setIsSelect(String isSelect) {
			this.isSelect = isSelect;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_policeserviceregister);
		// prefs must be assigned before loadUserInfo runs, because that method reads from it.
		prefs = getSharedPreferences(AppConstants.packageName,
				Context.MODE_PRIVATE);
		loadUserInfo();
		initViews();

	}

	private void initViews() {
		setTitle("完善信息");
		api = new PoliceApi(this);
		setRightBtn(" 注册  ", R.color.transparent);

		locationList = new ArrayList<PsRadio>();
		locationList.add(new PsRadio("您父亲的姓名是？"));
		locationList.add(new PsRadio("您母亲的姓名是？"));
		locationList.add(new PsRadio("您毕业时间是？"));
		locationList.add(new PsRadio("您的学号(或工号)是？"));
		locationList.add(new PsRadio("您的职位是？"));
		locationList.add(new PsRadio("您最尊敬的人是？"));
		locationList.add(new PsRadio("您小学班主任的名字是？"));
		locationList.add(new PsRadio("您父亲的生日是？"));
		locationList.add(new PsRadio("您的生日是？"));
		locationList.add(new PsRadio("您的启蒙老师是？"));
		locationList.add(new PsRadio("您的爱好是？"));
		locationList.add(new PsRadio("您最在意的人名字是？"));
		locationList.add(new PsRadio("您第一本书名是？"));

		nameEdit = (EditText) findViewById(R.id.etXm);
		idCardEdit = (EditText) findViewById(R.id.etSfz);
		phoneEdit = (EditText) findViewById(R.id.etSjh);
		passwordEdit = (EditText) findViewById(R.id.etMm);
		confirmPasswordEdit = (EditText) findViewById(R.id.etQrmm);
	}

	@Override
	protected void onRightClick(View button) {
		// 注册
		if(submitting){
			DialogUtil.showToast(PoliceServiceRegisterActivity.this, "亲，网络有点蜗牛，不要急哦！");
			return;
		}
		String name = nameEdit.getText().toString();
		String idCard = idCardEdit.getText().toString();
		String phone = phoneEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String confirmPassword = confirmPasswordEdit.getText().toString();
		// Checks run in order and stop at the first failure, so a 17-character ID-card number
		// shows the ID toast even if the phone number is also wrong; only lengths are tested, not
		// the characters.
		if (name.length() < 1) {
			DialogUtil.showToast(PoliceServiceRegisterActivity.this, "请您填写好姓名！");
			return;
		} else if (idCard.length() != 18 && idCard.length() != 15) {
			DialogUtil.showToast(PoliceServiceRegisterActivity.this, "请您填写正确到身份证号码！");
			return;
		} else if (phone.length() != 11) {
			DialogUtil.showToast(PoliceServiceRegisterActivity.this, "请您填写正确手机号码！");
			return;
		} else if (password.length() < 6) {
			DialogUtil.showToast(PoliceServiceRegisterActivity.this, "请您填写6位以上密码！");
			return;
		} else if (!confirmPassword.equals(password)) {
			DialogUtil.showToast(PoliceServiceRegisterActivity.this, "确认密码不匹配，请再输入！");
			return;
		} else {

			submitting = true;
			// The argument order name, idCard, phone, password must match params[0] to params[3]
			// in requestRegister.
			new RegisterTask().execute(name, idCard, phone, password);
		}
	}

	/**
	 * 回显用户信息
	 * */
	public void loadUserInfo() {
		// A missing key yields "", which fails the length check below and leaves userInfoJson
		// null.
		userInfoData = prefs.getString("cst_userInfoData", "");
		// 用户信息中含有密码，只记录长度
		Log.i("cst_userInfoData ===== ", "length=" + userInfoData.length());
		// Requires more than 2 characters, so "" and a 2-character "{}" are both skipped.
		if (userInfoData.length() > 2) {
			userInfoJson = null;
			try {
				userInfoJson = new JSONObject(userInfoData);
				userId = userInfoJson.getString("userId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	// ///////////////注册////////////////////
	class RegisterTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return requestRegister(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			onRegisterResult(result);
		}

		protected JSONObject requestRegister(String... params) {
			return api.register(userId, params[0], params[1], params[2], params[3]);
		}

		protected void onRegisterResult(JSONObject result) {
			super.onPostExecute(result);
			Log.e("policeRegister===", String.valueOf(result));
			if (JsonFieldUtil.isStatusOk(result)) {
				try {
					// With no stored JSON, a fresh object is created, and the saved data then
					// holds only policePid and policePwd.
					if (userInfoJson == null) {
						userInfoJson = new JSONObject();
					}
					userInfoJson.put("policePid", idCardEdit.getText().toString());
					userInfoJson.put("policePwd", passwordEdit.getText().toString());
					userInfoData = userInfoJson.toString();
					SharedPreferences.Editor edit = prefs.edit();
					edit.putString("cst_userInfoData", userInfoData);
					edit.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Runs even if a put above threw and was caught, so the activity finishes after
				// any OK status.
				setResult(RESULT_OK, null);
				finish();
			} else {
				// A null result is reported as a timeout; otherwise the server's "msg" field is
				// shown, or an empty string if it has none.
				if (result == null) {
					DialogUtil.showToast(
							PoliceServiceRegisterActivity.this, "连接超时，请重试");
				} else {
					DialogUtil.showToast(PoliceServiceRegisterActivity.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
				}
			}
			// Runs after both branches, so a failed attempt dismisses the dialog and lets the user
			// tap again.
			DialogUtil.dismissLoadingDialog();
			submitting = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread before doInBackground, showing the loading dialog
			// that onRegisterResult later dismisses.
			DialogUtil.showLoadingDialog(PoliceServiceRegisterActivity.this,
					"注册中...");
		}
	}

}
