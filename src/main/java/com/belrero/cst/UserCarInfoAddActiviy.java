/*
 * Adds a vehicle to the user's account. The user picks a vehicle type from a dialog, which sets
 * the code that is sent, and types a plate and the last five characters of the engine number. A
 * query click starts QueryTask, which calls CstApi.addCarInfo off the UI thread with the type
 * code, plate, engine number, user id and device id. On success, the first entry of the response's
 * data array and the displayed type name are forwarded as extras to UserCarInfoActivity. On
 * failure, the server's msg is shown in a tip dialog.
 */
package com.belrero.cst;

import android.app.AlertDialog;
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

import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.BaseActivity;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCarInfoAddActiviy extends BaseActivity{
	private CstApi dataService;
	private EditText carNumberInput;
	private EditText engineNumberInput;
	private Button queryButton;
	private TextView vehicleTypeView;
	private QueryTask queryTask;
	/**
	 * Defaults to the code paired with the first type name, so a query made without opening the
	 * picker sends "02".
	 */
	private String vehicleTypeCode = "02";
	/**
	 * Parallel to vehicleTypeCodes: the dialog's row index selects the name here and the code
	 * there, so both arrays must keep the same length and order.
	 */
	private String[] vehicleTypeNames={"小型汽车","大型汽车","小型新能源汽车","大型新能源汽车"};
	private String[] vehicleTypeCodes={"02","01","52","51"};
	private String userId;//用户id

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_carinfoqueryadd);
		setTitle("车辆添加");
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			userId = bundle.getString("userId");
			Log.e("userId===", userId);
		}
		dataService	= new CstApi(this);
		vehicleTypeView = (TextView) findViewById(R.id.carinfo_choice);
		vehicleTypeView.setOnClickListener(clickListener);
		queryButton = (Button) findViewById(R.id.carinfo_query);
		queryButton.setOnClickListener(clickListener);
		carNumberInput =(EditText) findViewById(R.id.carinfo_carnumber);
		engineNumberInput =(EditText) findViewById(R.id.carinfo_enginenumber);
	}
	
	/**
	 * 界面事件监听器
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.carinfo_choice) {
				showVehicleTypeDialog();
			}else if (v.getId() == R.id.carinfo_query) {
				// Only one query runs at a time: a task that is still running is cancelled, with
				// interruption, before the new one is created.
				if (queryTask != null && queryTask.getStatus() == AsyncTask.Status.RUNNING) {
					queryTask.cancel(true);
				}
				// A fresh task is built on every click because an AsyncTask instance can be
				// executed only once.
				queryTask = new QueryTask();
				String carNumber=carNumberInput.getText().toString().toUpperCase();
				// The plate may be any non-empty text, but the engine number must be exactly 5
				// characters. Any other input shows the message dialog instead of querying.
				if (carNumberInput.getText().length() != 0 && engineNumberInput.getText().length()==5) {
					queryTask.execute(vehicleTypeCode, carNumber, engineNumberInput.getText().toString());
				}else {
					showMessageDialog(" 请输入正确的车牌号码和后5位发动机号");
				}
			}
		}
		
	};
	private void showVehicleTypeDialog() {
		// Wrapping the activity in Theme_Light makes the picker dialog and its list rows use that
		// theme, not the activity's own theme.
		ContextThemeWrapper cw = new ContextThemeWrapper(UserCarInfoAddActiviy.this,  
				android.R.style.Theme_Light);// 首先新建一个与当前Activity关联的ContextWrapper
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(cw,android.R.layout.simple_list_item_1, vehicleTypeNames);
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);
		builder.setTitle("请选择");
		// Passing -1 means no row is preselected, even after an earlier choice.
		builder.setSingleChoiceItems(adapter,-1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// A single index updates both the code that will be sent and the label the user
				// sees, keeping them in step.
				vehicleTypeCode = vehicleTypeCodes[which];
				vehicleTypeView.setText(vehicleTypeNames[which]);
			}
		});
		
		builder.setNegativeButton("返回",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog ad = builder.create();
		ad.show();
	}
	/**
	 * The dialog is shown before its window content is replaced, so the custom layout dialog_base2
	 * fills the window. Its views are then looked up on the window, not on the activity.
	 */
	public void showMessageDialog(CharSequence msg) {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,dialog_base2.xml文件中定义view内容
		window.setContentView(R.layout.dialog_base2);
		// 确认按钮关闭对话框
		Button btnConfirm = (Button) window.findViewById(R.id.btnSure);
		TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
		tvTitle.setText(msg);
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	/**
	 * Expects three string parameters in order: type code, uppercased plate, engine number. It
	 * returns the raw server JSON to the UI thread.
	 */
	class QueryTask extends AsyncTask<String, String, JSONObject>{

		@Override
		protected void onPreExecute() {
			DialogUtil.showLoadingDialog(UserCarInfoAddActiviy.this, "查询中...");
			super.onPreExecute();
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			return queryCarInfo(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleQueryResult(result);
		}
		
		protected JSONObject queryCarInfo(String... params){
			// The task adds the activity's userId and this device's id to the three user-entered
			// values.
			return dataService.addCarInfo(params[0], params[1], params[2], userId, AppHelper.getDeviceUid(UserCarInfoAddActiviy.this));
		}
		
		protected void handleQueryResult(JSONObject result){
			Log.e("QueryTask====", result.toString());
			// On a good status, four fields are taken from the first data entry. A JSONException
			// while reading them ends the handling early, after closing the loading dialog itself,
			// because it skips the dismissal at the end.
			if (JsonFieldUtil.isStatusOk(result)) {
				String fldjh = "";
				String clsbdh ="";
				String yxqz = "";
				String licensePlate = "";
				try {
					// Only the first entry of data is read. If a field is missing, a message is shown
					// and the detail screen is not opened.
					JSONArray array = result.getJSONArray("data");
					fldjh = array.optJSONObject(0).getString("engineNumber");
					clsbdh = array.optJSONObject(0).getString("clsbdh");
					yxqz = array.optJSONObject(0).getString("yxqz");
					licensePlate = array.optJSONObject(0).getString("licensePlate");
				} catch (JSONException e) {
					e.printStackTrace();
					DialogUtil.dismissLoadingDialog();
					showMessageDialog("车辆信息不完整,请稍后重试");
					return;
				}
				Bundle bundle = new Bundle();
				// hpzl carries the type name shown in the view, not the code that was sent.
				bundle.putString("hpzl", vehicleTypeView.getText().toString());
				bundle.putString("cphm", licensePlate);
				bundle.putString("fdjh", fldjh);
				bundle.putString("clsbdh", clsbdh);
				bundle.putString("yxqz", yxqz);
				bundle.putString("userId", userId);
				ActivityUtil.startActivityWithExtras(UserCarInfoAddActiviy.this, UserCarInfoActivity.class, bundle);
			}else {
				DialogUtil.showTipDialog(UserCarInfoAddActiviy.this, JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
			// The success and error branches both reach this point, so the loading dialog closes
			// after the next screen is started or the tip dialog is shown.
			super.onPostExecute(result);
			DialogUtil.dismissLoadingDialog();
		}
		
	}

	
}
