/*
 * Adds a vehicle to the user's account from a plate number, the last five characters of the engine
 * number and a vehicle type picked in a custom dialog. The type dialog and its ZoneAdapter share
 * selectedIndex with the activity, and the Done button copies it into confirmedIndex and
 * vehicleTypeCode. Pressing query validates the inputs, then QueryTask calls CstApi.addCarInfo off
 * the main thread. On success it raises CSCXYApplication.violationsNeedRefresh and opens
 * MainFingerActivity. On failure it shows the server's message.
 */
package com.belrero.cst;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.dialog.CommonDialog;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IllegaCarAddActiviy extends BaseActivity {

	private CstApi service;
	private List<PsZone> zones;
	/**
	 * Row highlighted in the type dialog. Row clicks in ZoneAdapter write it and Done reads it. It
	 * starts at 0 and keeps its last value between dialog openings, so reopening the dialog
	 * highlights the last clicked row even if Done was not pressed.
	 */
	private int selectedIndex;
	private ImageView fadongIcon;
	private RelativeLayout choiceLayout;
	private TextView choiceText;
	private Button queryButton;
	private EditText plateNumberInput,engineNumberInput;
	private QueryTask queryTask;
	/**
	 * Index last accepted with Done; it indexes both vehicleTypeNames and vehicleTypeCodes.
	 */
	private int confirmedIndex;
	/**
	 * Matches vehicleTypeCodes[0], so a query sent without ever opening the dialog uses the first
	 * type, which is also the row selectedIndex highlights by default.
	 */
	private String vehicleTypeCode = "02";
	/**
	 * vehicleTypeNames and vehicleTypeCodes are parallel: the same index gives the label shown and
	 * the code sent, e.g. index 2 pairs "小型新能源汽车" with "52". They must stay the same length,
	 * because zones is built from the names and Done indexes the codes with the same position.
	 */
	private String[] vehicleTypeNames = new String[] { "小型汽车", "大型汽车", "小型新能源汽车", "大型新能源汽车" };
	private String[] vehicleTypeCodes = new String[]{"02","01","52","51"};

	private String userId;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_carinfoqueryadd);
		setTitle("车辆添加");
		// Without extras userId stays null and is still passed to addCarInfo.
		Bundle mBundle = getIntent().getExtras();
		if(mBundle != null){
			userId = mBundle.getString("userId");
			Log.e("userId===",userId);
		}
		
		service = new CstApi(this);
		zones = new ArrayList<PsZone>();
		choiceText = (TextView) findViewById(R.id.carinfo_choice);
		fadongIcon = (ImageView) findViewById(R.id.iv_fadong);
		choiceLayout = (RelativeLayout) findViewById(R.id.ll_carinfo_choice);
		choiceLayout.setOnClickListener(clickListener);
		queryButton = (Button) findViewById(R.id.carinfo_query);
		queryButton.setOnClickListener(clickListener);
		fadongIcon.setOnClickListener(clickListener);
		plateNumberInput = (EditText) findViewById(R.id.carinfo_carnumber);
		engineNumberInput = (EditText)findViewById(R.id.carinfo_enginenumber);

		// One PsZone per label in array order, with only the title set, so an adapter position
		// equals an index into vehicleTypeCodes.
		for (int i = 0; i < vehicleTypeNames.length; i++) {
			PsZone zone = new PsZone();
			zone.setTitle(vehicleTypeNames[i]);
			zones.add(zone);
		}
	}

	/**
	 * The loading dialog opens in onPreExecute, the request runs in the background, and
	 * handleResult runs on the main thread, where it closes the dialog.
	 */
	class QueryTask extends AsyncTask<String, Void, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			return requestQuery(params);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			handleResult(result);
		}

		@Override
		protected void onPreExecute() {
			DialogUtil.showLoadingDialog(IllegaCarAddActiviy.this, "查询中...");
			super.onPreExecute();
		}

		/**
		 * params arrive as type code, upper-cased plate, engine digits; the user id and device id
		 * are added here.
		 */
		protected JSONObject requestQuery(String... params) {
			return service.addCarInfo(params[0],params[1],params[2],
					userId,AppHelper.getDeviceUid(IllegaCarAddActiviy.this));
		}

		protected void handleResult(JSONObject responseResult) {
			Log.e("QueryTask====",responseResult.toString());
			// On success the shared refresh flag is set before MainFingerActivity starts.
			// Otherwise the response's "msg" field is shown as a toast.
			if (JsonFieldUtil.isStatusOk(responseResult)) {
				CSCXYApplication.violationsNeedRefresh = true;
				startActivity(new Intent(IllegaCarAddActiviy.this,MainFingerActivity.class));
			} else {
				DialogUtil.showToast(IllegaCarAddActiviy.this, JsonFieldUtil.getStringOrEmpty(responseResult, "msg"));
			}
			super.onPostExecute(responseResult);
			DialogUtil.dismissLoadingDialog();
		}
	}

	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.ll_carinfo_choice) {
				showZoneDialog(IllegaCarAddActiviy.this, zones);
			} else if (v.getId() == R.id.carinfo_query) {
				// A still-running earlier request is cancelled so that only the newest task
				// delivers a result; AsyncTask does not call onPostExecute for a cancelled task.
				if (queryTask != null && queryTask.getStatus() == AsyncTask.Status.RUNNING) {
					queryTask.cancel(true);
				}
				queryTask = new QueryTask();
				// Only the plate is upper-cased, e.g. "abc123" becomes "ABC123"; the engine number
				// is sent as typed.
				String hphm = plateNumberInput.getText().toString().toUpperCase();
				// The plate must be non-empty and the engine number exactly 5 characters, so
				// "1234" and "123456" both get the tip dialog. In that case the new task is never
				// executed.
				if ((plateNumberInput.getText().length() != 0) 
						&& engineNumberInput.getText().length() == 5) {
					queryTask.execute(new String[] { vehicleTypeCode, hphm,engineNumberInput.getText().toString() });
				} else {
					showTipDialog(" 请输入正确的车牌号码和后5位发动机号");
				}

			}else if(v.getId() == R.id.iv_fadong){
				showEngineHelp();
			}
		}
	};

	private void showEngineHelp() {
		CommonDialog mDialog = new CommonDialog(this,"");
		mDialog.showSmallImageDialog(R.drawable.iv_fadongji);
	}

	/**
	 * Reads the activity's zones and selectedIndex directly, so it only works as an inner class of
	 * this activity.
	 */
	public class ZoneAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;

		public ZoneAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return zones.size();
		}

		@Override
		public Object getItem(int position) {
			return zones.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ZoneViewHolder holder;
			// A recycled row already carries its ZoneViewHolder in its tag, so findViewById runs
			// only for newly inflated rows.
			if (view == null) {
				view = inflater.inflate(R.layout.item_leveldialog, null);
				holder = new ZoneViewHolder();
				holder.itemLayout = (RelativeLayout) view.findViewById(R.id.rl1);
				holder.selectIcon = (ImageView) view.findViewById(R.id.ivSelect);
				holder.contentView = (TextView) view.findViewById(R.id.tvContent);
				view.setTag(holder);
			} else {
				holder = (ZoneViewHolder) view.getTag();
			}
			bindViewHolder(holder, position);
			return view;
		}

		/**
		 * Both the icon and the click listener are set on every bind, because a recycled row may
		 * last have shown another position.
		 */
		private void bindViewHolder(final ZoneViewHolder holder, final int position) {
			if (selectedIndex == position) {
				holder.selectIcon.setImageResource(R.drawable.frame_police_select);
			} else {
				holder.selectIcon.setImageResource(R.drawable.frame_police_select1);
			}
			holder.contentView.setText(zones.get(position).getTitle());
			holder.itemLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Setting selectedIndex and calling notifyDataSetChanged redraws every row, so
					// the previously highlighted row switches back to the unselected icon.
					holder.selectIcon.setImageResource(R.drawable.frame_police_select);
					selectedIndex = position;
					notifyDataSetChanged();
				}
			});
		}
	}

	static class ZoneViewHolder {
		RelativeLayout itemLayout;
		ImageView selectIcon;
		TextView contentView;
	}

	/**
	 * Holds one dialog label.
	 */
	static class PsZone implements Serializable {

		private String title;
		private String code;

		public PsZone() {

		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}

	@SuppressLint("NewApi")
	public void showZoneDialog(final Context mContext, final List<PsZone> zoneList) {
		final AlertDialog dialog = new AlertDialog.Builder(mContext).create();

		// show() runs before setContentView, so the dialog's own layout is installed first and
		// then replaced by the custom layout.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.base_level_dialog);
		TextView tvTip = (TextView) window.findViewById(R.id.tvTip);
		tvTip.setText("请选择号牌种类");
		FrameLayout fl1 = (FrameLayout) window.findViewById(R.id.flOut);
		FrameLayout fl_Done = (FrameLayout) window.findViewById(R.id.flDone);
		ListView lvTime = (ListView) window.findViewById(R.id.lvDialog);
		ZoneAdapter adapter = new ZoneAdapter(mContext);
		lvTime.setAdapter(adapter);
		// Closing through this frame leaves confirmedIndex, vehicleTypeCode and the shown label
		// unchanged.
		fl1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		fl_Done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Commits the highlighted row. For example, selectedIndex 3 sets vehicleTypeCode
				// to "51" and shows "大型新能源汽车" in choiceText.
				confirmedIndex = selectedIndex;
				vehicleTypeCode = vehicleTypeCodes[confirmedIndex];
				choiceText.setText(vehicleTypeNames[confirmedIndex]);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows a one-button message dialog, built with the same show-then-setContentView order as the
	 * type dialog.
	 */
	public void showTipDialog(CharSequence msg) {
		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.dialog_base2);
		Button btn_sure = (Button) window.findViewById(R.id.btnSure);
		TextView tvTitle = (TextView) window.findViewById(R.id.tvTitle);
		tvTitle.setText(msg);
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});

	}
}
