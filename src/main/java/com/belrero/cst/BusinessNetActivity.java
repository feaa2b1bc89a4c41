/*
 * Shows five service-location tabs: a TabLayout mirrors a ViewPager whose pages come from
 * BusinessNetAdapter, which is given the titles in tabTitles. All setup happens in onCreate: the
 * views are looked up first, then initViewPager wires the adapter, the pager and the tabs
 * together.
 */
package com.belrero.cst;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.belrero.cst.adapter.BusinessNetAdapter;
import com.belrero.cst.api.PoliceApi;
import com.belrero.cst.bean.NewsClassBean;
import com.belrero.cst.bean.NewsPublicBean;
import com.belrero.cst.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BusinessNetActivity extends BaseActivity {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private List<NewsClassBean.DataBean> classList;

    private PoliceApi newsService;
    private List<NewsPublicBean.DataBean> newsList = new ArrayList<NewsPublicBean.DataBean>();
    private int page = 1;// 初始化是第一页
    private boolean hasMore = true;
    /**
     * Handed to the adapter; the tab count and order follow this array.
     */
    String[] tabTitles = {"大队分布", "处罚停车场", "体检医院", "驾考考场", "车管所"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_businessnet);
        newsService = new PoliceApi(BusinessNetActivity.this);
        setTitle("办事网点");
        setRightBtn(null, 0);
        tabLayout = (TabLayout) findViewById(R.id.PagerSlidingTab);
        viewPager = (ViewPager) findViewById(R.id.viewpager_1);

        initViewPager();

    }

    private void initViewPager() {

        NewsClassBean classBean = new NewsClassBean();
        classList = new ArrayList<>();

        BusinessNetAdapter v4adapter = new BusinessNetAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(v4adapter);
        // A limit of 5 with five pages keeps every page alive once it is created, since no page is
        // more than four positions from the current one.
        viewPager.setOffscreenPageLimit(5);
        // Called after the adapter is set, so the tabs are built from its pages and page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

}
