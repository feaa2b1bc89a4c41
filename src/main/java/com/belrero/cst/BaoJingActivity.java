package com.belrero.cst;

import android.os.Bundle;

import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.fragments.BaoJingFragment;

/** Hosts the accident alarm form, as BaoZhangActivity hosts the fault report. */
public class BaoJingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.base_framelayout);
        setTitle("事故报警");
        getSupportFragmentManager().beginTransaction().replace(R.id.base_frame, new BaoJingFragment()).commitAllowingStateLoss();
    }
}
