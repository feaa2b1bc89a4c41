/*
 * Logs the user in with a phone number and password and starts the main screen. attemptLogin
 * checks the input and starts LoginTask, which calls CstApi.login with the device id. On success,
 * the first data entry, marked with isLogin "1", is saved as cst_userInfoData, and the app-wide
 * CSCXYApplication flags are set. connectRongIM then runs, but only in the app's main process. Its
 * success callback reads the saved user info back, copies the id, name and portrait into the
 * "config" preferences, opens the SealUserInfoManager database and moves on to MainFingerActivity.
 */
package com.belrero.cst;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.cst.api.ContactApi;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.database.DBManager;
import com.belrero.cst.database.UserInfosDao;
import com.belrero.cst.rongyun.SealUserInfoManager;
import com.belrero.cst.rongyun.utils.NLog;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginActivity extends BaseActivity {
	private Button loginButton;
	private Button registerButton;
	private Button forgetButton;
	private EditText phoneInput;
	private EditText passwordInput;
	private LoginTask loginTask;
	private CstApi dataService;
	private SharedPreferences userPrefs;
	private ContactApi loginHelper;
	private UserInfosDao userInfosDao;
	private JSONObject userInfo;
	private String userId;
	private String userName;
	private String location;
	private String userInfoJson;
	/**
	 * Set before LoginTask starts and cleared when the result is handled, so taps during a login
	 * are ignored.
	 */
	private boolean loginRunning = false;
	private SharedPreferences configPrefs;
	private SharedPreferences.Editor configEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_userlogin);
		initViews();
		// Two preference files are used: the package-named one holds the cst_userInfoData JSON,
		// and "config" holds the loginid, loginnickname and loginPortrait values written after the
		// IM connection.
		userPrefs = getSharedPreferences(AppConstants.packageName, MODE_PRIVATE);
		configPrefs = getSharedPreferences("config", MODE_PRIVATE);
		configEditor = configPrefs.edit();
	}

	private void initViews() {
		setTitle("登录");
		dataService = new CstApi(this);
		loginHelper = new ContactApi(this);
		userInfosDao = DBManager.getInstance(this).getDaoSession().getUserInfosDao();
		loginButton = (Button) findViewById(R.id.btnLogin);
		registerButton = (Button) findViewById(R.id.btnRegister);
		forgetButton = (Button) findViewById(R.id.btnForget);
		// Underlined HTML text makes these two buttons look like links.
		registerButton.setText(Html.fromHtml("<u>立即注册</u>"));
		forgetButton.setText(Html.fromHtml("<u>忘记密码?</u>"));
		phoneInput = (EditText) findViewById(R.id.etUserName);
		passwordInput = (EditText) findViewById(R.id.etPwd);
		loginButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
		forgetButton.setOnClickListener(clickListener);
	}

	/**
	 * 界面事件监听器
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnRegister) {
				openActivity(RegisterActivity.class);
			} else if (v.getId() == R.id.btnLogin) {
				attemptLogin();
			} else if (v.getId() == R.id.btnForget){
				Bundle mBundle = new Bundle();
				mBundle.putString("passwordFlag", "0");
				openActivity(ForgetPassword_Step1Activity.class,mBundle);
			}else if (v.getId() == R.id.btnLogin) {
				attemptLogin();
			}
		}
	};

	/**
	 * 尝试登录
	 */
	private void attemptLogin() {
		if (loginRunning) {
			Log.i("isTask=========", "true");
		} else {
			// The phone number must be exactly 11 characters, which also rejects an empty field.
			// The password must be at least 6 characters. Each failure marks its own field and
			// sends no request.
			if (phoneInput.getText().toString().equalsIgnoreCase("") || phoneInput.getText().toString().length() != 11) {
				phoneInput.setError("请填写正确手机号码");
			} else if (passwordInput.getText().toString().length() < 6) {
				passwordInput.setError("请输入6位以上密码");
			} else {
				String account = phoneInput.getText().toString();
				String password = passwordInput.getText().toString();
				loginRunning = true;
				if (loginTask != null && loginTask.getStatus() == AsyncTask.Status.RUNNING) {
					loginTask.cancel(true);
				}
				loginTask = new LoginTask();
				loginTask.execute(account, password);
			}
		}

	}

	class LoginTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			DialogUtil.showLoadingDialog(UserLoginActivity.this, "正在登陆...");
		}
		@Override
		protected JSONObject doInBackground(String... params) {

			return loginInBackground(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleLoginResult(result);
		}

		protected JSONObject loginInBackground(String... params) {
			return dataService.login(params[0], params[1], AppHelper.getDeviceUid(UserLoginActivity.this));
		}

		protected void handleLoginResult(JSONObject result) {
			// loginRunning is reset and the loading dialog closed before the status is checked, so
			// the user can retry after either result.
			super.onPostExecute(result);
			loginRunning = false;
			DialogUtil.dismissLoadingDialog();
			if (JsonFieldUtil.isStatusOk(result)) {
				try {
					JSONArray array = result.getJSONArray("data");
					JSONObject data = (JSONObject) array.get(0);
					// This local userId is separate from the field of the same name, which is set
					// only by the IM success callback.
					final String userId = data.getString("userId");
					data.put("isLogin", "1");
					String json = data.toString();
					SharedPreferences.Editor editor = userPrefs.edit();
					// commit writes synchronously, so the saved JSON is in place before the IM
					// connection starts below.
					editor.putString("cst_userInfoData", json);
					editor.commit();
					CSCXYApplication.homeNeedsReload = true;
					CSCXYApplication.isLoggedIn = true;
					CSCXYApplication.violationsNeedRefresh = true;
					// The callback reads cst_userInfoData whenever it runs, so it sees whichever
					// of the two saves has happened by then. Both copies carry userName and
					// location if the response had them.
					connectRongIM(data.getString("token"));
					// The saved JSON is parsed again, userId is put back into it and it is stored
					// under the same key, so this second write replaces the first.
					userInfo = new JSONObject(json);
					userInfo.put("userId", userId);
					String json1= userInfo.toString();
					SharedPreferences.Editor editor1 = userPrefs.edit();
					editor1.putString("cst_userInfoData", json1);
					editor1.commit();
					// In the main process the connect callback opens the main screen.
					if (!getApplicationInfo().packageName.equals(CSCXYApplication.getProcessName(getApplicationContext()))) {
						// Outside the main process connectRongIM does nothing, so the main screen
						// is opened here instead.
						startActivity(new Intent(UserLoginActivity.this, MainFingerActivity.class));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				showShortToast(JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
		}
	}
	/**
	 * 连接融云IM服务器
	 */
	private void connectRongIM(String token) {
		final String packageName = getApplicationInfo().packageName;
		String processName = CSCXYApplication.getProcessName(getApplicationContext());
		// The IM connection is made only when the current process name equals the package name,
		// which is the app's main process.
		if (packageName.equals(processName)) {
			RongIM.connect(token, new RongIMClient.ConnectCallback() {
				@Override
				public void onSuccess(String o) {
					handleConnectSuccess((String) o);
				}

				@Override
				public void onTokenIncorrect() {
					// Only logged: with a rejected token, no screen change happens and nothing is
					// written to "config".
					Log.d("UserLoginActivity", "--onTokenIncorrect");

				}

				public void handleConnectSuccess(String userid) {
					userInfoJson = userPrefs.getString("cst_userInfoData", "");
					// A length above 2 skips an empty value and an empty object such as "{}". If
					// userName or location is missing, the exception is caught and those fields
					// keep their earlier values.
					if (userInfoJson.length() > 2) {
						userInfo = null;
						try {
							userInfo = new JSONObject(userInfoJson);
							userName = userInfo.getString("userName");
							location = userInfo.getString("location");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					Log.d("UserLoginActivity", "--onSuccess" + userid);
					userId = userid;
					NLog.e("connect", "onSuccess userid:" + userid);
					// apply saves asynchronously. The nickname and portrait written here may be
					// null if they were never read.
					configEditor.putString("loginid", userid);
					configEditor.putString("loginnickname", userName);
					configEditor.putString("loginPortrait", location);
					configEditor.apply();
					SealUserInfoManager.getInstance().openDB();
					startActivity(new Intent(UserLoginActivity.this, MainFingerActivity.class));
					// Finishing removes the login screen, so back from the main screen does not
					// return here.
					finish();
				}

				@Override
				public void onError(RongIMClient.ErrorCode e) {
					Log.d("UserLoginActivity", "--onError" + e);
					// A connection error still leads to the main screen, but the config values and
					// the SealUserInfoManager database are skipped.
					startActivity(new Intent(UserLoginActivity.this, MainFingerActivity.class));
					finish();

				}
			});
		}
	}

}
