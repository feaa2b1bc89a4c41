/*
 * Shows one vehicle's details taken from intent extras (plate, plate type, engine number and a
 * validity date), reformatting the date when it is long enough. The back action returns to
 * QueryInformationActivity and clears the activities stacked above it.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.widget.TextView;

import com.belrero.cst.common.BaseActivity;
import com.belrero.util.ActivityUtil;

public class CarInfoQueryActivity extends BaseActivity{
	private TextView plateText; //车牌号码
	private TextView typeText; //号牌种类
	private TextView engineText; //发动机号
	private TextView validDateText; //有效期至
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_carinfoquery);
		
		// showCarInfo has to run after setBaseContentLayout, because its findViewById lookups need
		// the inflated layout.
		showCarInfo();
	}
	@Override
	public void Back() {
		ActivityUtil.startActivityClearTop(this, QueryInformationActivity.class);
	}
	
	//显示车辆信息
	private void showCarInfo(){
		setTitle("车辆信息");
		plateText = (TextView)findViewById(R.id.ci_text_cphm);
		typeText = (TextView)findViewById(R.id.ci_text_hpzl);
		engineText = (TextView)findViewById(R.id.ci_text_fdjh);
		validDateText = (TextView)findViewById(R.id.ci_text_jyrq);
		
		// The plate is shown behind a fixed prefix character; if the cphm extra is absent, string
		// concatenation renders it as the text null.
		plateText.setText("湘"+getIntent().getStringExtra("cphm"));
		typeText.setText(getIntent().getStringExtra("hpzl"));
		engineText.setText(getIntent().getStringExtra("fdjh"));
		String yxqz= getIntent().getStringExtra("yxqz");
		// When yxqz has at least 10 characters, characters 4 and 7 are dropped, so "YYYY-MM-DD"
		// becomes "YYYY年MM月DD日"; otherwise it is shown as given.
		String validDate = yxqz;
		if (yxqz != null && yxqz.length() >= 10) {
			validDate = yxqz.substring(0, 4)+"年"+yxqz.substring(5, 7)+"月"+yxqz.substring(8, 10)+"日";
		}
		validDateText.setText(validDate);
	}
}
