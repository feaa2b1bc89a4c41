/*
 * Shows an exam result, namely name, subject, score and date, read from the launching Intent's
 * extras.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.widget.TextView;

import com.belrero.cst.common.BaseActivity;

public class DrivingTestQueryActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_drivingtestquery);
		initViews();

	}

	private void initViews() {
		setTitle("考试成绩");

		name=(TextView)findViewById(R.id.dtq_xm);
		subject=(TextView)findViewById(R.id.dtq_kskm);
		score=(TextView)findViewById(R.id.dtq_kscj);
		testDate=(TextView)findViewById(R.id.dtq_ksrq);

		name.setText(getIntent().getStringExtra("xm"));
		subject.setText(getIntent().getStringExtra("kskm"));
		score.setText(getIntent().getStringExtra("kscj"));

		// The ksrq extra must be non-null and at least 10 characters long. Characters 0-3, 5-6 and
		// 8-9 become year, month and day followed by 年, 月 and 日, and the separators at 4 and 7 are
		// dropped.
		String strTemp=getIntent().getStringExtra("ksrq");
		strTemp=strTemp.substring(0,4)+"年"+strTemp.substring(5,7)+"月"+strTemp.substring(8,10)+"日";
		testDate.setText(strTemp);

	}

	private TextView name,subject,score,testDate;
}
