/*
 * Hosts BaoZhangFragment in the base_frame container under the title set in initFragment;
 * commitAllowingStateLoss lets the commit proceed even after the state has been saved, though the
 * change may then be lost on restore.
 */
package com.belrero.cst;

import android.os.Bundle;

import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.fragments.BaoZhangFragment;

public class BaoZhangActivity extends BaseActivity {

    BaoZhangFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.base_framelayout);
        initFragment();
    }

    private void initFragment() {
        this.setTitle("一键报障");
        fragment = new BaoZhangFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.base_frame, fragment).commitAllowingStateLoss();
    }
}
