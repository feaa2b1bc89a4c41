/*
 * Shows the guide menu: tapping the first entry opens GuideDetailActivity, and every other entry
 * only shows a coming-soon toast.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.view.View;

import com.belrero.cst.common.BaseActivity;

public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_guide);
		initViews();
	}

	private void initViews() {
		setTitle("网技指南");
	}

	/**
	 * Any view whose id is not firstLiner gets the toast.
	 */
	public void onClickLiner(View v){
		if (v.getId() == R.id.firstLiner) {
			openActivity(GuideDetailActivity.class);
		}else{
			showShortToast("功能即将上线，敬请期待。");
		}
	}
}
