/*
 * Shows four query screens as swipeable tabs and keeps the screen title in step with the selected
 * tab. initViews builds one FragmentInfo per fragment class, passes them with pageTitles to the
 * adapter, attaches the adapter to the pager and links the tab indicator to that pager.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.belrero.adapter.OptimalTabPageIndicatorFragmentAdapter;
import com.belrero.bean.FragmentInfo;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.fragments.CarInfoQueryFragment;
import com.belrero.cst.fragments.DrivingLicenseQueryFragment;
import com.belrero.cst.fragments.DrivingTestQueryFragment;
import com.belrero.cst.fragments.IllegalQueryFragment;
import com.belrero.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Four query tabs in a ViewPager. The screen title follows the selected tab.
 */
public class QueryInformationActivity extends BaseActivity {

    ViewPager viewPager;
    TabPageIndicator tabIndicator;
    OptimalTabPageIndicatorFragmentAdapter pagerAdapter;

    /**
     * Parallel to fragmentClasses: the title at index i labels the tab of the fragment at index i,
     * so both arrays must keep the same length and order.
     */
    String[] pageTitles = {"违章查询", "车辆查询", "驾照查询", "成绩查询"};
    Class<?>[] fragmentClasses = {IllegalQueryFragment.class,
            CarInfoQueryFragment.class, DrivingLicenseQueryFragment.class, DrivingTestQueryFragment.class};
    List<FragmentInfo> tabBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_queryinformation);
        initViews();

    }

    private void initViews() {
        // Matches pageTitles[0], since the pager starts on the first page.
        setTitle("违章查询");
        tabIndicator = (TabPageIndicator) findViewById(R.id.query_indicator);
        viewPager = (ViewPager) findViewById(R.id.query_pager);
        // With four pages, a limit of 3 covers every other page, so all fragments stay alive and
        // keep their state while the user switches tabs.
        viewPager.setOffscreenPageLimit(3);
        tabBeans = new ArrayList<FragmentInfo>();
        for (int i = 0; i < fragmentClasses.length; i++) {
            Bundle bundle = new Bundle();
            // Every fragment receives the same bundle entry.
            bundle.putString("dd", "dd");
            FragmentInfo fragmentInfo = new FragmentInfo(fragmentClasses[i], bundle);
            tabBeans.add(fragmentInfo);
        }

        pagerAdapter = new OptimalTabPageIndicatorFragmentAdapter(this,
                getSupportFragmentManager(), tabBeans, pageTitles);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                // The selected index picks the title, e.g. the third tab, index 2, sets 驾照查询.
                setTitle(pageTitles[index]);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

}
