/*
 * Hosts a CopyOfTPGroupFragment built from the "name" intent extra, which also becomes the screen
 * title.
 */
package com.belrero.cst;

import android.os.Bundle;

import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.fragments.CopyOfTPGroupFragment;

public class DetachmentActivity extends BaseActivity {

	private CopyOfTPGroupFragment fragment;
	private String name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.base_framelayout);
		initFragment();
	}
	
	private void initFragment(){
		name = getIntent().getStringExtra("name");
		setTitle(name);
		fragment = new CopyOfTPGroupFragment(name);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.base_frame, fragment)
				.commitAllowingStateLoss();
	}
}
