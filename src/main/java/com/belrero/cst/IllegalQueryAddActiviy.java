/*
 * Collects a plate number, the last five characters of the engine number and a vehicle type, runs
 * the traffic web-service query on a background task and routes the outcome. The type dialog sets
 * vehicleType from the code array at the same index as the chosen name. startQuery checks the
 * input and starts a QueryTask, which calls service.queryIllegalRecords off the main thread and
 * hands the result to handleResult on it. Results with violations go to IllegalQueryActiviy under
 * the "key" extra; other outcomes are shown with showMessage.
 */
package com.belrero.cst;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cst.api.TrafficWebService;
import com.belrero.cst.common.AppConstants;
import com.belrero.cst.common.BaseActivity;
import com.belrero.util.DialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class IllegalQueryAddActiviy extends BaseActivity {

    private EditText plateEdit;
    private EditText engineEdit;
    private TextView choiceText;
    private Button queryButton;
    /**
     * The default code matches the first entry of vehicleTypeNames, so it agrees with the list
     * before any choice is made.
     */
    private String vehicleType = "02";
    /**
     * vehicleTypeNames and vehicleTypeCodes are parallel: the dialog's chosen index picks from
     * both, so they must keep the same order and length.
     */
    private String[] vehicleTypeNames = new String[]{"小型汽车", "大型汽车", "小型新能源汽车", "大型新能源汽车"};
    private String[] vehicleTypeCodes = new String[]{"02", "01", "52", "51"};

    private TrafficWebService service;
    private QueryTask queryTask;
    private SharedPreferences prefs;
    private LinearLayout contentLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_illegalqueryadd);
        setTitle("违章查询");


        service = new TrafficWebService(this);

        InitEditText();

        prefs = getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);
    }
    //提示信息弹窗
    public void showMessage(CharSequence message) {
        final AlertDialog dlg = new AlertDialog.Builder(IllegalQueryAddActiviy.this)
                .create();
        dlg.show();
        Window window = dlg.getWindow();
        // The custom layout is installed on the window after show(), and the title and button are
        // then looked up in that layout.
        window.setContentView(R.layout.dialog_base2);
        Button btnSure = (Button) window.findViewById(R.id.btnSure);
        TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
        tvTitle.setText(message);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * 初始化View控件
     */
    private void InitEditText() {
        choiceText = (TextView) findViewById(R.id.ill_choice);
        queryButton = (Button) findViewById(R.id.ill_query);
        plateEdit = (EditText) findViewById(R.id.ill_carnumber);
        engineEdit = (EditText) findViewById(R.id.ill_enginenumber);

        choiceText.setOnClickListener(clickListener);
        queryButton.setOnClickListener(clickListener);

        contentLayout = (LinearLayout) findViewById(R.id.llAddIllagal);
        contentLayout.setVisibility(View.VISIBLE);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ill_choice) {
                showVehicleTypeDialog();
            } else if (v.getId() == R.id.ill_query) {
                startQuery();
            }
        }
    };

    /**
     * 车型选择
     */
    private void showVehicleTypeDialog() {
        AlertDialog.Builder builder;
        AlertDialog alertDialog;

        ContextThemeWrapper ctw = new ContextThemeWrapper(this,
                android.R.style.Theme_Light);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctw,
                android.R.layout.simple_list_item_1, vehicleTypeNames);
        builder = new AlertDialog.Builder(ctw);
        builder.setTitle("请选择");
        // Passing -1 leaves no item checked when the dialog opens; picking an item closes the
        // dialog at once.
        builder.setSingleChoiceItems(adapter, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        vehicleType = vehicleTypeCodes[which];
                        choiceText.setText(vehicleTypeNames[which]);
                    }
                });
        builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 开始查询
     */
    private void startQuery() {
        // A query that is still running is cancelled before a new task is made, since an AsyncTask
        // instance can run only once.
        if (queryTask != null
                && queryTask.getStatus() == AsyncTask.Status.RUNNING) {
            queryTask.cancel(true);
        }

        queryTask = new QueryTask();
        // The plate is upper-cased before the "湘A" prefix is added for the query; for example, the
        // input "b12345" is sent as "湘AB12345".
        String plateNumber = plateEdit.getText().toString().toUpperCase();
        String engineNumber = engineEdit.getText().toString();

        // Lengths are checked on the raw text: any non-empty plate passes, and the engine field
        // must be exactly 5 characters.
        if (plateEdit.getText().length() == 0
                || engineEdit.getText().length() != 5) {
            showMessage(" 请输入正确的车牌号码和后5位发动机号");
            return;
        } else {
            queryTask.execute(vehicleType, "湘A" + plateNumber,
                    engineNumber);
        }


    }

    class QueryTask extends AsyncTask<String, Object, ArrayList<HashMap<String, String>>> {

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(
                String... params) {
            // Runs on the background thread; the three strings arrive in the order vehicle type,
            // full plate, engine number.
            return queryRecords(params);
        }

        @Override
        protected void onPostExecute(
                ArrayList<HashMap<String, String>> result) {
            handleResult(result);
        }

        /**
         * 发起请求并且拿到结果
         */
        protected ArrayList<HashMap<String, String>> queryRecords(
                String... params) {
            ArrayList<HashMap<String, String>> records = service
                    .queryIllegalRecords(params[0], params[1], params[2]);
            return records;
        }
        /**
         * 处理查询到的结果
         */
        protected void handleResult(
                ArrayList<HashMap<String, String>> records) {
            // Size 0 is reported as a fetch failure and size 1 as no violations. From size 2 up,
            // the first element is replaced by a map holding only "cphm". For example, 3 returned
            // maps give 2 violations behind that plate entry, which is the layout recordsOf in
            // IllegalQueryActiviy expects.
            if (records.size() > 0) {
                if (records.size() > 1) {//接口数据长度大于1才有违章数据，否则弹窗提示
                    ArrayList<HashMap<String, String>> weizhangList = new ArrayList<HashMap<String, String>>();
                    records.remove(records.get(0));
                    int wzjlAll = records.size();
                    HashMap<String, String> temp_1 = new HashMap<String, String>();
                    // The plate entry is rebuilt from the current edit text, not from the value
                    // sent with the query.
                    temp_1.put("cphm", "湘A" + plateEdit.getText().toString().toUpperCase());
                    records.add(0, temp_1);
                    Log.i("list===", String.valueOf(records));
                    Intent intent = new Intent();
                    intent.putExtra("key", records);
                    intent.setClass(IllegalQueryAddActiviy.this, IllegalQueryActiviy.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.base_push_left_in,
                            R.anim.base_push_left_out);
                } else {
                    showMessage(" 恭喜您，无违章记录!");

                }
            } else {
                showMessage(" 获取数据失败 \n请检查网络状况!");
            }
            DialogUtil.dismissLoadingDialog();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
