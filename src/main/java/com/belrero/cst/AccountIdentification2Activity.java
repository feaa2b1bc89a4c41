/*
 * Second step of account verification. It displays the record passed on from step one and, when
 * the user confirms, calls CstApi.confirmLicenseAuthentication with the userId from a background
 * task. When the status is OK, it sets flag to "1" in the cached user info JSON in shared
 * preferences, opens UserAccountActivity and shows a success toast. The taskRunning flag blocks
 * repeat taps until handleResult clears it and closes the loading dialog.
 */
package com.belrero.cst;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountIdentification2Activity extends BaseActivity {

    private Button doneButton;
    private CstApi licenseService;
    private TextView fileNumberView, updateTimeView, queryNameView,
            queryIdView, keepScoreView;
    private boolean taskRunning = false;

    private String fileNumber, updateTime, queryId, queryName, keepScore;

    private String userId;
    /**
     * The preferences file named by AppConstants.packageName. Its cst_userInfoData entry is read
     * and rewritten after a successful confirmation.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_accountidentification_step2);
        initViews();
    }

    private void initViews() {
        setTitle("账户认证");
        licenseService = new CstApi(this);
        prefs = this.getSharedPreferences(AppConstants.packageName,
                Context.MODE_PRIVATE);

        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null) {
            userId = bundleExtra.getString("userId");
            fileNumber = bundleExtra.getString("fileNumber");
            updateTime = bundleExtra.getString("updateTime");
            queryName = bundleExtra.getString("queryName");
            // Key must match the "queryID" spelling used by step one.
            queryId = bundleExtra.getString("queryID");
            keepScore = bundleExtra.getString("keepScore");
        }

        doneButton = (Button) findViewById(R.id.btnDone);
        fileNumberView = (TextView) findViewById(R.id.tvFileNumber);
        updateTimeView = (TextView) findViewById(R.id.tvUpdateTime);
        queryNameView = (TextView) findViewById(R.id.tvQueryName);
        queryIdView = (TextView) findViewById(R.id.tvQueryID);
        keepScoreView = (TextView) findViewById(R.id.tvKeepScore);

        fileNumberView.setText(fileNumber);
        queryNameView.setText(queryName);
        queryIdView.setText(queryId);
        keepScoreView.setText(keepScore);
        // Expects the year in characters 0 to 3, the month in 5 to 6 and the day in 8 to 9. For
        // example, a value shaped "yyyy-MM-dd hh:mm" becomes yyyy年MM月dd日, whatever the separators
        // are. A value shorter than 10 characters throws.
        if (updateTime != null) {
            String updateDate = updateTime.substring(0, 4) + "年"
                    + updateTime.substring(5, 7) + "月"
                    + updateTime.substring(8, 10) + "日";
            updateTimeView.setText(updateDate);
        }

        doneButton.setOnClickListener(doneClickListener);
    }

    View.OnClickListener doneClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnDone) {
                submitForm();
            }
        }
    };

    private void submitForm() {
        if (taskRunning) {
            Log.i("isTask=========", "true");
            return;
        }
        // Raised before execute so taps during the request are ignored.
        taskRunning = true;
        // Runs without arguments because requestAuth ignores params and reads the userId field
        // instead.
        new AuthTask().execute();
    }

    class AuthTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showLoadingDialog(AccountIdentification2Activity.this,
                    "正在认证...");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return requestAuth(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject requestAuth(String[] params) {
            return licenseService.confirmLicenseAuthentication(userId);
        }

        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            Log.i("licenseAuthentication==", String.valueOf(result));
            if (JsonFieldUtil.isStatusOk(result)) {
                // Defaults to an empty string. Parsing that throws JSONException, so when nothing
                // is cached, no flag is saved, no screen opens and no toast is shown.
                String userInfoData = prefs.getString("cst_userInfoData", "");
                try {
                    JSONObject obj = new JSONObject(userInfoData);
                    // Stored as the string "1", replacing any earlier flag value.
                    obj.put("flag", "1");

                    String userInfo = obj.toString();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("cst_userInfoData", userInfo);
                    // commit writes synchronously, so the updated JSON is on disk before the next
                    // screen starts.
                    editor.commit();

                    // This screen is not finished, so it stays on the back stack under
                    // UserAccountActivity.
                    Intent intent = new Intent();
                    intent.setClass(AccountIdentification2Activity.this,
                            UserAccountActivity.class);
                    AccountIdentification2Activity.this.startActivity(intent);
                    showShortToast("绑定成功");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Runs whatever the outcome, so a failed confirmation can be retried.
            taskRunning = false;
            DialogUtil.dismissLoadingDialog();
        }
    }

}
