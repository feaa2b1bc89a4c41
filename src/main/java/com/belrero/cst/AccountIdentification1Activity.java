/*
 * First step of account verification. It collects a name, an ID number and a file number, then
 * sends them with the incoming userId and a device identifier to CstApi.authenticateLicense from a
 * background task. When the status is OK, it forwards the fields of the first returned record to
 * AccountIdentification2Activity. submitForm blocks repeat submissions with the taskRunning flag,
 * and handleResult clears that flag and closes the loading dialog after every result. The five
 * task arguments are positional, so the order passed to execute must match the indices read in
 * requestLicense.
 */
package com.belrero.cst;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.BaseActivity;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountIdentification1Activity extends BaseActivity {

    private Button nextButton;

    private CstApi licenseService;

    private EditText userNameEdit, authIdEdit, fileNumberEdit;

    /**
     * Set to true just before a task launches and cleared only in handleResult; while it is true,
     * submitForm ignores taps.
     */
    private boolean taskRunning = false;

    private LicenseAuthTask verifyTask;

    /**
     * Read from the intent extra "userId" and left null when there are no extras. It is sent as
     * the fourth API argument and passed on to step two.
     */
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_accountidentification_step1);
        initViews();
    }

    private void initViews() {
        setTitle("账户认证");
        licenseService = new CstApi(this);
        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null) {
            userId = bundleExtra.getString("userId");
            Log.e("userId == ", userId);
        }
        nextButton = (Button) findViewById(R.id.btnNext);
        userNameEdit = (EditText) findViewById(R.id.etUserName);
        authIdEdit = (EditText) findViewById(R.id.etAuthId);
        fileNumberEdit = (EditText) findViewById(R.id.etFileNumber);
        nextButton.setOnClickListener(nextClickListener);
    }

    View.OnClickListener nextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btnNext) {
                submitForm();
            }
        }
    };

    private void submitForm() {
        if (taskRunning) {
            Log.i("isTask=========", "true");
            return;
        }
        // equalsIgnoreCase("") matches only an empty string, so input made only of spaces passes
        // this check.
        if (userNameEdit.getText().toString().equalsIgnoreCase("")) {
            userNameEdit.setError("请填写姓名");
            return;
        }

        if (authIdEdit.getText().toString().equalsIgnoreCase("")) {
            authIdEdit.setError("请填写身份证号");
            return;
        }
        if (fileNumberEdit.getText().toString().equalsIgnoreCase("")) {
            fileNumberEdit.setError("请填写档案编号");
            return;
        }

        // Raised before the task starts, so a second tap made before the dialog appears is
        // ignored.
        taskRunning = true;
        if (verifyTask != null && verifyTask.getStatus() == AsyncTask.Status.RUNNING) {
            verifyTask.cancel(true);
        }

        verifyTask = new LicenseAuthTask();
        // Order is name, ID number, file number, userId, device UID, which requestLicense reads
        // back as params[0] to params[4].
        verifyTask.execute(userNameEdit.getText().toString(),
                authIdEdit.getText().toString(), fileNumberEdit.getText()
                        .toString(), userId, AppHelper
                        .getDeviceUid(AccountIdentification1Activity.this));
    }

    class LicenseAuthTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showLoadingDialog(AccountIdentification1Activity.this,
                    "请稍后...");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Runs off the main thread, so the blocking API call does not freeze the UI.
            return requestLicense(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject requestLicense(String[] params) {
            return licenseService.authenticateLicense(params[0], params[1],
                    params[2], params[3], params[4]);
        }

        protected void handleResult(JSONObject result) {
            super.onPostExecute(result);
            Log.i("licenseAuthentication==", String.valueOf(result));
            // Only an OK status leads on to step two; any other result leaves the user on the form
            // with no message from this code.
            if (JsonFieldUtil.isStatusOk(result)) {
                try {
                    // Only the first element of "data" is used. If any of the five keys below is
                    // missing, getString throws, nothing opens, and the flag is still reset below.
                    JSONArray arr = result.getJSONArray("data");
                    JSONObject object = (JSONObject) arr.get(0);

                    String fileNumber = object.getString("fileNumber");
                    String updateTime = object.getString("updateTime");
                    String queryName = object.getString("queryName");
                    // The key is "queryID" with a capital ID, in both the response and the bundle;
                    // step two reads the same key.
                    String queryId = object.getString("queryID");
                    String keepScore = object.getString("keepScore");

                    Bundle bundle = new Bundle();
                    bundle.putString("fileNumber", fileNumber);
                    bundle.putString("updateTime", updateTime);
                    bundle.putString("queryName", queryName);
                    bundle.putString("queryID", queryId);
                    bundle.putString("keepScore", keepScore);
                    bundle.putString("userId", userId);
                    openActivity(AccountIdentification2Activity.class, bundle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Reached on every path, including the JSON failure path, so the form can be submitted
            // again.
            taskRunning = false;
            DialogUtil.dismissLoadingDialog();
        }

    }

}
