/*
 * Pager adapter with one tab per news class. The constructor copies titles and class ids from the
 * beans into two lists at matching indexes. The titles supply the tab count and labels, and
 * NewsFragmentFactory builds each page's fragment from the class id at its position.
 */
package com.belrero.cst.newswidget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.belrero.cst.bean.NewsClassBean;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles = new ArrayList<>();
    private List<String> classIds = new ArrayList<>();
    public MainPagerAdapter(FragmentManager fm, List<NewsClassBean.DataBean> classBeans) {
        super(fm);
        for (int i = 0;i < classBeans.size();i++){
            titles.add(classBeans.get(i).getClassName());
            classIds.add(classBeans.get(i).getClassId());
        }
    }

    /**
     * Left empty, so FragmentPagerAdapter's own primary-item handling is not run.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public Fragment getItem(int position) {
        return NewsFragmentFactory.createFragment(position,classIds);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
