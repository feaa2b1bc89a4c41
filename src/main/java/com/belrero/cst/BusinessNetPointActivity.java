/*
 * Hosts a tabbed pager of fragment pages and keeps the screen title in step with the selected
 * page. Each entry in titles is paired by index with an entry in fragmentClasses. onCreate sets
 * the layout, then initView builds one FragmentInfo per class and hands the list and the titles to
 * the adapter. It then links the pager to the indicator and registers a page listener on the
 * indicator. The two arrays must keep the same length and order, because one position indexes
 * both.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.belrero.adapter.OptimalTabPageIndicatorFragmentAdapter;
import com.belrero.bean.FragmentInfo;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.fragments.DMVFragment;
import com.belrero.cst.fragments.DetachmentFragment;
import com.belrero.cst.fragments.DrivingTestFragment;
import com.belrero.cst.fragments.HospitalFragment;
import com.belrero.cst.fragments.QuickPayFragment;
import com.belrero.cst.fragments.TPGroupFragment;
import com.belrero.cst.fragments.TrafficPoliceParkFragment;
import com.belrero.widget.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class BusinessNetPointActivity extends BaseActivity {

    ViewPager viewPager;

    TabPageIndicator indicator;

    List<FragmentInfo> tabItems;

    OptimalTabPageIndicatorFragmentAdapter adapter;

    /**
     * Tab titles: index i labels the page built from fragmentClasses[i], and onPageSelected reads
     * this array by pager position.
     */
    String[] titles = {"快处快赔点", "大队分布", "中队分布", "处罚停车场", "体检医院", "驾考考场", "车管所"};

    Class<?>[] fragmentClasses = {QuickPayFragment.class, TPGroupFragment.class, DetachmentFragment.class, TrafficPoliceParkFragment.class, HospitalFragment.class, DrivingTestFragment.class, DMVFragment.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_businessnetpoint);
        initView();
    }

    private void initView() {
        // The first page is the one shown at start, so the title is set from index 0 before any
        // page change is reported.
        setTitle(titles[0]);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // Keeps up to three pages on each side of the current one alive, so switching among nearby
        // tabs does not rebuild their fragments.
        viewPager.setOffscreenPageLimit(3);
        tabItems = new ArrayList<FragmentInfo>();
        for (int i = 0; i < fragmentClasses.length; i++) {
            Bundle bundle = new Bundle();
            // Each fragment gets its own Bundle holding one fixed string entry.
            bundle.putString("dd", "dd");
            FragmentInfo fragmentInfo = new FragmentInfo(fragmentClasses[i], bundle);
            tabItems.add(fragmentInfo);
        }
        adapter = new OptimalTabPageIndicatorFragmentAdapter(this, getSupportFragmentManager(), tabItems, titles);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // The listener is registered on the indicator after setViewPager has linked it to the
        // pager. Only onPageSelected acts, setting the title to the matching entry of titles.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setTitle(titles[position]);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
