/*
 * Shows the static Hong Kong and Macau travel permit guide from activity_guide_01 inside the base
 * layout, then sets its title.
 */
package com.belrero.cst;

import android.os.Bundle;

import com.belrero.cst.common.BaseActivity;

public class GuideDetailActivity01 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_guide_01);

		setPageTitle();
	}

	/**
	 * 设置标题
	 */
	private void setPageTitle() {
		setTitle("往来港澳通行证办事指南");
	}

}
