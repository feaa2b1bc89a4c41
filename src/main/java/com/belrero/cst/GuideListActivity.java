/*
 * Serves as the menu of service guides. After loading activity_guide2 and setting the title, it
 * leaves taps to onClickLiner. That method opens the detail screen matching the tapped view's id
 * and toasts a coming-soon notice for any other id.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.view.View;

import com.belrero.cst.common.BaseActivity;

public class GuideListActivity extends BaseActivity {

	/** 处理办事指南 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_guide2); // 显示界面
		setPageTitle();
	}

	/**
	 * 设置标题
	 */
	private void setPageTitle() {
		setTitle("办事指南");
	}

	/**
	 * Has the public (View) signature that an XML android:onClick attribute requires; no listener
	 * is registered in this class.
	 */
	public void onClickLiner(View v) {
		if (v.getId() == R.id.hongkong_guide) { // 往来港澳通行证
			openActivity(GuideDetailActivity01.class);
		} else if (v.getId() == R.id.id_guide) { // 居民身份证
			openActivity(GuideDetailActivity02.class);
		} else if (v.getId() == R.id.move_guide) { // 户口迁移
			openActivity(GuideDetailActivity03.class);
		} else {
			showShortToast("功能即将上线，敬请期待。");
		}

	}

}
