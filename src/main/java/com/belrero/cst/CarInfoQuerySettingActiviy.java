/*
 * Looks up a vehicle through TrafficWebService using the plate type, the plate prefixed with "A"
 * and five engine characters, then checks the returned engine number locally before opening
 * CarInfoQueryActivity. The picker dialog and the query button share vehicleTypeCode.
 * CarInfoQuerySettingTask runs the request in the background and shows a loading dialog before it.
 * The result map is then checked for data, the engine digits are compared with the user's input,
 * and a colour letter code is turned into a display name. Failed input checks, empty results and
 * mismatched engine numbers each end in a message dialog.
 */
package com.belrero.cst;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belrero.cst.api.TrafficWebService;
import com.belrero.cst.common.BaseActivity;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;

import java.util.HashMap;

public class CarInfoQuerySettingActiviy extends BaseActivity{
	private EditText carNumberEdit;
	private EditText engineEdit;
	private Button queryButton;
	private TextView vehicleTypeView;
	private String [] vehicleTypeNames = new String[]{"小型汽车","大型汽车",
			"小型新能源汽车","大型新能源汽车"};
	/**
	 * Parallel to vehicleTypeNames: index i pairs a display name with its code, so the two arrays
	 * must stay aligned.
	 */
	private String [] vehicleTypeCodes = new String[]{"02","01","52","51"};
	private String vehicleTypeCode = vehicleTypeCodes[0];
	private TrafficWebService service;
	private CarInfoQuerySettingTask queryTask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_carinfoquerysetting);
		setTitle("车辆查询");
		
		service = new TrafficWebService(this);
		vehicleTypeView = (TextView)findViewById(R.id.carinfo_choice);
		vehicleTypeView.setOnClickListener(clickListener);
		queryButton = (Button)findViewById(R.id.carinfo_query);
		queryButton.setOnClickListener(clickListener);
		carNumberEdit = (EditText)findViewById(R.id.carinfo_carnumber);
		engineEdit = (EditText)findViewById(R.id.carinfo_enginenumber);
	}
	
	private void showVehicleTypeDialog(){
		ContextThemeWrapper themeContext=new ContextThemeWrapper(this, android.R.style.Theme_Light); 
		ArrayAdapter<String> listItemAdapter = new ArrayAdapter<String>(themeContext,android.R.layout.simple_list_item_1,vehicleTypeNames);
		AlertDialog.Builder builder = new AlertDialog.Builder(themeContext);
		builder.setTitle("请选择");
		// -1 leaves nothing checked. Choosing index i stores vehicleTypeCodes[i] and shows
		// vehicleTypeNames[i]; index 1, for example, gives "01".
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
	
	public void showMessageDialog(CharSequence message) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();

        Window window = dialog.getWindow();
        // The custom layout is installed after show(), which replaces the alert's default body;
        // the sure button only dismisses.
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
				// Cancelling a running task stops its onPostExecute, so only the newest query's
				// result reaches handleResult.
				if (queryTask!= null && queryTask.getStatus()==AsyncTask.Status.RUNNING){
					queryTask.cancel(true);
				}
				
				queryTask = new CarInfoQuerySettingTask();
				String carCode= carNumberEdit.getText().toString().toUpperCase();
				
				// The plate must be non-empty and the engine field exactly five characters long,
				// or a message dialog is shown and no task is executed.
				if (carNumberEdit.getText().length()==0 || engineEdit.getText().length()!=5){
					showMessageDialog(" 请输入正确的车牌号码和后5位发动机号");
				}else{
					// "A" is prepended to the upper-cased plate for the request. The cphm extra
					// later rebuilds the plate from the raw edit text with the same prefix.
					queryTask.execute(vehicleTypeCode,"A"+carCode,engineEdit.getText().toString());
				}
			} 
		}
	};
	
	class CarInfoQuerySettingTask extends AsyncTask<String,Integer,HashMap<String,String>>{

		@Override
		protected void onPostExecute(HashMap<String,String> result) {
			handleResult(result);
		}

		@Override
		protected HashMap<String,String> doInBackground(String... params) {
			return queryCarInfo(params);
		}
		
		protected HashMap<String,String> queryCarInfo(String...params){
			return service.queryVehicleInfo(params[0], params[1], params[2]);
		}
		
		/**
		 * A null fdjh in the map is read as no data. Otherwise the engine number decides between
		 * opening the details screen and showing an invalid-engine message. Every branch ends by
		 * dismissing the loading dialog.
		 */
		protected void handleResult(HashMap<String,String> response){
			
			String fdjh = response.get("fdjh"); //发动机号
			String clsbdh= response.get("clsbdh"); //车辆识别代号
			String csys = response.get("csys"); //颜色
			String yxqz = response.get("yxqz"); //有效期至
			
			if (fdjh != null)
			{
				//核对发动机号后5位
				String engineNumber = fdjh.substring(fdjh.length() - 5, fdjh.length());
				// Compares the last five characters of the returned engine number with the typed
				// ones. For example, a returned "ABC1234567" gives "34567", which must equal the
				// user's input exactly.
				if (engineNumber.equals(engineEdit.getText().toString()))
				{
					// Maps single-letter colour codes in csys to display names. A code that is
					// absent from the map, or a null csys, leaves csysStr null.
					HashMap<String,String> colors = new HashMap<String,String>();
					colors.put("A", "白");
					colors.put("B", "灰");
					colors.put("C", "黄");
					colors.put("D", "粉");
					colors.put("E", "红");
					colors.put("F", "紫");
					colors.put("G", "绿");
					colors.put("H", "蓝");
					colors.put("I", "棕");
					colors.put("J", "黑");
					
					String csysStr = colors.get(csys);
					Bundle bundle = new Bundle();
					bundle.putString("hpzl", vehicleTypeView.getText().toString()); //号牌种类
					bundle.putString("cphm", "A" + carNumberEdit.getText().toString()); //车牌号码
					// Only the verified last five characters are passed as fdjh, not the full
					// returned engine number.
					bundle.putString("fdjh", engineNumber);	 //发动机号
					bundle.putString("clsbdh", clsbdh); //车辆识别代号
					bundle.putString("csys", csysStr); //车身颜色
					bundle.putString("yxqz", yxqz); //有效期至
					ActivityUtil.startActivityWithExtras(CarInfoQuerySettingActiviy.this, CarInfoQueryActivity.class, bundle);
				}
				else
				{
					showMessageDialog(" 发动机号无效!");
				}
				
			}
			else
			{
				showMessageDialog(" 无查询数据!");
			}
			
			DialogUtil.dismissLoadingDialog();
		}
		
		@Override
	    protected void onPreExecute() {
			DialogUtil.showLoadingDialog(CarInfoQuerySettingActiviy.this, "查询中...");
	        super.onPreExecute();
	    }
	}
}
