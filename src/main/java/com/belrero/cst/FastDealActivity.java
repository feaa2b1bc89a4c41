/*
 * Sets a fixed layout and title on the base activity, with no other behaviour.
 */
package com.belrero.cst;

import android.os.Bundle;

import com.belrero.cst.common.BaseActivity;

public class FastDealActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_fast_deal);

		initTitle();
	}

	private void initTitle() {
		setTitle("快处快赔");
	}
}
