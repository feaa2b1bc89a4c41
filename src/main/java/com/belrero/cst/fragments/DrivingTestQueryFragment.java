/*
 * Builds a query form for driving test results. The user picks a document type and a test subject
 * from two single-choice dialogs and enters a name and an ID number. QueryTask then sends the
 * selection to CstApi.getExamScores. The dialogs write certCode and subjectCode, which are read
 * when the query button is tapped. On an ok status the first entry of the response's data opens
 * DrivingTestQueryActivity, and a failed status shows a prompt. The loading dialog opened in
 * onPreExecute is closed at the end of handleResult.
 */
package com.belrero.cst.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.cst.DrivingTestQueryActivity;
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

public class DrivingTestQueryFragment extends BaseFragment {
    private EditText nameInput, idInput;
    private Button queryButton;
    private TextView choiceView, subjectView;
    private CstApi service;
    private QueryTask queryTask;
    /**
     * Both defaults equal index 0 of certCodes and subjectCodes, so a query made without opening
     * either dialog sends the first option of each.
     */
    private String certCode = "A";
    private String subjectCode = "1";
    /**
     * certNames and certCodes are parallel arrays. The dialog lists the names and the chosen index
     * picks the code, so both arrays must keep the same length and order.
     */
    private String[] certNames = new String[]{"居民身份证", "军官证", "士兵证", "军官离退休证", "境外人员身份证明", "外交人员身份证明"};
    private String[] certCodes = new String[]{"A", "C", "D", "E", "F", "G"};
    /**
     * Same pairing for subjects; for example, picking the fourth entry (index 3) sets subjectCode
     * to "4".
     */
    private String[] subjectNames = new String[]{"科目一", "科目二", "科目三", "安全文明常识"};
    private String[] subjectCodes = new String[]{"1", "2", "3", "4"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content1 = this.setContentLayout(R.layout.fragment_drivingtest);
        service = new CstApi(getActivity());
        choiceView = (TextView) content1.findViewById(R.id.dt_choice);
        choiceView.setOnClickListener(clickListener);
        subjectView = (TextView) content1.findViewById(R.id.dt_sub);
        subjectView.setOnClickListener(clickListener);
        nameInput = (EditText) content1.findViewById(R.id.dt_name);
        idInput = (EditText) content1.findViewById(R.id.dt_idnumber);
        queryButton = (Button) content1.findViewById(R.id.dt_query);
        queryButton.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.dt_choice) {
                showCertDialog();
            } else if (id == R.id.dt_sub) {
                showSubjectDialog();
            } else if (id == R.id.dt_query) {
                if (queryTask != null
                        && queryTask.getStatus() == AsyncTask.Status.RUNNING) {
                    queryTask.cancel(true);
                }
                queryTask = new QueryTask();
                // Both name and ID number must be non-empty. Only certCode, the ID text and
                // subjectCode are passed to the task; the name is not sent.
                if (idInput.getText().length() != 0 && nameInput.getText().length() != 0) {
                    // requestData reads these as params[0], params[1] and params[2], in this
                    // order.
                    queryTask.execute(certCode, idInput.getText().toString(), subjectCode);
                } else {
                    showMessage(" 请输入有效查询信息");
                }
            }
        }
    };

    private void showSubjectDialog() {
        Context context = getActivity();
        // Wrapping the activity in Theme_Light gives this dialog and its list rows that theme,
        // whatever the activity's own theme is.
        context = new ContextThemeWrapper(context, android.R.style.Theme_Light);
        final ArrayAdapter<String> Adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, subjectNames);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("请选择");
        // -1 means no row starts checked. Tapping a row both records the choice and closes the
        // dialog, so there is no confirm button.
        dialog.setSingleChoiceItems(Adapter, -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        subjectCode = subjectCodes[which];
                        subjectView.setText(subjectNames[which]);
                    }
                });
        dialog.setNegativeButton("返回",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    private void showCertDialog() {
        Context context = getActivity();
        context = new ContextThemeWrapper(context, android.R.style.Theme_Light);
        final ArrayAdapter<String> Adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, certNames);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("请选择");
        dialog.setSingleChoiceItems(Adapter, -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // For example, index 2 sets certCode to "D" and puts certNames[2] on
                        // choiceView.
                        certCode = certCodes[which];
                        choiceView.setText(certNames[which]);
                    }
                });
        dialog.setNegativeButton("返回",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 弹出提示框
     */
    public void showMessage(CharSequence content) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        // Shown before setContentView because the AlertDialog sets up its own layout on first
        // show, which would replace an earlier content view.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_base2);
        Button btnSure = (Button) window.findViewById(R.id.btnSure);
        TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
        tvTitle.setText(content);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    class QueryTask extends AsyncTask<String, Integer, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... params) {
            return requestData(params);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            handleResult(result);
        }

        protected JSONObject requestData(String... params) {
            // The first argument is always an empty string, and the device UID follows the three
            // selected and entered values.
            JSONObject jsonObject = service.getExamScores("", params[0], params[1], params[2], AppHelper.getDeviceUid(getActivity()));
            return jsonObject;
        }

        protected void handleResult(JSONObject result) {
            Log.e("getKSCJ_INFO====", result.toString());
            if (JsonFieldUtil.isStatusOk(result)) {
                try {
                    JSONArray dataArray = result.getJSONArray("data");
                    // Only the first element of data is used. A missing xm, kscj or ksrq key
                    // throws JSONException, which is only logged, so no screen opens and no prompt
                    // appears.
                    String xm = dataArray.getJSONObject(0).getString("xm");
                    String kscj = dataArray.getJSONObject(0).getString("kscj");
                    String ksrq = dataArray.getJSONObject(0).getString("ksrq");
                    Bundle extras = new Bundle();
                    // The subject comes from the visible label, not from subjectCode. Until a
                    // subject is picked, it carries whatever text the layout gave subjectView.
                    extras.putString("kskm", subjectView.getText().toString());
                    extras.putString("xm", xm);
                    extras.putString("kscj", kscj);
                    extras.putString("ksrq", ksrq);
                    ActivityUtil.startActivityWithExtras(getActivity(), DrivingTestQueryActivity.class, extras);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                showMessage(" 无查询数据!");
            }
            // Runs after both branches and after a caught JSONException, closing the dialog shown
            // in onPreExecute.
            DialogUtil.dismissLoadingDialog();
        }

        @Override
        protected void onPreExecute() {
            // Shown before the request begins on the background thread.
            DialogUtil.showLoadingDialog(getActivity(), "查询中...");
            super.onPreExecute();
        }

    }
}
