/*
 * Collects three driving licence query inputs and sends them to CstApi.getDriverLicenseInfo in
 * LicenseQueryTask. On an ok status it opens DrivingLicenseQueryActivity with the first result's
 * fields as extras. A tap on the query button cancels any running query, checks the inputs and
 * starts a new task. onPreExecute shows a loading dialog that handleResult dismisses at its end.
 * Empty inputs, a failed status and a JSON error all show the same prompt through showMessage.
 */
package com.belrero.cst.fragments;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.cst.DrivingLicenseQueryActivity;
import com.belrero.cst.R;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.AppHelper;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrivingLicenseQueryFragment extends BaseFragment {
    private EditText nameInput,idInput,archivesInput;
    private Button queryButton;
    private CstApi service;
    /**
     * Kept so a second tap can cancel the query still in flight; a cancelled AsyncTask does not
     * reach onPostExecute, so its result is dropped.
     */
    private LicenseQueryTask queryTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content1 = this.setContentLayout(R.layout.fragment_drivinglicense);
        service = new CstApi(getActivity());
        nameInput = (EditText) content1.findViewById(R.id.dl_name);
        idInput = (EditText) content1.findViewById(R.id.dl_idnumber);
        archivesInput=(EditText) content1.findViewById(R.id.dl_archives);
        queryButton=(Button) content1.findViewById(R.id.dl_query);
        queryButton.setOnClickListener(clickListener);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.dl_query) {
                if (queryTask != null
                        && queryTask.getStatus() == AsyncTask.Status.RUNNING) {
                    queryTask.cancel(true);
                }
                queryTask = new LicenseQueryTask();
                // All three fields must be non-empty. Length counts any character, so a field
                // holding only spaces passes and is sent as typed.
                if (nameInput.getText().length() != 0 && idInput.getText().length() != 0 && archivesInput.getText().length() != 0) {
                    // Order matters: requestData reads params[0] as the name input, params[1] as
                    // the id input and params[2] as the archives input.
                    queryTask.execute(nameInput.getText().toString(),idInput.getText().toString(),archivesInput.getText().toString());
                    } else{
                    showMessage(" 对不起，请核实查询信息是否正确!");
                }
            }
        }
    };

    class LicenseQueryTask extends
            AsyncTask<String, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            return requestData(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject requestData(String... params) {
            // The first argument is always an empty string. The device UID from AppHelper follows
            // the three user inputs.
            JSONObject jsonObject = service.getDriverLicenseInfo("", params[0],params[1],params[2], AppHelper.getDeviceUid(getActivity()));
            return jsonObject;
        }

        protected void handleResult(JSONObject result) {
            Log.e("getJSZInfo====",result.toString());
            if (JsonFieldUtil.isStatusOk(result)) {
                try {
                    JSONArray dataArray = result.getJSONArray("data");
                    // Only the first entry of "data" is read. Each getString throws JSONException
                    // if its key is missing, and then the prompt is shown instead of a screen.
                    String dabh = dataArray.getJSONObject(0).getString("fileNumber");
                    String xm = dataArray.getJSONObject(0).getString("queryName");
                    String dqjf = dataArray.getJSONObject(0).getString("keepScore");
                    String yxqz = dataArray.getJSONObject(0).getString("effectiveData");
                    String jszh = dataArray.getJSONObject(0).getString("queryID");
                    // Each extra is renamed from its JSON key: fileNumber becomes dabh, queryName
                    // becomes xm, keepScore becomes dqjf, effectiveData becomes yxqz and queryID
                    // becomes jszh.
                    Bundle extras = new Bundle();
                    extras.putString("dabh", dabh);
                    extras.putString("xm", xm);
                    extras.putString("dqjf", dqjf);
                    extras.putString("yxqz", yxqz);
                    extras.putString("jszh", jszh);
                    // optString returns an empty string for a missing key, so zjcx and lxdz,
                    // unlike the fields read above, cannot stop the navigation.
                    extras.putString("zjcx", dataArray.getJSONObject(0).optString("zjcx"));
                    extras.putString("lxdz", dataArray.getJSONObject(0).optString("lxdz"));
                    ActivityUtil.startActivityWithExtras(getActivity(), DrivingLicenseQueryActivity.class, extras);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showMessage(" 对不起，请核实查询信息是否正确!");
                }

            } else{
                showMessage(" 对不起，请核实查询信息是否正确!");

            }
            // Reached after the success path, the JSON error path and the failed-status path, so
            // the loading dialog from onPreExecute is closed in each of them.
            DialogUtil.dismissLoadingDialog();
        }

        @Override
        protected void onPreExecute() {
            // Shown before the background request starts; it stays up until handleResult dismisses
            // it.
            DialogUtil.showLoadingDialog(getActivity(), "查询中...");
            super.onPreExecute();
        }

    }
    /**
     * 弹出提示框
     */
    public void showMessage(CharSequence content) {
        // show() comes before the window is changed because an AlertDialog installs its own layout
        // when first shown, which would replace a content view set earlier.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_base2);
        Button btnSure = (Button) window.findViewById(R.id.btnSure);
        TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
        // The message goes into the layout's title view; the single button only dismisses the
        // dialog.
        tvTitle.setText(content);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

}
