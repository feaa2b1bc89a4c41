/*
 * Collects a plate type, a plate number and five engine characters, sends them to CstApi in the
 * background, and on an OK status opens CarInfoQueryActivity with the first returned record. The
 * type picker writes vehicleTypeCode, which the query button passes to CarInfoQueryAddTask
 * together with the upper-cased plate and the engine text. The task shows a loading dialog before
 * the request and dismisses it once the result is handled. Input that fails the length check gets
 * a message dialog and sends no request.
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

import org.json.JSONException;
import org.json.JSONObject;

public class CarInfoQueryAddActiviy extends BaseActivity{
	private EditText carNumberEdit;
	private EditText engineEdit;
	private Button queryButton;
	private TextView vehicleTypeView;
	/**
	 * vehicleTypeNames and vehicleTypeCodes are parallel arrays: the name at index i labels the
	 * code at index i, so both must keep the same order and length.
	 */
	private String [] vehicleTypeNames = new String[]{"小型汽车","大型汽车",
			"小型新能源汽车","大型新能源汽车"};
	private String [] vehicleTypeCodes = new String[]{"02","01","52","51"};
	/**
	 * Starts at the first code, so a query sent without opening the picker uses "02".
	 */
	private String vehicleTypeCode = vehicleTypeCodes[0];
	private CstApi service;
	private CarInfoQueryAddTask queryTask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_carinfoqueryadd);
		setTitle("车辆查询");
		
		service = new CstApi(this);
		vehicleTypeView = (TextView)findViewById(R.id.carinfo_choice);
		vehicleTypeView.setOnClickListener(clickListener);
		queryButton = (Button)findViewById(R.id.carinfo_query);
		queryButton.setOnClickListener(clickListener);
		carNumberEdit = (EditText)findViewById(R.id.carinfo_carnumber);
		engineEdit = (EditText)findViewById(R.id.carinfo_enginenumber);
	}
	
	/**
	 * The list uses a light-themed wrapper context, and -1 means no item starts checked. Picking
	 * index i closes the dialog, stores vehicleTypeCodes[i] and shows vehicleTypeNames[i]; index
	 * 2, for example, stores "52" and shows the third name.
	 */
	private void showVehicleTypeDialog(){
		ContextThemeWrapper themeContext=new ContextThemeWrapper(this, android.R.style.Theme_Light); 
		ArrayAdapter<String> listItemAdapter = new ArrayAdapter<String>(themeContext,android.R.layout.simple_list_item_1,vehicleTypeNames);
		AlertDialog.Builder builder = new AlertDialog.Builder(themeContext);
		builder.setTitle("请选择");
		builder.setSingleChoiceItems(listItemAdapter, -1, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int index) {
				dialog.dismiss();
				vehicleTypeCode = vehicleTypeCodes[index];
				vehicleTypeView.setText(vehicleTypeNames[index]);
			}
		});
		
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.create().show();
		
	}
	
	/**
	 * The dialog is shown first and its window content is then replaced with dialog_base2, so the
	 * custom layout appears instead of the default alert body; the sure button only dismisses it.
	 */
	public void showMessageDialog(CharSequence message) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_base2);
        Button btnSure = (Button) window.findViewById(R.id.btnSure);
        TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
        tvTitle.setText(message);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.carinfo_choice){
				showVehicleTypeDialog();
			} else if(v.getId() == R.id.carinfo_query){
				// A still-running earlier task is cancelled with interruption, so its
				// onPostExecute and handleResult do not run and only the newest query updates the
				// screen.
				if (queryTask!= null && queryTask.getStatus()==AsyncTask.Status.RUNNING){
					queryTask.cancel(true);
				}
				
				queryTask = new CarInfoQueryAddTask();
				String carCode= carNumberEdit.getText().toString().toUpperCase();
				
				// The check reads the raw edit text: the plate must be non-empty and the engine
				// text exactly five characters. For example "1234" or "123456" shows the message
				// and sends nothing.
				if (carNumberEdit.getText().length()==0 || engineEdit.getText().length()!=5){
					showMessageDialog(" 请输入正确的车牌号码和后5位发动机号");
				}else{
					queryTask.execute(vehicleTypeCode,carCode,engineEdit.getText().toString());
				}
			} 
		}
	};
	
	/**
	 * Runs the lookup off the main thread with params in the order type code, plate, engine
	 * digits, then handles the JSON on the main thread.
	 */
	class CarInfoQueryAddTask extends AsyncTask<String,Integer,JSONObject>{

		@Override
		protected void onPostExecute(JSONObject result) {
			handleResult(result);
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			return queryCarInfo(params);
		}
		
		protected JSONObject queryCarInfo(String...params){
			// The device uid from AppHelper is passed as a fourth argument after the three user
			// values.
			return service.addUnregisteredCarInfo(params[0], params[1], params[2], AppHelper.getDeviceUid(CarInfoQueryAddActiviy.this));
		}
		
		/**
		 * On an OK status, four fields are read from the first element of data. If a getString
		 * fails, the stack trace is printed and fields not yet read keep their empty defaults. The
		 * plate-type extra is the picker's display text, not the code. On any other status, a
		 * toast shows msg, or an empty text. The loading dialog is dismissed on both paths.
		 */
		protected void handleResult(JSONObject response){
			Log.e("QueryTask====",response.toString());
			String fdjh = "";
			String clsbdh= "";
			String cphm="";
			String yxqz = "";
			if (JsonFieldUtil.isStatusOk(response)) {
				try {
					fdjh = response.getJSONArray("data").optJSONObject(0).getString("fdjh"); //发动机号
					clsbdh = response.getJSONArray("data").optJSONObject(0).getString("clsbdh"); //车辆识别代号
					yxqz = response.getJSONArray("data").optJSONObject(0).getString("yxqz"); //有效期至
					cphm = response.getJSONArray("data").optJSONObject(0).getString("hphm");	//车牌号码	
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				Bundle bundle = new Bundle();
				bundle.putString("hpzl", vehicleTypeView.getText().toString()); //号牌种类
				bundle.putString("cphm", cphm); //车牌号码
				bundle.putString("fdjh", fdjh);	 //发动机号
				bundle.putString("clsbdh", clsbdh); //车辆识别代号
				bundle.putString("yxqz", yxqz); //有效期至
				ActivityUtil.startActivityWithExtras(CarInfoQueryAddActiviy.this, CarInfoQueryActivity.class, bundle);

			}else {
				DialogUtil.showToast(CarInfoQueryAddActiviy.this, JsonFieldUtil.getStringOrEmpty(response, "msg"));
				
			}
			super.onPostExecute(response);
			DialogUtil.dismissLoadingDialog();
		}
		
		@Override
	    protected void onPreExecute() {
			DialogUtil.showLoadingDialog(CarInfoQueryAddActiviy.this, "查询中...");
	        super.onPreExecute();
	    }
	}
}
