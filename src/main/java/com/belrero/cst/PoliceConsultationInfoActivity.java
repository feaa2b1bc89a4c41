/*
 * Shows one question's subject, detail, name, phone and feedback, taken from the intent extras
 * that the list screen's openDetail puts in; the name is shown with its last character masked.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.widget.TextView;

import com.belrero.cst.common.BaseActivity;

public class PoliceConsultationInfoActivity extends BaseActivity {

	private String ssubject = "";
	private String sdetail = "";
	private String sname = "";
	private String stel = "";
	private String sfeedback_detail = "";

	private TextView tvssubject;
	private TextView tvsdetail;
	private TextView tvsname;
	private TextView tvstel;
	private TextView tvsfeedback_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_policeconsultationinfo);
		// initViews must run first, because it reads the extras and finds the views that fillViews
		// writes to.
		initViews();
		fillViews();
	}

	private void initViews() {
		setTitle("问题详情");
		Bundle extras = getIntent().getExtras();
		// Without extras the fields keep their "" defaults; a missing key makes Bundle.getString
		// return null, which setText shows as empty text.
		if (extras != null) {
			ssubject = extras.getString("ssubject");
			sdetail = extras.getString("sdetail");
			sname = extras.getString("sname");
			stel = extras.getString("stel");
			sfeedback_detail = extras.getString("sfeedback_detail");
		}
		tvssubject = (TextView) findViewById(R.id.tvssubject);
		tvsdetail = (TextView) findViewById(R.id.tvsdetail);
		tvsname = (TextView) findViewById(R.id.tvsname);
		tvstel = (TextView) findViewById(R.id.tvstel);
		tvsfeedback_detail = (TextView) findViewById(R.id.tvsfeedback_detail);

	}

	
	
	private void fillViews() {
		tvssubject.setText(ssubject);
		tvsdetail.setText(sdetail);
		showMaskedName();
		tvstel.setText(stel);
		tvsfeedback_detail.setText(sfeedback_detail);
	}

	// 加星号
	private void showMaskedName() {
		// Unlike the list row, a null or empty name still shows "*"; "abcd" shows as "abc*".
		String intname = (sname == null || sname.isEmpty()) ? "" : sname.substring(0, sname.length() - 1);
		String name = intname + "*";
		tvsname.setText(name);
	}

}
