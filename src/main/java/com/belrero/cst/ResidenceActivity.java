/*
 * Collects a residence-permit application (name, ID, phone, a picked region and a detail address),
 * checks it, and posts it on a background task. The region popup is built from a cached address
 * file when one exists; otherwise AddressTask fetches the address tree from the server first. Each
 * pick stores the three region codes in fields that SubmitTask reads later, and rewrites a
 * city-and-province prefix at the start of the detail field. The user id comes from saved
 * preferences during onCreate, and the submitting flag keeps a second request from starting while
 * one is running.
 */
package com.belrero.cst;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrero.cst.api.CstApi;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.sitethree.ChangeAddressPopwindow;
import com.belrero.cst.util.FileCache;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 居住证申领
 */

public class ResidenceActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText idEdit;
    private TextView siteText;
    private EditText detailEdit;
    private EditText phoneEdit;
    private RelativeLayout siteLayout;
    private FileCache addressFiles;
    private CstApi serverApi;
    private PoliceApi residenceApi;
    /**
     * Codes of the picked region. Only the picker listeners set them, and SubmitTask reads them
     * when it runs; they stay null until a pick is made.
     */
    private String provinceCode;
    private String cityCode;
    private String districtCode;
    private Boolean submitEnabled = true;
    private SharedPreferences prefs;
    /**
     * Stays empty unless loadUserInfo finds a saved profile that parses and holds a userId.
     */
    private String userId = "";
    private String userInfoJson;
    private JSONObject userJson;
    /**
     * Counts address picks. From the second pick on, the old prefix in the detail field is cut,
     * when it is still there, before the new one is written.
     */
    private int addressPickCount = 0;
    /**
     * Prefix written into the detail field by the last pick.
     */
    private String addressPrefix = "";
    /**
     * Set just before a SubmitTask starts and cleared at the end of its onPostExecute. Until then,
     * taps on the submit button only log.
     */
    private boolean submitting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseContentLayout(R.layout.activity_permit);
        // Builds the API clients and reads the saved user, which the submit and picker paths need
        // later.
        initData();
        bindViews();
    }

    private void bindViews() {
        nameEdit = (EditText) findViewById(R.id.et_resi_name);
        idEdit = (EditText) findViewById(R.id.et_resi_id);
        siteText = (TextView) findViewById(R.id.et_resi_site);
        detailEdit = (EditText) findViewById(R.id.et_resi_detailedly);
        phoneEdit = (EditText) findViewById(R.id.et_resi_call);
        siteLayout = (RelativeLayout) findViewById(R.id.ll_resi_site);
        siteLayout.setOnClickListener(this);
    }

    private void initData() {
        setTitle("居住证申领");
        setRightBtn(" 提交  ", R.color.transparent);
        addressFiles = new FileCache();
        serverApi = new CstApi(this);
        residenceApi = new PoliceApi(this);
        prefs = getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);
        loadUserInfo();
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        if (submitting) {
            Log.i("isTask=========", "true");
        } else {
            // Fields are checked in screen order, and only the first failure is shown. Name, ID
            // and phone are trimmed for the check; region and detail are not, so a detail made
            // only of spaces passes the empty test.
            if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                Toast.makeText(ResidenceActivity.this, "姓名为必填项，不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(idEdit.getText().toString().trim())) {
                Toast.makeText(ResidenceActivity.this, "身份证为必填项，不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                Toast.makeText(ResidenceActivity.this, "手机号码为必填项，不能为空", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(siteText.getText().toString())) {
                Toast.makeText(ResidenceActivity.this, "所在地区为必填项，请选择", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(detailEdit.getText().toString())) {
                Toast.makeText(ResidenceActivity.this, "详细地址为必填项，不能为空", Toast.LENGTH_SHORT).show();
            } else if (detailEdit.getText().toString().length() < 5) {
                Toast.makeText(ResidenceActivity.this, "详细地址字数不能少于5个", Toast.LENGTH_SHORT).show();
            } else {
                // The untrimmed values are sent, and this order fixes params[0..3] in SubmitTask:
                // ID, name, detail address, phone.
                String code = idEdit.getText().toString();
                String name = nameEdit.getText().toString();
                String site = detailEdit.getText().toString();
                String call = phoneEdit.getText().toString();
                submitting = true;
                new SubmitTask().execute(code, name, site, call);
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_resi_site:
                // Hides the soft keyboard opened by the text fields before the popup appears at
                // the bottom of the screen.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                showAddressPicker();
                break;
            default:
                break;
        }
    }

    private void showAddressPicker() {
        // With a cached address tree, the popup opens at once. Without one, AddressTask fetches
        // the tree and opens the same popup if the reply is OK.
        if (addressFiles.exists("threesite")) {
            String json = addressFiles.readFile("/threesite.txt");
            ChangeAddressPopwindow window = new ChangeAddressPopwindow(ResidenceActivity.this, json);
            // Preselects a fixed default entry in the three picker columns.
            window.setSelectedAddress("芙蓉区", "湘湖街道", "南湖社区");
            window.showAtLocation(siteText, Gravity.BOTTOM, 0, 0);
            window.setOnAddressSelectedListener(new ChangeAddressPopwindow.AddressSelectedListener() {
                @Override
                public void onAddressSelected(String province, String city, String district, String provinceCode, String cityCode, String districtCode) {
                    siteText.setText(province + "  " + city + "  " + district);
                    ResidenceActivity.this.provinceCode = provinceCode;
                    ResidenceActivity.this.cityCode = cityCode;
                    ResidenceActivity.this.districtCode = districtCode;
                    // Example: on the first pick, detail "Unit 5" with province P becomes "长沙市P
                    // Unit 5", and the prefix is "长沙市P". On a later pick of Q, if the text still
                    // starts with that prefix, the prefix is cut and the rest, leading space
                    // included, is kept, giving "长沙市Q Unit 5". If the user has edited the start,
                    // the new prefix and a space go in front of the whole text.
                    if (addressPickCount > 0) {
                        // replace the prefix written by the previous pick
                        if (detailEdit.getText().toString().startsWith(addressPrefix)) {
                            detailEdit.setText("长沙市" + province + detailEdit.getText().toString().substring(addressPrefix.length(), detailEdit.getText().toString().length()));
                        } else {
                            detailEdit.setText("长沙市" + province + " " + detailEdit.getText().toString());
                        }
                    } else {
                        detailEdit.setText("长沙市" + province + " " + detailEdit.getText().toString());
                    }
                    // Moves the cursor to the end of the rewritten text.
                    detailEdit.setSelection(detailEdit.getText().toString().length());
                    // Remembered so the next pick can find and cut exactly this prefix.
                    addressPrefix = "长沙市" + province;
                    addressPickCount++;
                }
            });
        } else {
            // The argument is never read by doInBackground.
            new AddressTask().execute("");
        }
    }

    /**
     * Posts the form on a background thread behind a loading dialog. The region codes are read
     * from the activity fields when doInBackground runs, not passed in as parameters.
     */
    class SubmitTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogUtil.showLoadingDialog(ResidenceActivity.this, "正在提交...");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return residenceApi.postResidentPermit(userId, params[0], params[1], provinceCode, cityCode, districtCode, params[2], params[3]);
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            Log.e("postMainContent===", String.valueOf(jsonObject));
            // A status-OK reply closes the screen with result code 3000 for the caller. A null
            // reply is shown as a timeout, and any other reply shows its msg field.
            if (JsonFieldUtil.isStatusOk(jsonObject)) {
                DialogUtil.showToast(ResidenceActivity.this, "提交成功！");
                submitEnabled = true;
                setResult(3000);
                finish();
            } else if (jsonObject == null) {
                DialogUtil.showToast(ResidenceActivity.this, "连接超时，请重试");
                submitEnabled = true;
            } else {
                DialogUtil.showToast(ResidenceActivity.this, JsonFieldUtil.getStringOrEmpty(jsonObject, "msg"));
                submitEnabled = true;
            }
            // Runs for every outcome, so the form can be submitted again after a failure.
            submitting = false;
            DialogUtil.dismissLoadingDialog();
        }
    }

    /**
     * Fetches the address tree when no cached copy exists. Nothing is shown if the reply is null
     * or not OK.
     */
    class AddressTask extends AsyncTask<String, Void, JSONObject> {

        @Override
        protected JSONObject doInBackground(String... params) {
            return serverApi.getResidentAddress();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            if (jsonObject != null) {
                try {
                    jsonObject.getString("status").equalsIgnoreCase("no");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (JsonFieldUtil.isStatusOk(jsonObject)) {
                // The popup receives the whole reply, serialized back to a JSON string.
                ChangeAddressPopwindow window = new ChangeAddressPopwindow(ResidenceActivity.this, jsonObject.toString());
                window.setSelectedAddress("芙蓉区", "湘湖街道", "南湖社区");
                window.showAtLocation(siteText, Gravity.BOTTOM, 0, 0);
                // This listener repeats the one in showAddressPicker, so any change to the prefix
                // handling must be made in both places.
                window.setOnAddressSelectedListener(new ChangeAddressPopwindow.AddressSelectedListener() {
                    @Override
                    public void onAddressSelected(String province, String city, String district, String provinceCode, String cityCode, String districtCode) {
                        siteText.setText(province + "  " + city + "  " + district);
                        ResidenceActivity.this.provinceCode = provinceCode;
                        ResidenceActivity.this.cityCode = cityCode;
                        ResidenceActivity.this.districtCode = districtCode;
                        if (addressPickCount > 0) {
                            // replace the prefix written by the previous pick
                            if (detailEdit.getText().toString().startsWith(addressPrefix)) {
                                detailEdit.setText("长沙市" + province + detailEdit.getText().toString().substring(addressPrefix.length(), detailEdit.getText().toString().length()));
                            } else {
                                detailEdit.setText("长沙市" + province + " " + detailEdit.getText().toString());
                            }
                        } else {
                            detailEdit.setText("长沙市" + province + " " + detailEdit.getText().toString());
                        }
                        detailEdit.setSelection(detailEdit.getText().toString().length());
                        addressPrefix = "长沙市" + province;
                        addressPickCount++;
                    }
                });
            }
        }
    }

    /**
     * Reads the saved user profile JSON and skips values of two characters or fewer, such as an
     * empty string or "{}". If parsing or the userId lookup fails, the exception is printed and
     * userId keeps its previous value.
     */
    public void loadUserInfo() {
        userInfoJson = prefs.getString("cst_userInfoData", "");
        Log.i("cst_userInfoData ===== ", userInfoJson);
        if (userInfoJson.length() > 2) {
            userJson = null;
            try {
                userJson = new JSONObject(userInfoJson);
                userId = userJson.getString("userId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
