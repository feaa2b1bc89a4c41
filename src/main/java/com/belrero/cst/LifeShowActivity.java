/*
 * Shows a static screen with the activity_life_show layout and a fixed title; it loads no data.
 */
package com.belrero.cst;

import android.os.Bundle;

import com.belrero.cst.common.BaseActivity;

public class LifeShowActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_life_show);
		applyTitle();
	}
	private void applyTitle(){
		setTitle("爱车秀");
	}
}
