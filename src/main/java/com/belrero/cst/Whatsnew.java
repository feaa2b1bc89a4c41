package com.belrero.cst;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * First-run guide: what the app offers, and a button into the main screen. StartUpActivity opens it
 * instead of the main screen on the first start only.
 */
public class Whatsnew extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whatsnew);
		findViewById(R.id.btnWhatsnewStart).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Whatsnew.this, MainFingerActivity.class));
				finish();
			}
		});
	}
}
