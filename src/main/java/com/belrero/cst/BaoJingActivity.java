package com.belrero.cst;

import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.fragments.BaoJingFragment;
import com.belrero.cst.fragments.BaoZhangFragment;

/**
 * Hosts the accident alarm form, as BaoZhangActivity hosts the fault report. It locates the user
 * when it opens; the alarm goes with the fix, kept where the fault report keeps its own.
 */
public class BaoJingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.base_framelayout);
        setTitle("事故报警");
        getSupportFragmentManager().beginTransaction().replace(R.id.base_frame, new BaoJingFragment()).commitAllowingStateLoss();
        startLocation();
    }

    /** Keeps the fix as BaoZhangFragment keeps the map's. */
    @Override
    public void onLocationChanged(AMapLocation location) {
        super.onLocationChanged(location);
        if (location != null && location.getErrorCode() == 0) {
            BaoZhangFragment.latitude = location.getLatitude() + "";
            BaoZhangFragment.longitude = location.getLongitude() + "";
            BaoZhangFragment.address = location.getAddress();
        }
    }
}
