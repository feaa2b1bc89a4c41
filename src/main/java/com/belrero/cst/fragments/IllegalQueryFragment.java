/*
 * Lets a user enter a plate number and the last five characters of the engine number, pick a
 * vehicle type, and query traffic violations through CstApi. onCreate builds the layout and wires
 * one shared click listener. onResume reloads login state so that startQuery can send either the
 * stored userId or an empty one. IllegalQueryTask shows a loading dialog and calls the API with
 * the device uid. It then opens IllegalQueryActiviy with the records as a JSON string extra, or
 * shows a message dialog.
 */
package com.belrero.cst.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import com.belrero.cst.IllegalQueryActiviy;
import com.belrero.cst.R;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.AppConstants;
import com.belrero.fragments.BaseFragment;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IllegalQueryFragment extends BaseFragment {

    private EditText carNumberInput;//车牌号码
    private EditText engineNumberInput;//发动机号
    private Button queryButton;//查询按钮

    private IllegalQueryTask queryTask;
    private CstApi queryApi;

    private LinearLayout addIllegalLayout;

    private SharedPreferences preferences;
    private String userId;
    private String userInfoData;
    private JSONObject userInfo;
    private String isLogin;

    private TextView choiceView;//车辆类型
    /**
     * Sent to the API when the user never opens the type dialog; it matches the first entry of
     * vehicleTypeCodes.
     */
    private String vehicleTypeCode = "02";//默认小型汽车代码

    /**
     * Parallel to vehicleTypeCodes: the dialog index picks both, so "大型汽车" at index 1 sends "01".
     * The two arrays must keep the same length and order.
     */
    private String[] vehicleTypeNames = {"小型汽车", "大型汽车", "小型新能源汽车", "大型新能源汽车"};//车辆类型名称
    private String[] vehicleTypeCodes = {"02", "01", "52", "51"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view returned by setContentLayout is the root used for every findViewById below.
        View v = setContentLayout(R.layout.fragment_illegalquery);
        queryApi = new CstApi(getActivity());
        preferences = getActivity().getSharedPreferences(AppConstants.packageName, Context.MODE_PRIVATE);
        choiceView = (TextView) v.findViewById(R.id.ill_choice);
        queryButton = (Button) v.findViewById(R.id.ill_query);

        carNumberInput = (EditText) v.findViewById(R.id.ill_carnumber);
        engineNumberInput = (EditText) v.findViewById(R.id.ill_enginenumber);

        choiceView.setOnClickListener(clickListener);
        queryButton.setOnClickListener(clickListener);

        addIllegalLayout = (LinearLayout) v.findViewById(R.id.llAddIllagal);
        addIllegalLayout.setVisibility(View.VISIBLE);
    }

    /**
     * show() comes before getWindow().setContentView, so the dialog_base2 layout replaces the
     * dialog's own content.
     */
    public void showMessageDialog(CharSequence moMessage) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        Window moWindow = dialog.getWindow();
        moWindow.setContentView(R.layout.dialog_base2);
        Button buttonOk = (Button) moWindow.findViewById(R.id.btnSure);
        TextView bodyText = (TextView) moWindow.findViewById(R.id.tvTitle);
        bodyText.setText(moMessage);
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * One listener serves both the type selector and the query button, told apart by view id.
     */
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

    private void showVehicleTypeDialog() {
        Context context = getActivity();
        ContextThemeWrapper mContextThemeWrapper = new ContextThemeWrapper(context, android.R.style.Theme_Light);
        String typeNames[] = vehicleTypeNames;
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContextThemeWrapper, android.R.layout.simple_list_item_1, typeNames);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContextThemeWrapper, 5);
        builder.setTitle("请选择");
        // -1 leaves no row pre-checked, so the list does not show the current choice.
        builder.setSingleChoiceItems(adapter, -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which is the tapped row index, used for both arrays so the code and
                        // label stay paired.
                        vehicleTypeCode = vehicleTypeCodes[which];
                        choiceView.setText(vehicleTypeNames[which]);
                    }
                });
        builder.setNegativeButton("返回",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();//显示弹出列表对话框
    }

    /**
     * 加载用户信息数据
     */
    public void loadUserInfo() {//从用户信息数据json串中捕获userId。是否登录
        // isLogin and userId are cleared first: with no stored info, isLogin stays null, which
        // startQuery treats as logged out.
        isLogin = null;
        userId = null;
        userInfoData = preferences.getString("cst_userInfoData", "");
        Log.e("cst_userInfoData ===== ", userInfoData);
        if (userInfoData.length() > 2) {
            userInfo = null;
            try {
                userInfo = new JSONObject(userInfoData);
                userId = userInfo.getString("userId");
                isLogin = userInfo.getString("isLogin");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
    }

    private void startQuery() {//根据输入的车牌号和发动机号，查询违章信息
        // A query still running is cancelled, so its result is not delivered and only the newest
        // query's result is handled.
        if (queryTask != null && queryTask.getStatus() == AsyncTask.Status.RUNNING) {
            queryTask.cancel(true);
        }
        // A new task is made for each tap because an AsyncTask instance can only be executed once;
        // when validation fails below, it is simply never executed.
        queryTask = new IllegalQueryTask();
        // The plate is upper-cased before sending, while the engine number is sent as typed.
        String carNumber = carNumberInput.getText().toString().toUpperCase();
        String engineNumber = engineNumberInput.getText().toString();
        // The plate must be non-empty and the engine number exactly five characters, so "1234" or
        // "123456" brings up the hint dialog instead.
        if (carNumberInput.getText().length() == 0 || engineNumberInput.getText().length() != 5) {
            showMessageDialog(" 请输入正确的车牌号码和后5位发动机号");
        } else {
            // A null or "0" login state sends an empty user id; any other value sends the stored
            // userId.
            if (isLogin == null) {
                queryTask.execute("", carNumber, engineNumber, vehicleTypeCode);
            } else if (isLogin.equalsIgnoreCase("0")) {
                queryTask.execute("", carNumber, engineNumber, vehicleTypeCode);
            } else {
                queryTask.execute(userId, carNumber, engineNumber, vehicleTypeCode);
            }
        }
    }

    class IllegalQueryTask extends AsyncTask<String, Integer, JSONObject> {

        @Override
        protected void onPreExecute() {
        	// The loading dialog is dismissed at the end of onPostExecute, on every result branch.
        	DialogUtil.showLoadingDialog(getActivity(), "查询中...");
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            return queryApi.getTrafficViolations(params[0], params[1], params[2], params[3], AppHelper.getDeviceUid(getActivity()));
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            Log.e("getJTWFInfo====", result.toString());
            if (JsonFieldUtil.isStatusOk(result)) {//判断返回数据是否成功
                try {
                    // A non-empty "data" array is passed on whole as a JSON string under the
                    // "array" extra; an empty one brings up the no-record dialog.
                    JSONArray array = result.getJSONArray("data");//获取数据

                    if (array.length() > 0) {//判断是否有违章记录
                        Bundle b = new Bundle();//查询到有违章，启动IllegalQueryActivity
                        b.putString("array", array.toString());
                        ActivityUtil.startActivityWithExtras(getActivity(), IllegalQueryActiviy.class, b);
                    } else {
                        showMessageDialog(" 恭喜您，无违章记录!");
                    }
                    
                } catch (JSONException e) {
				    // On a parse failure, no dialog is shown, but the loading dialog is still
				    // dismissed below.
				    e.printStackTrace();
				}

            } else {
                // A failed status shows the server's "msg" text in the message dialog.
                showMessageDialog(JsonFieldUtil.getStringOrEmpty(result, "msg"));
            }
            DialogUtil.dismissLoadingDialog();
        }

    }
}
