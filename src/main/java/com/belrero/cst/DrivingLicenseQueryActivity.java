package com.belrero.cst;

import android.os.Bundle;
import android.widget.TextView;

import com.belrero.cst.common.BaseActivity;

public class DrivingLicenseQueryActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_drivinglicensequery);
		initViews();
	}
	private void initViews() {
		setTitle("驾驶证信息");

		archiveNo=(TextView)findViewById(R.id.dlq_dabh);
		licenseNo=(TextView)findViewById(R.id.dlq_jszh);
		name=(TextView)findViewById(R.id.dlq_xm);
		vehicleType=(TextView)findViewById(R.id.dlq_zjcx);
		address=(TextView)findViewById(R.id.dlq_lxdz);
		validUntil=(TextView)findViewById(R.id.dlq_yxqz);
		points=(TextView)findViewById(R.id.dlq_dqjf);

		archiveNo.setText(getIntent().getStringExtra("dabh"));
		licenseNo.setText(getIntent().getStringExtra("jszh"));
		name.setText(getIntent().getStringExtra("xm"));
		vehicleType.setText(getIntent().getStringExtra("zjcx"));
		address.setText(getIntent().getStringExtra("lxdz"));
		points.setText(getIntent().getStringExtra("dqjf"));

		// "yxqz" must not be null. Only strings of at least 10 characters are reformatted:
		// characters 0-3, 5-6 and 8-9 become year, month and day, and the separators at 4 and 7
		// are dropped. A shorter value shows as empty.
		String strTemp=getIntent().getStringExtra("yxqz");
		if(strTemp.length()>=10) {
			strTemp=strTemp.substring(0,4)+"年"+strTemp.substring(5,7)+"月"+strTemp.substring(8,10)+"日";
		}else{
			strTemp="";
		}
		validUntil.setText(strTemp);

	}
	private TextView archiveNo,licenseNo,name,vehicleType,address,
			 validUntil,points;
}
