/*
 * Entry screen for the online police service. It offers buttons that open a login screen or a
 * registration screen, a link to the city police website, and returns a login result to whoever
 * started it. Each resume re-reads the saved user record from shared preferences, so credentials
 * written by the other screens are picked up. A successful registration triggers an automatic
 * login with the saved ID and password on a background task. Success stores the returned profile,
 * hands userno, realname and pid back to the caller and closes; failure opens the second login
 * screen.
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
 * @Title: PoliceServiceLogin1Activity.java
 */
public class PoliceServiceLogin1Activity extends BaseActivity {

    /**
     * Created in initViews; its login call is made from the LoginTask background thread.
     */
    private PoliceApi api;
    private SharedPreferences prefs;
    /**
     * Parsed copy of the saved record; a successful login adds profile fields to it and writes it
     * back, so keys already stored, such as the credentials, survive the save.
     */
    private JSONObject userInfo;
    private String userInfoJson;

    private FrameLayout loginButton, registerButton;
    private TextView cityLink;

    /**
     * userId, policePid and policePwd come from the saved record in loadUserInfo; policePwd stays
     * null until a record holding that key is read, which login() uses to decide whether to ask
     * for credentials.
     */
    private String userId = "", policePid, policePwd;
    private String userNo = "", realName = "", pid = "";
    /**
     * Set when a LoginTask starts and cleared when its result is handled, so repeated triggers
     * cannot run two logins at once.
     */
    private boolean loggingIn = false;

    private String policeStatus = "";

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The request code chosen here decides how onActivityResult treats the result: 1021 is
            // forwarded to the caller, 1022 triggers an automatic login.
            if (v.getId() == R.id.flLogin) {
                startActivityForResult(new Intent(PoliceServiceLogin1Activity.this,
                        PoliceServiceLoginActivity.class), 1021);
            } else if (v.getId() == R.id.flRegister) {
                startActivityForResult(new Intent(PoliceServiceLogin1Activity.this,
                        PoliceServiceRegisterActivity.class), 1022);
            } else if (v.getId() == R.id.textView106) {
                // Opens MainShowActivity with a title and the city police site URL as extras.
                Intent intent = new Intent(PoliceServiceLogin1Activity.this, MainShowActivity.class);
                intent.putExtra("title", "长沙市公安局");
                intent.putExtra("url", "http://www.hncsga.gov.cn/");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_policeservicelogin1);

        // The same preferences file and key are read and written by the other login screens, so
        // they all share one user record.
        prefs = this.getSharedPreferences(AppConstants.packageName,
                Activity.MODE_PRIVATE);
        initViews();
    }

    private void initViews() {
        setTitle("网上公安局");

        api = new PoliceApi(this);

        loginButton = (FrameLayout) findViewById(R.id.flLogin);
        registerButton = (FrameLayout) findViewById(R.id.flRegister);
        cityLink = (TextView) findViewById(R.id.textView106);

        loginButton.setOnClickListener(clickListener);
        registerButton.setOnClickListener(clickListener);
        cityLink.setOnClickListener(clickListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // Back is handled on any action other than ACTION_UP, reporting a cancel to the caller;
        // returning true consumes the event, and only other keys or the up event reach the normal
        // dispatch.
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

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than once in onCreate means a record saved by the login or
        // registration screen is seen when this screen comes back.
        loadUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 1021 and 1023 (login screen) and 1025 (second login screen): on success their
        // extras are passed through unchanged to this screen's caller, and this screen closes.
        if (requestCode == 1021 || requestCode == 1023) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                Intent mIntent = new Intent();
                mIntent.putExtras(extras);
                this.setResult(RESULT_OK, mIntent);
                finish();
            }
        } else if (requestCode == 1022) {
            if (resultCode == RESULT_OK) {
                // onActivityResult runs before onResume, so the record just saved by registration
                // is read here first; without it login() would still use the old credentials, or
                // see a null password and reopen the login screen.
                loadUserInfo();
                login();
            }
        } else if (requestCode == 1025) {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                Intent mIntent = new Intent();
                mIntent.putExtras(extras);
                this.setResult(RESULT_OK, mIntent);
                finish();
            }
        }

    }

    public void loadUserInfo() {
        userInfoJson = prefs.getString("cst_userInfoData", "");
        // the stored data holds the police password, so only its length is logged
        Log.i("cst_userInfoData ===== ", String.valueOf(userInfoJson.length()));
        // Skips an empty string and a two-character value such as "{}"; the fields then keep
        // whatever they held before.
        if (userInfoJson.length() > 2) {
            // Cleared first so a parse failure leaves userInfo null; each getString throws if its
            // key is missing, and fields read before the failure keep their new values.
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

    private void login() {
        // A null password means no saved credentials were read, so the user is sent to the manual
        // login screen under 1023, whose result is forwarded like 1021.
        if (policePwd == null)
            startActivityForResult(new Intent(PoliceServiceLogin1Activity.this,
                    PoliceServiceLoginActivity.class), 1023);
        else if (!loggingIn) {
            loggingIn = true;
            new LoginTask().execute(policePid, policePwd);
        }
    }

    /**
     * onPreExecute shows a loading dialog, doInBackground calls the API off the main thread, and
     * onPostExecute, back on the main thread, passes the response to onLoginResult.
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
            // params[0] is the saved ID number and params[1] the password, in the order given to
            // execute; a null return is reported below as a timeout.
            JSONObject json = api.login(userId, params[0], params[1]);
            return json;
        }

        protected void onLoginResult(JSONObject result) {
            super.onPostExecute(result);
            Log.e("policeLogin===", String.valueOf(result));
            // All four data fields must be present; if one is missing the JSONException skips the
            // rest of the block, yet the screen still reports success with whatever fields were
            // read.
            if (JsonFieldUtil.isStatusOk(result)) {
                try {
                    userNo = result.getJSONObject("data").getString("userno");
                    realName = result.getJSONObject("data")
                            .getString("realname");
                    pid = result.getJSONObject("data").getString("pid");
                    policeStatus = result.getJSONObject("data")
                            .getString("policeStatus");

                    // Merging into the loaded record keeps userId and the credentials; commit
                    // writes synchronously before the screen closes.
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

                // The caller receives userno, realname and pid; policeStatus is only saved, not
                // returned.
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("userno", userNo);
                mBundle.putString("realname", realName);
                mBundle.putString("pid", pid);
                mIntent.putExtras(mBundle);
                PoliceServiceLogin1Activity.this.setResult(RESULT_OK, mIntent);

                showShortToast("登录成功！");

                // Static application flags raised on each successful login from this screen.
                CSCXYApplication.policeProfileNeedsReload = true;
                CSCXYApplication.promptPoliceVerification = true;

                // finish() does not end this method, so the dialog below is still dismissed and
                // the flag reset.
                finish();
            } else {
                if (result == null)
                    DialogUtil.showToast(PoliceServiceLogin1Activity.this, "连接超时，请重试");
                else
                    DialogUtil.showToast(PoliceServiceLogin1Activity.this,
                            JsonFieldUtil.getStringOrEmpty(result, "msg"));
                // After a failed automatic login the user goes to the second login screen; its
                // successful result is forwarded under 1025.
                startActivityForResult(new Intent(
                                PoliceServiceLogin1Activity.this,
                                PoliceServiceLogin2Activity.class),
                        1025);
            }
            // Runs on both paths so the loading dialog never stays up and a later login can start.
            DialogUtil.dismissLoadingDialog();
            loggingIn = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showLoadingDialog(PoliceServiceLogin1Activity.this,
                    "登录中...");
        }

    }

}
