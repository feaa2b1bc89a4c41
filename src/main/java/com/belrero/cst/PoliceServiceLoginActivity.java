/*
 * Manual login form: the user types an ID card number and password, and the submit handler
 * validates them and sends them, with the userId read once from the saved record, to the police
 * login API on a background task. On success the returned profile fields are merged into the saved
 * record in shared preferences, userno, realname and pid are returned to the caller and the screen
 * closes. On failure a message is shown and the form stays open. Two links open a password-reset
 * page and the city police site.
 */
package com.belrero.cst;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: PoliceServiceLoginActivity.java
 */
public class PoliceServiceLoginActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Created in initViews; its login call is made from the LoginTask background thread.
     */
    private PoliceApi api;
    private SharedPreferences prefs;
    /**
     * Stays null when no saved record was parsed; the login handler then starts a fresh object.
     */
    private JSONObject userInfo;
    private String userInfoJson;

    private EditText idCardInput, passwordInput;
    private TextView resetPasswordLink, cityWebLink;

    /**
     * Set before a LoginTask starts and cleared when its result is handled; while set, a submit
     * only shows a toast.
     */
    private boolean busy = false;
    /**
     * Empty unless a saved record with a userId key was read in onCreate; it is sent to the API as
     * is.
     */
    private String userId = "";
    private String userNo = "", realName = "", pid = "";

    private String policeStatus = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_policeservicelogin);

        prefs = this.getSharedPreferences(AppConstants.packageName,
                Activity.MODE_PRIVATE);
        initViews();
        // Read once here, not in onResume, so a record changed while this screen is in the
        // background is not picked up.
        loadUserInfo();
    }

    private void initViews() {
        setTitle("登录");
        setRightBtn(" 登录  ", R.color.transparent);

        api = new PoliceApi(this);

        idCardInput = (EditText) findViewById(R.id.etIdcard);
        passwordInput = (EditText) findViewById(R.id.etPassword);
        resetPasswordLink = (TextView) findViewById(R.id.textView116);
        cityWebLink = (TextView) findViewById(R.id.textView119);

        resetPasswordLink.setOnClickListener(this);
        cityWebLink.setOnClickListener(this);
    }

    /**
     * Submit handler: checks run in order and the first failure shows a toast and returns without
     * a request.
     */
    @Override
    protected void onRightClick(View v) {
        if (busy) {
            DialogUtil.showToast(PoliceServiceLoginActivity.this, "操作过于频繁，请稍后再试！");
            return;
        }
        // Only the length is checked: 18 or 15 characters pass and, for example, 17 characters are
        // rejected; the characters themselves are not validated.
        if (idCardInput.getText().length() == 18
                || idCardInput.getText().length() == 15) {

        } else {
            DialogUtil
                    .showToast(PoliceServiceLoginActivity.this, "请您填写正确到身份证号码！");
            return;
        }
        // Any non-empty password passes.
        if (passwordInput.getText().length() < 1) {
            DialogUtil.showToast(PoliceServiceLoginActivity.this, "请您填写密码！");
            return;
        }
        // Set before execute so a second tap during the request is refused.
        busy = true;
        // params[0] is the typed ID number and params[1] the typed password.
        new LoginTask().execute(idCardInput.getText().toString(), passwordInput
                .getText().toString());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void loadUserInfo() {
        userInfoJson = prefs.getString("cst_userInfoData", "");
        // the stored data holds the police password, so only its length is logged
        Log.i("cst_userInfoData ===== ", String.valueOf(userInfoJson.length()));
        // An empty string or a two-character value such as "{}" is skipped, leaving userId empty.
        if (userInfoJson.length() > 2) {
            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoJson);
                // Only userId is taken from the record; the credentials sent are whatever is
                // typed.
                userId = userInfo.getString("userId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both links open MainShowActivity with a title and URL as extras: a password-reset page,
        // or the city police site.
        switch (v.getId()) {
            case R.id.textView116:
                Intent intent = new Intent(PoliceServiceLoginActivity.this, MainShowActivity.class);
                intent.putExtra("title", "重置密码");
                intent.putExtra("url", "http://www.hncsga.gov.cn/webjjuser/t_commoner_mmzh.jsp");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.textView119:
                Intent i = new Intent(PoliceServiceLoginActivity.this, MainShowActivity.class);
                i.putExtra("title", "长沙市公安局");
                i.putExtra("url", "http://www.hncsga.gov.cn/");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                break;
        }
    }

    class LoginTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            return requestLogin(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            onLoginResult(result);
        }

        protected JSONObject requestLogin(String... params) {
            // userId may be the empty string when no record was loaded.
            JSONObject json = api.login(userId, params[0], params[1]);
            return json;
        }

        protected void onLoginResult(JSONObject result) {
            super.onPostExecute(result);
            Log.e("policeLogin===", String.valueOf(result));
            // If any of the four data fields is missing, the JSONException skips the save, yet
            // success is still reported with whatever fields were read.
            if (JsonFieldUtil.isStatusOk(result)) {
                try {
                    userNo = result.getJSONObject("data").getString("userno");
                    realName = result.getJSONObject("data")
                            .getString("realname");
                    pid = result.getJSONObject("data").getString("pid");
                    policeStatus = result.getJSONObject("data")
                            .getString("policeStatus");
                    Log.d("kankan", "onPostExecute:     login  " + userNo);
                    // With no saved record a new object is started, so the stored record then
                    // holds only the four profile keys.
                    if (userInfo == null) {
                        userInfo = new JSONObject();
                    }
                    // The typed ID and password are not written into the record, so screens that
                    // log in from saved credentials still see only what was stored before.
                    userInfo.put("userno", userNo);
                    userInfo.put("realname", realName);
                    userInfo.put("pid", pid);
                    userInfo.put("policeStatus", policeStatus);
                    userInfoJson = userInfo.toString();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("cst_userInfoData", userInfoJson);
                    editor.commit();
                    Log.d("kankan", "onPostExecute:  已经存"
                            + userInfo.getString("userno"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The caller receives userno, realname and pid; policeStatus is only saved.
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("userno", userNo);
                mBundle.putString("realname", realName);
                mBundle.putString("pid", pid);
                mIntent.putExtras(mBundle);
                PoliceServiceLoginActivity.this.setResult(RESULT_OK, mIntent);

                DialogUtil.showToast(PoliceServiceLoginActivity.this, "登录成功！");
                // Static application flags raised on each successful login.
                CSCXYApplication.policeProfileNeedsReload = true;
                CSCXYApplication.promptPoliceVerification = true;
                finish();
            } else {
                // A null response is shown as a timeout, otherwise the server's msg field; the
                // form stays open for another try.
                if (result == null)
                    DialogUtil.showToast(PoliceServiceLoginActivity.this,
                            "连接超时，请重试");
                else
                    DialogUtil.showToast(PoliceServiceLoginActivity.this,
                            JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
            // Runs after finish() on success too, so the dialog always closes and busy is cleared.
            DialogUtil.dismissLoadingDialog();
            busy = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showLoadingDialog(PoliceServiceLoginActivity.this,
                    "登录中...");
        }

    }

}
