/*
 * Fallback login screen with two choices: retry the login with the ID and password saved in shared
 * preferences, or open the first login screen. The saved record is re-read on every resume, and a
 * retry runs on a background task. On success the returned profile is merged into the record and
 * saved, and userno, realname and pid go back to the caller; a failed retry only shows a message
 * and leaves the screen open. Successful results from the screens it opens are forwarded to its
 * caller, after which this screen closes.
 */
package com.belrero.cst;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: PoliceServiceLogin2Activity.java
 */
public class PoliceServiceLogin2Activity extends BaseActivity {

    /**
     * Created in initViews; its login call is made from the LoginTask background thread.
     */
    private PoliceApi api;
    private SharedPreferences prefs;
    /**
     * Parsed saved record, or null when the stored value could not be parsed; a successful login
     * writes profile fields into it.
     */
    private JSONObject userInfo;
    private String userInfoJson;

    private FrameLayout button1, button2;

    /**
     * Filled from the saved record on each resume; policePwd stays null until a record holding
     * that key is read.
     */
    private String userId = "", policePid, policePwd;
    private String userNo = "", realName = "", pid = "";
    /**
     * Guards against a second login starting while one is in flight; cleared when the result is
     * handled.
     */
    private boolean loggingIn = false;

    private String policeStatus = "";

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // fl1 retries with the saved credentials; fl2 opens the first login screen under 1024.
            if (v.getId() == R.id.fl1) {
                login();
            } else if (v.getId() == R.id.fl2) {
                // The first login screen can itself open another instance of this screen after a
                // failed login, so instances may stack; each one forwards a successful result and
                // closes.
                Intent intent = new Intent(PoliceServiceLogin2Activity.this, PoliceServiceLogin1Activity.class);
                startActivityForResult(intent, 1024);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_policeservicelogin2);

        prefs = this.getSharedPreferences(AppConstants.packageName,
                Activity.MODE_PRIVATE);
        initViews();
    }

    private void initViews() {
        setTitle("网上公安局");

        api = new PoliceApi(this);

        button1 = (FrameLayout) findViewById(R.id.fl1);
        button2 = (FrameLayout) findViewById(R.id.fl2);

        button1.setOnClickListener(clickListener);
        button2.setOnClickListener(clickListener);
    }

    private void login() {
        // With no saved password the user is sent to the manual login screen under 1023 instead of
        // calling the API.
        if (policePwd == null)
            startActivityForResult(new Intent(PoliceServiceLogin2Activity.this,
                    PoliceServiceLoginActivity.class), 1023);
        else if (!loggingIn) {
            loggingIn = true;
            new LoginTask().execute(policePid, policePwd);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Buttons are only clickable after resume, so the retry always uses the record as it stood
        // when the screen last came to the front.
        loadUserInfo();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() != KeyEvent.ACTION_UP) {
            Back();
        } else
            result = super.dispatchKeyEvent(event);
        return result;
    }

    @Override
    public void Back() {
        this.setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    public void loadUserInfo() {
        userInfoJson = prefs.getString("cst_userInfoData", "");
        // the stored data holds the police password, so only its length is logged
        Log.i("cst_userInfoData ===== ", String.valueOf(userInfoJson.length()));
        // An empty string or a two-character value such as "{}" is skipped and the fields keep
        // their previous values.
        if (userInfoJson.length() > 2) {
            // Cleared first so a failed parse leaves it null; fields read before a missing key
            // keep their new values.
            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoJson);
                userId = userInfo.getString("userId");
                policePid = userInfo.getString("policePid");
                policePwd = userInfo.getString("policePwd");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1023 comes from the manual login screen and 1024 from the first login screen; both
        // forward the extras and close, while a cancel from either leaves this screen open.
        if (requestCode == 1023) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                Intent mIntent = new Intent();
                mIntent.putExtras(extras);
                this.setResult(RESULT_OK, mIntent);
                finish();
            }
        } else if (requestCode == 1024) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                Intent mIntent = new Intent();
                mIntent.putExtras(extras);
                this.setResult(RESULT_OK, mIntent);
                finish();
            }
        }

    }

    /**
     * onPreExecute shows a loading dialog, doInBackground calls the API off the main thread, and
     * onPostExecute hands the response to onLoginResult on the main thread.
     */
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
            // params[0] is the saved ID number and params[1] the password; a null return is
            // reported as a timeout.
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

                    // Merging keeps userId and the credentials already in the record; commit
                    // writes synchronously.
                    userInfo.put("userno", userNo);
                    userInfo.put("realname", realName);
                    userInfo.put("pid", pid);
                    userInfo.put("policeStatus", policeStatus);
                    userInfoJson = userInfo.toString();

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("cst_userInfoData", userInfoJson);
                    editor.commit();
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
                PoliceServiceLogin2Activity.this.setResult(RESULT_OK, mIntent);

                showShortToast("登录成功！");

                // No application flags are raised here before closing.
                finish();
            } else {
                // A failed retry only shows a message; the user can retry or choose the other
                // button.
                if (result == null)
                    DialogUtil.showToast(PoliceServiceLogin2Activity.this, "连接超时，请重试");
                else
                    DialogUtil.showToast(PoliceServiceLogin2Activity.this,
                            JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
            // Runs on both paths so the dialog closes and the next tap can start a login.
            DialogUtil.dismissLoadingDialog();
            loggingIn = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showLoadingDialog(PoliceServiceLogin2Activity.this,
                    "登录中...");
        }

    }

}
