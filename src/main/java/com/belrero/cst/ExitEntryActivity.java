/*
 * Shows the exit-entry menu, in which only the first row leads anywhere.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.view.View;

import com.belrero.cst.common.BaseActivity;

public class ExitEntryActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_exit_entry);
		initViews();
	}

	private void initViews() {
		setTitle("出入境");
	}

	/**
	 * Only the view with id firstLiner opens ExitEntryDetailActivity; any other view passed in
	 * gets a coming-soon toast.
	 */
	public void onClickLiner(View v) {
		if (v.getId() == R.id.firstLiner) {
			openActivity(ExitEntryDetailActivity.class);
		} else {
			showShortToast("功能即将上线，敬请期待。");
		}
	}
}
