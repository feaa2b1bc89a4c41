package com.belrero.cst.util;

import android.support.v4.app.Fragment;

import com.belrero.cst.fragments.DMVFragment1;
import com.belrero.cst.fragments.DrivingTestFragment1;
import com.belrero.cst.fragments.HospitalFragment1;
import com.belrero.cst.fragments.TPGroupFragment1;
import com.belrero.cst.fragments.TrafficPoliceParkFragment1;

/**
 * The pages of the service-points screen, in the order of its tabs: 大队分布, 处罚停车场, 体检医院,
 * 驾考考场, 车管所.
 */
public class FragmentFactory {

    public static Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new TPGroupFragment1();
            case 1:
                return new TrafficPoliceParkFragment1();
            case 2:
                return new HospitalFragment1();
            case 3:
                return new DrivingTestFragment1();
            case 4:
                return new DMVFragment1();
            default:
                throw new IllegalArgumentException("no page " + position);
        }
    }
}
