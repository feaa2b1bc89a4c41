/*
 * Keeps a per-device list of vehicles on the server and offers a form to look up one vehicle by
 * type, plate and the last five engine digits. On every resume, LoadCarInfoTask fills the shared
 * cars array. CarInfoAdapter draws that array with an extra add-button row, and refreshLayoutState
 * uses it to choose between the list panel and the query form. Tapping a row opens
 * CarInfoQueryActivity with that row's fields, and its settings area offers deletion through
 * DeleteCarInfoTask, which reloads the list on success. The query button sends the form through
 * QueryCarInfoTask and opens the same activity with the first record returned.
 */
package com.belrero.cst.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.cst.CarInfoQueryActivity;
import com.belrero.cst.CarInfoQueryAddActiviy;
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

public class CarInfoQueryFragment extends BaseFragment{
	private TextView typeText;
	private Button queryButton;
	private EditText carNumberEdit;
	private EditText engineNumberEdit;
	private QueryCarInfoTask queryTask;
	private CstApi apiClient;
	private LinearLayout addLayout,queryLayout;
	private ListView listView;
	private LayoutInflater inflater;
	private CarInfoAdapter carAdapter;
	/**
	 * Latest vehicle list from the server; it stays null until a load succeeds and is reset to
	 * null whenever a load result arrives, which makes the adapter report zero rows.
	 */
	private JSONArray cars;
	/**
	 * Row captured when the delete dialog opens, so the delete button later reads that record and
	 * not a position.
	 */
	private JSONObject selectedCar;
	/**
	 * Type code sent with a query; the default "02" pairs with the first entry of
	 * vehicleTypeNames.
	 */
	private String vehicleType="02";
	/**
	 * vehicleTypeNames and vehicleTypeCodes are parallel arrays: index i of one matches index i of
	 * the other, so choosing index 1 sends "01". Lookups by indexOf depend on both arrays keeping
	 * the same order.
	 */
	private String [] vehicleTypeNames=new String[]{"小型汽车","大型汽车","小型新能源汽车","大型新能源汽车"};
	private String [] vehicleTypeCodes=new String[]{"02","01","52","51"};
	private String statusCode="0";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apiClient = new CstApi(getActivity());
		View contentView=setContentLayout(R.layout.fragment_carinfoquery);
		typeText=(TextView)contentView.findViewById(R.id.carinfo_choice);
		typeText.setOnClickListener(clickListener);
		queryButton=(Button)contentView.findViewById(R.id.carinfo_query);
		queryButton.setOnClickListener(clickListener);
		carNumberEdit=(EditText)contentView.findViewById(R.id.carinfo_carnumber);
		engineNumberEdit=(EditText)contentView.findViewById(R.id.carinfo_enginenumber);
		
		addLayout=(LinearLayout)contentView.findViewById(R.id.llAdd);
		queryLayout=(LinearLayout)contentView.findViewById(R.id.llQuery);
		// Both panels stay hidden until the first list load finishes and refreshLayoutState shows
		// one of them.
		addLayout.setVisibility(View.INVISIBLE);
		queryLayout.setVisibility(View.INVISIBLE);
		
		listView=(ListView)contentView.findViewById(R.id.lvAdd);
		// The adapter reads the cars field directly, so calling notifyDataSetChanged after cars is
		// replaced is enough to redraw.
		carAdapter=new CarInfoAdapter(getActivity());
		listView.setAdapter(carAdapter);
		inflater=LayoutInflater.from(getActivity());
		
	}
	/**
	 * Shows the type names in a light-themed single-choice list with nothing preselected (-1).
	 * Picking an item dismisses the dialog, stores the matching code and shows the name; the back
	 * button only dismisses and leaves the current choice unchanged.
	 */
	private void showTypeDialog() {
	
		ContextThemeWrapper ctw = new ContextThemeWrapper( getActivity(), android.R.style.Theme_Light );

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ctw, android.R.layout.simple_list_item_1, vehicleTypeNames);
		AlertDialog.Builder mDialogBuilder=new AlertDialog.Builder(ctw,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        
        mDialogBuilder.setTitle("请选择");
        mDialogBuilder.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// which indexes the adapter built from vehicleTypeNames, so it can index the
				// parallel code array directly.
				vehicleType=vehicleTypeCodes[which];
				typeText.setText(vehicleTypeNames[which]);
			}});
		
                     
        mDialogBuilder.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
        
        AlertDialog alertDialog = mDialogBuilder.create();
        alertDialog.show();		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, for example after returning from the add screen, so newly added
		// vehicles appear.
		new LoadCarInfoTask().execute();
	}
	 public void showMessage(CharSequence warningMsg)
	 {
		 // The custom layout is installed after show(), because AlertDialog sets up its own window
		 // content when first shown and would otherwise replace it.
		 final AlertDialog dialog=new AlertDialog.Builder(getActivity()).create();
			dialog.show();
			Window window=dialog.getWindow();
			window.setContentView(R.layout.dialog_base2);
			Button btnSure=(Button)window.findViewById(R.id.btnSure);
			TextView tvTitle=(TextView)window.findViewById(R.id.tvTitle);
			tvTitle.setText(warningMsg);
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
 			if (v.getId() == R.id.carinfo_choice) {
 				showTypeDialog();
			}else if(v.getId() == R.id.carinfo_query){
				// A query still running is cancelled before a new one starts; AsyncTask then skips
				// onPostExecute for it, so only the latest query opens a result.
				if (queryTask != null && queryTask.getStatus() == AsyncTask.Status.RUNNING) {
					queryTask.cancel(true);//cancel
				}
				queryTask = new QueryCarInfoTask();
				
				// Only the value that is sent is uppercased; the check below uses the raw text
				// lengths.
				String carNumber=carNumberEdit.getText().toString().toUpperCase();
				// The plate must be non-empty and the engine field exactly five characters:
				// "12345" passes, while "1234" shows the warning. A task object is created either
				// way but runs only when the check passes.
				if(carNumberEdit.getText().length()==0 || engineNumberEdit.getText().length()!=5 )
				{
					showMessage(" 请输入正确的车牌号码和后5位发动机号");
				}else
					{
					queryTask.execute(vehicleType,
							carNumber,
							engineNumberEdit.getText().toString());
					}
			}
 		}
 	};
	/**
	 * Sends the type code, plate and engine digits, together with the device uid, to
	 * addUnregisteredCarInfo off the UI thread, then handles the reply on the UI thread.
	 */
	class QueryCarInfoTask extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected void onPreExecute() {
			DialogUtil.showLoadingDialog(getActivity(), "查询中...");	
			super.onPreExecute();
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			return queryCar(params);
		}
		
		protected JSONObject queryCar(String... params){
			return apiClient.addUnregisteredCarInfo(params[0], params[1], 
					params[2],AppHelper.getDeviceUid(getActivity()));
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			// The reply is handled before the loading dialog is dismissed.
			handleQuery(result);
			super.onPostExecute(result);
			DialogUtil.dismissLoadingDialog();
		}
		
		/**
		 * On an OK status, reads the fields from the first element of "data". Fields are read in
		 * order, so if "clsbdh" is missing, fdjh is kept while clsbdh, yxqz and the plate stay
		 * empty strings, and the activity still opens. hpzl carries the type name shown in
		 * typeText rather than the code, the same form that openCarInfo passes.
		 */
		protected void handleQuery(JSONObject result){
			Log.e("QueryTask====",result.toString());	
			if (JsonFieldUtil.isStatusOk(result)) {
				String fdjh="";
				String clsbdh="";
				String carNumber="";
				String yxqz="";
				try {
					JSONArray carinfos=result.getJSONArray("data");
					
					fdjh=carinfos.optJSONObject(0).getString("fdjh");
					clsbdh=carinfos.optJSONObject(0).getString("clsbdh");
					yxqz=carinfos.optJSONObject(0).getString("yxqz");
					carNumber=carinfos.optJSONObject(0).getString("hphm");
				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Bundle bundle=new Bundle();
				bundle.putString("hpzl", typeText.getText().toString());
				bundle.putString("cphm", carNumber);
				bundle.putString("fdjh", fdjh);
				bundle.putString("clsbdh", clsbdh);
				bundle.putString("yxqz",yxqz );
				
				ActivityUtil.startActivityWithExtras(getActivity(), CarInfoQueryActivity.class, bundle);
			}
			else {
				// On a failed status the server's "msg" text is shown, or an empty string if there
				// is none.
				DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
		}		
	}
	/**
	 * Maps the row's hpzl code back to its name through the parallel arrays ("52" gives index 2,
	 * the third name) and passes the same keys as handleQuery. This means CarInfoQueryActivity
	 * receives one format from both paths; any JSONException skips opening the screen.
	 */
	public void openCarInfo(int position) {
		JSONObject car=cars.optJSONObject(position);
		try {
			String hpzl=car.getString("hpzl");
			String carNumber=vehicleTypeNames[java.util.Arrays.asList(vehicleTypeCodes).indexOf(hpzl)];
			String fdjh=car.getString("fdjh");
			String clsbdh=car.getString("clsbdh");
			String yxqz=car.getString("yxqz");
			Bundle bundle=new Bundle();
			bundle.putString("hpzl", carNumber);
			bundle.putString("cphm", car.getString("hphm"));
			bundle.putString("fdjh", fdjh);
			bundle.putString("clsbdh", clsbdh);
			bundle.putString("yxqz",yxqz );
			
			ActivityUtil.startActivityWithExtras(getActivity(), CarInfoQueryActivity.class, bundle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * The left button deletes the row and the right button only closes the dialog; both dismiss it
	 * first.
	 */
	private void showDeleteDialog(int position) {
		 
		selectedCar=cars.optJSONObject(position);
		final AlertDialog dialog=new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		Window window=dialog.getWindow();
		window.setContentView(R.layout.dialog_base1);
		TextView tvTitle=(TextView)window.findViewById(R.id.tvTitle);
		Button btnLeft=(Button)window.findViewById(R.id.btnLeft);
		Button btnRight=(Button)window.findViewById(R.id.btnRight);
		tvTitle.setText("确定删除?");
		btnLeft.setText("删除");
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String carNumber;
				try {
					carNumber = selectedCar.getString("hphm");
					// Only the last five characters of hphm are sent as the delete key, so
					// "ABC1234" is sent as "C1234".
					carNumber=carNumber!=null?carNumber.substring(carNumber.length()-5, carNumber.length()):carNumber;
					new DeleteCarInfoTask().execute(carNumber);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
	}
	//查询已经添加的车辆列表
	class LoadCarInfoTask extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected void onPreExecute() {
			DialogUtil.showLoadingDialog(getActivity(), "正在加载...");	
			super.onPreExecute();
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			return fetchCarList(params);
		}
		
		protected JSONObject fetchCarList(String... params){
			// Execute arguments are ignored; the request always sends the fixed values "1" and
			// "10" with the device uid.
			return apiClient.selectUnregisteredCarInfos("1","10",AppHelper.getDeviceUid(getActivity()));
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			// refreshLayoutState runs last because it reads the cars field that handleCarList has
			// just set.
			handleCarList(result);
			super.onPostExecute(result);
			DialogUtil.dismissLoadingDialog();
			refreshLayoutState();
		}
		
		protected void handleCarList(JSONObject result){
			Log.e("LoadCarInfoTask====",String.valueOf(result));	
			// Clearing first means a failed load shows no rows and the query form instead of the
			// previous list.
			cars=null;
			if (JsonFieldUtil.isStatusOk(result)) {
				try {
					cars=result.getJSONArray("data");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Both branches notify the adapter, so the cleared or new array is redrawn either
				// way.
				carAdapter.notifyDataSetChanged();
			}
			else {
				carAdapter.notifyDataSetChanged();
				DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
		}		
	}
	//删除
	class DeleteCarInfoTask extends AsyncTask<String, Void, JSONObject>{
		@Override
		protected void onPreExecute() {
			DialogUtil.showLoadingDialog(getActivity(), "正在删除...");	
			super.onPreExecute();
		}
		
		@Override
		protected JSONObject doInBackground(String... params) {
			return fetchDelete(params);
		}
		
		protected JSONObject fetchDelete(String... params){
			// params[0] is the five-character key built in showDeleteDialog.
			return apiClient.deleteUnregisteredCarInfo(params[0],AppHelper.getDeviceUid(getActivity()));
		}
		
		@Override
		protected void onPostExecute(JSONObject result) {
			handleDelete(result);
			super.onPostExecute(result);
			DialogUtil.dismissLoadingDialog();
			// This uses cars as it stands; after a successful delete, the reload it starts calls
			// refreshLayoutState again when it finishes.
			refreshLayoutState();
		}
		protected void handleDelete(JSONObject result){
			Log.e("DeleteInfoTask====",result.toString());	
			if (JsonFieldUtil.isStatusOk(result)) {
				// A successful delete triggers a full reload from the server instead of removing
				// the row locally.
				LoadCarInfoTask task=new LoadCarInfoTask();
				task.execute();
			}
			else {
				DialogUtil.showToast(getActivity(), JsonFieldUtil.getStringOrEmpty(result, "msg"));
			}
		}		
	}
	
	
	class CarInfoAdapter extends BaseAdapter{
		private Context context; 
		public CarInfoAdapter(Context context){
			this.context=context;
		}
		@Override
		public int getCount() {
			// One extra row follows the vehicles for the add button: three cars give four rows,
			// with index 3 as the button. A null list gives zero rows and no button.
			return cars==null?0:cars.length()+1;
		}
		

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the JSON record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// convertView is discarded, so every row is inflated fresh and never recycled.
			convertView=null;
			JSONObject car;
			if(position==cars.length()){
				convertView=inflater.inflate(R.layout.btn_add, null);
				Button btnAdd=(Button)convertView.findViewById(R.id.btnAdd);
				btnAdd.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.e("btnAdd=====","==click");	
						ActivityUtil.startActivity(getActivity(), CarInfoQueryAddActiviy.class);
					}
				});
				
			}else{
				convertView=inflater.inflate(R.layout.item_carinfo, null);
				TextView tvCarNum=(TextView)convertView.findViewById(R.id.tvCarNum);
				TextView tvIllegalNum=(TextView)convertView.findViewById(R.id.tvIllegalNum);
				TextView tvQueryTime=(TextView)convertView.findViewById(R.id.tvQueryTime);
				RelativeLayout rlQuery=(RelativeLayout)convertView.findViewById(R.id.rlQuery);
				// The row index is stored as a tag so the click handlers below can read it back
				// from the clicked view.
				rlQuery.setTag(position);
				RelativeLayout rlSetting=(RelativeLayout)convertView.findViewById(R.id.rlSetting);
				rlSetting.setTag(position);
				
				
				try {
					car=cars.optJSONObject(position);
					tvCarNum.setText("湘"+car.getString("hphm"));
					// The hpzl code is turned into a display name through the parallel type
					// arrays.
					tvIllegalNum.setText(vehicleTypeNames[java.util.Arrays.asList(vehicleTypeCodes).indexOf(car.getString("hpzl"))]);
					tvQueryTime.setText("有效期: "+car.getString("yxqz"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				rlQuery.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.e("rlQuery=====",v.getTag().toString());	
						int position=Integer.parseInt(v.getTag().toString());
						openCarInfo(position);
					}
				});
				rlSetting.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Log.e("rlSetting=====",v.getTag().toString());	
						int position=Integer.parseInt(v.getTag().toString());
						showDeleteDialog(position);
					}
				});
			}
			return convertView;
		}
		
	}
	public void refreshLayoutState(){
		// A list with at least one entry shows addLayout; a null or empty list shows the query
		// form.
		if(cars!=null && cars.length()>0)
		{
			addLayout.setVisibility(View.VISIBLE);
			queryLayout.setVisibility(View.INVISIBLE);
		}else
		{
			addLayout.setVisibility(View.INVISIBLE);
			queryLayout.setVisibility(View.VISIBLE);
		}
	}
	
}
