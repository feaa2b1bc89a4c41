/*
 * Inflates activity_guide_03 into the base layout and sets the page title; the screen holds no
 * state or behaviour beyond that layout.
 */
package com.belrero.cst;

import android.os.Bundle;

import com.belrero.cst.common.BaseActivity;

/**
 * 户口迁移办事指南
 */
public class GuideDetailActivity03 extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_guide_03);

		setPageTitle();
	}

	/**
	 * 设置标题
	 */
	private void setPageTitle() {
		setTitle("户口迁移办事指南");
	}

}
