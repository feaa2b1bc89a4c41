/*
 * Collects an online police report and submits it through PoliceApi. Submitting needs loginFlag
 * "1". With "0" or "2" the activity starts one of two login screens (request codes 10001 and
 * 10002), both on creation and on each submit click. A successful login result stores pid and
 * realname, fills the name field and sets the flag to "1"; a cancelled login closes this activity.
 * The submit click checks the required fields and runs AlarmSubmitTask, and the submitting flag
 * blocks a second submit until the server answers.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.dialog.CommonDialog;
import cn.qqtheme.framework.picker.DateTimePicker;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DialogUtil;
import com.belrero.util.JsonFieldUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONObject;

public class PoliceAlarmActivity extends BaseActivity {

	private EditText nameEdit, emailEdit, telEdit, addressEdit,
			occurAddressEdit, contentEdit, workUnitEdit;
	private TextView occurTimeView;
	private LinearLayout policeTypeLayout, cyberTypeLayout;
	private ImageView policeIcon, cyberIcon;
	private PoliceApi api;
	/**
	 * Sent as the gender field. The two choice rows set it, and "男" is the default until one of
	 * them is tapped.
	 */
	private String gender = "男";
	/**
	 * Filled from the launch extras or from a login result; realName prefills the name field.
	 */
	private String policeId = "", realName = "";
	/**
	 * "0" and "2" choose which login screen to open, and "1" allows submitting. Any other value
	 * makes the submit click do nothing.
	 */
	private String loginFlag = "0";
	/**
	 * True while AlarmSubmitTask is running. It is set before execute and cleared in onAlarmPosted
	 * whatever the outcome.
	 */
	private boolean submitting = false;
	/**
	 * Created once with the activity, so the picker always opens at the time the screen was
	 * created, not the current time.
	 */
	private Calendar calendar = Calendar.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_policealarm);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			loginFlag = bundle.getString("loginFlag");
			policeId = bundle.getString("pid");
			realName = bundle.getString("realname");
		}
		initViews();
		// Login starts as soon as the screen opens, and its result is handled in onActivityResult.
		if (loginFlag.equalsIgnoreCase("0")) {
			showShortToast("请您先登录公安账号才能报警！");
			Intent intent = new Intent(PoliceAlarmActivity.this,
					PoliceServiceLogin1Activity.class);
			startActivityForResult(intent, 10001);
			ActivityUtil.applyPushLeft(PoliceAlarmActivity.this);
		} else if (loginFlag.equalsIgnoreCase("2")) {
			Intent intent = new Intent(PoliceAlarmActivity.this,
					PoliceServiceLogin2Activity.class);
			startActivityForResult(intent, 10002);
			ActivityUtil.applyPushLeft(PoliceAlarmActivity.this);
		}
	}

	private void initViews() {
		setTitle("网上报警");
		setRightBtn(" 提交  ", R.color.transparent);

		api = new PoliceApi(this);

		nameEdit = (EditText) findViewById(R.id.etsname);
		emailEdit = (EditText) findViewById(R.id.etsemail);
		telEdit = (EditText) findViewById(R.id.etstel);
		addressEdit = (EditText) findViewById(R.id.etsaddress);
		occurTimeView = (TextView) findViewById(R.id.tvoccurtime);
		occurAddressEdit = (EditText) findViewById(R.id.etoccuraddress);
		contentEdit = (EditText) findViewById(R.id.etscontent);
		workUnitEdit = (EditText) findViewById(R.id.etsworkunit);
		policeTypeLayout = (LinearLayout) findViewById(R.id.llJyxc);
		cyberTypeLayout = (LinearLayout) findViewById(R.id.llYwzx);

		policeIcon = (ImageView) findViewById(R.id.ivJyxc);
		cyberIcon = (ImageView) findViewById(R.id.ivYwzx);

		nameEdit.setText(realName);

		// 点击事件
		policeTypeLayout.setOnClickListener(clickListener);
		cyberTypeLayout.setOnClickListener(clickListener);
		occurTimeView.setOnClickListener(clickListener);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The two rows act as a radio pair. Each one sets gender and swaps the selected and
			// unselected frames on the two icons.
			if (v.getId() == R.id.llJyxc) {
				gender = "男";
				policeIcon.setBackgroundResource(R.drawable.frame_police_shi);
				cyberIcon.setBackgroundResource(R.drawable.frame_police_fou);
			} else if (v.getId() == R.id.llYwzx) {
				gender = "女";
				cyberIcon.setBackgroundResource(R.drawable.frame_police_shi);
				policeIcon.setBackgroundResource(R.drawable.frame_police_fou);
			} else if (v.getId() == R.id.tvoccurtime) {
				DateTimePicker picker = new DateTimePicker(
						PoliceAlarmActivity.this, 3);
				picker.setYearRange(2000, 2099);
				// Calendar.MONTH counts from zero, but the picker expects 1 to 12, so March (2)
				// becomes 3.
				picker.setDateTime(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DATE),
						calendar.get(Calendar.HOUR_OF_DAY),
						calendar.get(Calendar.MINUTE));
				picker.setOnDateTimeSetListener(new DateTimePicker.OnDateTimeSetListener() {
					@Override
					public void onDateTimeSet(String year, String month,
							String dayOfMonth, String hourOfDay, String minute) {
						// The parts are joined as year-month-day hour:minute exactly as the picker
						// supplies them, and this text is later sent as occurtime.
						occurTimeView.setText(year + "-" + month + "-"
								+ dayOfMonth + " " + hourOfDay + ":" + minute);
					}
				});
				picker.show();

			}
		}
	};

	@Override
	protected void onRightClick(View v) {
		if (loginFlag.equalsIgnoreCase("1")) {
			// A second click while a submission is running is only logged.
			if (submitting) {
				Log.i("isTask=========", "true");
			} else {
				// The required fields are checked in this order: name, phone, incident place,
				// incident time, content. Email, address and work unit may be empty. Only the
				// first missing field is reported.
				if (nameEdit.getText().length() < 1) {
					showShortToast("请填写姓名");
				} else if (telEdit.getText().length() < 1) {
					showShortToast("请填联系电话");
				} else if (occurAddressEdit.getText().length() < 1) {
					showShortToast("请填事发地点");
				} else if (occurTimeView.getText().length() < 1) {
					showShortToast("请选择事发时间");
				} else if (contentEdit.getText().length() < 1) {
					showShortToast("请填报警内容");
				} else {
					submitting = true;
					// The argument order must match the indices read in postAlarm: name, email,
					// phone, address, work unit, time, place, content.
					new AlarmSubmitTask().execute(nameEdit.getText().toString(),
							emailEdit.getText().toString(), telEdit.getText()
									.toString(), addressEdit.getText()
									.toString(), workUnitEdit.getText().toString(),
							occurTimeView.getText().toString(), occurAddressEdit
									.getText().toString(), contentEdit.getText()
									.toString());
				}
			}
		} else if (loginFlag.equalsIgnoreCase("0")) {
			showShortToast("请您先登录公安账号才能报警！");
			Intent intent = new Intent(PoliceAlarmActivity.this,
					PoliceServiceLogin1Activity.class);
			startActivityForResult(intent, 10001);
			ActivityUtil.applyPushLeft(PoliceAlarmActivity.this);
		} else if (loginFlag.equalsIgnoreCase("2")) {
			Intent intent = new Intent(PoliceAlarmActivity.this,
					PoliceServiceLogin2Activity.class);
			startActivityForResult(intent, 10002);
			ActivityUtil.applyPushLeft(PoliceAlarmActivity.this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("resultCode===", String.valueOf(resultCode));
		// Either login screen returning OK with data switches to the logged-in state. OK without
		// data changes nothing.
		if (resultCode == RESULT_OK) {
			if (data != null) {
				if (requestCode == 10001) {
					Bundle bundle = data.getExtras();
					policeId = bundle.getString("pid");
					realName = bundle.getString("realname");
					nameEdit.setText(realName);
					loginFlag = "1";
				} else if (requestCode == 10002) {
					Bundle bundle = data.getExtras();
					policeId = bundle.getString("pid");
					realName = bundle.getString("realname");
					nameEdit.setText(realName);
					loginFlag = "1";
				}
			}
		} else if (resultCode == RESULT_CANCELED) {
			// Leaving the login screen without success closes the report form as well.
			finish();
		}
	}

	/**
	 * 提交报警信息
	 * 
	 * */
	class AlarmSubmitTask extends AsyncTask<String, Integer, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... arg0) {
			return postAlarm(arg0);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			onAlarmPosted(result);
		}

		/**
		 * Runs on the background thread, so deviceIp's interface scan also happens off the UI
		 * thread.
		 */
		protected JSONObject postAlarm(String... params) {
			String name = params[0];
			String email = params[1];
			String telephone = params[2];
			String address = params[3];
			String workunit = params[4];
			String occurtime = params[5];
			String occuraddress = params[6];
			String content = params[7];
			return api.postOnlineAlarm(name, email, telephone, address,
					workunit, occurtime, occuraddress, content, gender,
					deviceIp());
		}

		/** The device's own IPv4 address, or "" when it has none. */
		private String deviceIp() {
			try {
				// Interfaces and addresses are scanned in the order the system returns them, and
				// the first non-loopback IPv4 address wins. IPv6 addresses are skipped, and any
				// exception ends the scan, which then yields the empty string.
				for (NetworkInterface nic : Collections.list(NetworkInterface.getNetworkInterfaces())) {
					for (InetAddress address : Collections.list(nic.getInetAddresses())) {
						if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
							return address.getHostAddress();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "";
		}

		protected void onAlarmPosted(JSONObject result) {
			// Calls AsyncTask's empty base method, not this override.
			super.onPostExecute(result);
			Log.e("postOnlineAlarm===", String.valueOf(result));
			// Success shows a confirmation dialog. A null result shows a timeout toast, and any
			// other result shows the server's msg field.
			if (JsonFieldUtil.isStatusOk(result)) {
				new CommonDialog(PoliceAlarmActivity.this, "报警已提交成功!")
						.showTitleDialog();

			} else if (null == result) {
				DialogUtil.showToast(PoliceAlarmActivity.this, "连接超时，请重试");
			} else {
				String msg = JsonFieldUtil.getStringOrEmpty(result, "msg");
				DialogUtil.showToast(PoliceAlarmActivity.this, msg);
			}
			// Reset whatever the outcome, so the user can submit again, for example after a
			// timeout.
			submitting = false;
			DialogUtil.dismissLoadingDialog();
		}

		@Override
		protected void onPreExecute() {
			// Closed in onAlarmPosted once the response arrives.
			DialogUtil.showLoadingDialog(PoliceAlarmActivity.this, "正在提交...");
			super.onPreExecute();
		}
	}

}
