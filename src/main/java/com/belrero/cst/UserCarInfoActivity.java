/*
 * Shows the vehicle details passed in as intent extras and lets the user confirm them. The cphm,
 * hpzl, fdjh and yxqz extras fill four text views once, in onCreate, and nothing is loaded from
 * the network. The plate and date values are reformatted before they are shown, so they must
 * arrive in the shapes described below. The done button then opens MyCarsActivity.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.BaseActivity;
import com.belrero.util.ActivityUtil;

/**
 * 查看车辆详情
 */
public class UserCarInfoActivity extends BaseActivity {
	private TextView plateText;
	private TextView vehicleTypeText;
	private TextView engineText;
	private TextView validDateText;
	private Button doneButton;
	private CstApi dataService;
	private String userId;
	private String plateSuffix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_usercarinfo);
		initViews();
	}

	private void initViews() {
		setTitle("确认车辆");
		dataService = new CstApi(this);
		// userId is read only when extras exist, but the extras below are read unconditionally, so
		// this screen expects to be started with the full bundle.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			userId = bundle.getString("userId");
			Log.e("userId===", userId);
		}
		plateText = (TextView) findViewById(R.id.ci_text_cphm);
		vehicleTypeText = (TextView) findViewById(R.id.ci_text_hpzl);
		engineText = (TextView) findViewById(R.id.ci_text_fdjh);
		validDateText = (TextView) findViewById(R.id.ci_text_jyrq);
		doneButton = (Button) findViewById(R.id.btnDone);
		// Keeps the characters at indexes 1 to 5, so cphm must be at least 6 characters long. For
		// example, the 7-character value "X123456" gives "12345": the first character and anything
		// after index 5 are dropped.
		plateSuffix = getIntent().getStringExtra("cphm").substring(1, 6);// 去掉车牌号首字,前面加上湘A显示
		plateText.setText("湘A" + plateSuffix);
		vehicleTypeText.setText(getIntent().getStringExtra("hpzl"));
		engineText.setText(getIntent().getStringExtra("fdjh"));
		String date = getIntent().getStringExtra("yxqz");
		// yxqz must be at least 10 characters long, with year, month and day at fixed offsets 0-3,
		// 5-6 and 8-9. For example, "YYYY-MM-DD" becomes "YYYY年MM月DD日", and the separators at
		// indexes 4 and 7 are skipped whatever they are.
		String validDate = date.substring(0, 4) + "年" + date.substring(5, 7) + "月" + date.substring(8, 10) + "日";
		validDateText.setText(validDate);
		doneButton.setOnClickListener(clickListener);
	}

	/**
	 * 确定
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnDone) {
				ActivityUtil.startActivityClearTop(UserCarInfoActivity.this, MyCarsActivity.class);
			}
		}
	};

}
