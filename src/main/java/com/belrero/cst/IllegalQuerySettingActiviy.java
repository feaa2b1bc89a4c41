/*
 * Collects a plate number and the last five engine-number characters, lets the user pick a vehicle
 * type from a list, and runs a traffic-violation lookup off the main thread. One click listener
 * sends taps either to the type picker or to the query. The query checks the input, then a
 * QueryTask calls TrafficWebService with the type code, the prefixed plate and the engine number.
 * Back on the main thread, the result list is reshaped and handed to IllegalQueryActiviy, or a
 * dialog reports no records or a failed fetch.
 */
package com.belrero.cst;

import android.app.AlertDialog;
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
import java.util.List;
import java.util.Map;

public class IllegalQuerySettingActiviy extends BaseActivity {
	private Button queryButton;
	private EditText carNumberInput;
	private EditText engineNumberInput;
	private TrafficWebService queryApi;
	private QueryTask queryTask;
	private LinearLayout addIllegalLayout;
	private SharedPreferences prefs;

	/**
	 * Type code sent with the query; it starts as "02", the code paired with the first display
	 * name, and changes only when the user picks an entry in showCarTypePicker.
	 */
	private String carType="02";
	/**
	 * Names and codes are parallel arrays: index i of one matches index i of the other, so both
	 * must keep the same length and order.
	 */
	private String[] carTypeNames={"小型汽车","大型汽车","小型新能源汽车","大型新能源汽车"};
	private String[] carTypeCodes={"02","01","52","51"};
	
	private TextView choiceText;
	/**
	 * Shared by the type label and the query button; it dispatches on the clicked view's id.
	 */
	View.OnClickListener clickListener=new View.OnClickListener()
	{

		@Override
		public void onClick(View v) {
			if(v.getId()==R.id.ill_choice){
				showCarTypePicker();
			}else if(v.getId()==R.id.ill_query){
				queryIllegal();
			}

		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_illegalquerysetting);

		
		setTitle("违章查询");
		
	queryApi=new TrafficWebService(this);
	prefs = getSharedPreferences(AppConstants.packageName,MODE_PRIVATE);
		choiceText=(TextView)findViewById(R.id.ill_choice);
		queryButton =(Button)findViewById(R.id.ill_query);
		carNumberInput=(EditText)findViewById(R.id.ill_carnumber);
		engineNumberInput=(EditText)findViewById(R.id.ill_enginenumber);
	
		choiceText.setOnClickListener(clickListener);
		queryButton.setOnClickListener(clickListener);
		addIllegalLayout = (LinearLayout) findViewById(R.id.llAddIllagal);
		addIllegalLayout.setVisibility(View.VISIBLE);
		
		
		
	}
	/**
	 * Shows a dialog whose whole window uses the dialog_base2 layout, with the message in its
	 * title view; its one button only dismisses it.
	 */
	public void showMessage(CharSequence message){
		AlertDialog dialog= new AlertDialog.Builder(this)
		.create();
		dialog.show();
		Window window=dialog.getWindow();
		window.setContentView(R.layout.dialog_base2);
		Button btnSure=(Button)window.findViewById(R.id.btnSure);
		TextView tvTitle=(TextView)window.findViewById(R.id.tvTitle);
		tvTitle.setText(message);
		
		btnSure.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				dialog.dismiss();
			}
		});
	}
	
	private void showCarTypePicker()
	{
		// The light-theme wrapper styles both the list rows and the dialog built from it.
		android.view.ContextThemeWrapper context=new android.view.ContextThemeWrapper(this,android.R.style.Theme_Light);
		ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, carTypeNames);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		//设置标题
		builder.setTitle("请选择");
		//设置Adapter，参数二为默认选中项，点击事件监听
		builder.setSingleChoiceItems(arrayAdapter, -1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Picking index 2, for example, stores code "52" and shows its paired name on the
				// label.
				carType = carTypeCodes[which];
				choiceText.setText(carTypeNames[which]);
			}
		});
		builder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//仅仅取消掉窗体
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	

	private void queryIllegal()
	{
		// A query that is still running is cancelled before a new one starts, so only the latest
		// task reaches onPostExecute.
		if(queryTask!=null&&queryTask.getStatus()==AsyncTask.Status.RUNNING)
		{
			queryTask.cancel(true);
		}
		queryTask=new QueryTask();
		// The plate is upper-cased before use; the engine number is kept as typed.
		String carNumber=IllegalQuerySettingActiviy.this.carNumberInput.getText().toString().toUpperCase();
		String engineNumber=IllegalQuerySettingActiviy.this.engineNumberInput.getText().toString();
		
		
		
		// Needs a non-empty plate and exactly five engine characters: "12345" passes, while "1234"
		// or "123456" shows the error dialog and nothing is sent.
		if(carNumberInput.getText().length()==0||engineNumberInput.getText().length()!=5)
		{
			
			showMessage( " 请输入正确的车牌号码和后5位发动机号");
		}
		else
		{
			
			// Arguments reach doInBackground in this order: type code, plate with the fixed 湘A
			// prefix, engine number.
			queryTask.execute(carType,"湘A"+carNumber,engineNumber);
		}
	}
	

	class QueryTask extends AsyncTask<String, String, ArrayList<HashMap<String, String>>>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}


		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				String... carInfo) {
			return query(carInfo);
		}
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result)
		{
			showResult(result);
		}

		/**
		 * Unpacks the three execute arguments by position.
		 */
		protected ArrayList<HashMap<String, String>> query(String... carInfo)
		{
			ArrayList<HashMap<String, String>> retValue=queryApi.queryIllegalRecords(carInfo[0], carInfo[1], carInfo[2]);
			return retValue;
		}
		
		protected void showResult(ArrayList<HashMap<String, String>> result)
		{
			
			// An empty list is treated as a failed fetch, and a list with one entry means the
			// service answered with no records.
			boolean isContent=result.size()>0;
			if(isContent)
			{
				if (result.size() > 1){
					List<Map> lists = new ArrayList<Map>();

					// The first entry is dropped and a map holding only the prefixed plate under
					// "cphm" takes its place. For example, four entries arrive, three records
					// remain, and the list passed on again has four, with the plate first.
					result.remove(result.get(0));

					int li = result.size();
					HashMap<String, String> map=new HashMap<String, String>();
					map.put("cphm","湘A"+ IllegalQuerySettingActiviy.this.carNumberInput.getText().toString().toUpperCase());
					result.add(0, map);

					Log.i("list===", String.valueOf(result));
					Intent intent = new Intent();
					// The whole list goes to IllegalQueryActiviy as the serializable extra "key".
					intent.putExtra("key", result);
					intent.setClass(IllegalQuerySettingActiviy.this,
							IllegalQueryActiviy.class);
					startActivity(intent);
					IllegalQuerySettingActiviy.this.overridePendingTransition(
							R.anim.base_push_left_in, R.anim.base_push_left_out);
				}else {
					//如果没有记录，显示没有记录的提示
					showMessage( " 恭喜您，无违章记录!");
				}
			}
			else
			{
				//不能成功打数据
				showMessage( " 获取数据失败 \n请检查网络状况!");
			}
			 // Runs on every outcome, after any dialog or navigation.
			 DialogUtil.dismissLoadingDialog();
		}

	}
	
	
	
}
