/*
 * Hosts four traffic-info fragments in a ViewPager with tabs and sends the title bar's right
 * button to the fragment on screen. initViews builds one FragmentInfo per entry of
 * fragmentClasses, in array order, which fixes tab positions 0 to 3. showStopButton and
 * showPlayButton act only on pages other than 0, through the three-argument setRightBtn that this
 * class overrides. onRightClick looks up the current fragment by position and calls its toggle
 * method, so it depends on that order.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belrero.adapter.OptimalFragmentAdapter;
import com.belrero.bean.FragmentInfo;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.fragments.PushMessageFragment;
import com.belrero.cst.fragments.TrafficBroadcastFragment;
import com.belrero.cst.fragments.TrafficEventFragment;
import com.belrero.cst.fragments.TrafficPlanFragment;

import java.util.ArrayList;
import java.util.List;

public class TrafficInfoActivity extends BaseActivity {
    /**
     * The order sets page positions, and onRightClick's casts rely on it: index 1 must be
     * TrafficEventFragment, 2 TrafficPlanFragment and 3 TrafficBroadcastFragment.
     */
    Class<?>[] fragmentClasses = new Class<?>[]{PushMessageFragment.class, TrafficEventFragment.class, TrafficPlanFragment.class, TrafficBroadcastFragment.class};
    List<FragmentInfo> fragmentItems;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private OptimalFragmentAdapter pagerAdapter;
    private Fragment currentFragment;
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBaseContentLayout(R.layout.activity_trafficinfo);

        initViews();

    }

    // Intentionally empty: the right button with an icon is never shown on this screen
    @Override
    public void setRightBtn(String text, int resId, boolean visible) {
    }

    private void initViews() {
        setTitle("交管动态");
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.PagerTab);
        // With a limit of 3 on each side and only four pages, every page stays attached once
        // created, so getFragment can still return pages the user has left.
        viewPager.setOffscreenPageLimit(3);

        fragmentItems = new ArrayList<>();

        for (int i = 0; i < fragmentClasses.length; i++) {
            Bundle args = new Bundle();
            // Every page gets the same single argument.
            args.putString("dd", "dd");
            FragmentInfo fragmentInfo = new FragmentInfo(fragmentClasses[i], args);
            fragmentItems.add(fragmentInfo);
        }

        pagerAdapter = new OptimalFragmentAdapter(this, getSupportFragmentManager(), fragmentItems);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {
        // On page 0 the button is cleared through the two-argument setRightBtn, not the overridden
        // three-argument one; this runs before super.onResume.
        if (viewPager.getCurrentItem() == 0) {
            setRightBtn(null, 0);
        }
        super.onResume();
    }

    public void showStopButton() {
        if (viewPager.getCurrentItem() != 0)
            setRightBtn("", R.drawable.bg_v_stop, true);
    }

    public void showPlayButton() {
        if (viewPager.getCurrentItem() != 0)
            setRightBtn("", R.drawable.bg_v_play, true);
    }

    @Override
    protected void onRightClick(View view) {
        currentPosition = viewPager.getCurrentItem();
        // getFragment may return null for a page the adapter has not created yet, which is why
        // each branch checks for null.
        currentFragment = pagerAdapter.getFragment(currentPosition);
        // Page 0 has no action, so a click on it does nothing.
        if (currentPosition == 3 && currentFragment != null) {
            ((TrafficBroadcastFragment) currentFragment).togglePlayback();
        }
        if (currentPosition == 2 && currentFragment != null) {
            ((TrafficPlanFragment) currentFragment).togglePlay();
        }
        if (currentPosition == 1 && currentFragment != null) {
            ((TrafficEventFragment) currentFragment).togglePlayback();
        }
    }
}
