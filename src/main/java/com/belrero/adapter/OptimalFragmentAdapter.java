package com.belrero.adapter;

import java.util.List;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.belrero.bean.FragmentInfo;

/**
 * Pages of fragments made from their classes and arguments; keeps the fragment of each page it
 * has shown, so the screen can reach the one on show.
 */
public class OptimalFragmentAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<FragmentInfo> pages;
    private final SparseArray<Fragment> shown = new SparseArray<Fragment>();

    public OptimalFragmentAdapter(Context context, FragmentManager manager, List<FragmentInfo> pages) {
        super(manager);
        this.context = context;
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        FragmentInfo page = pages.get(position);
        return Fragment.instantiate(context, page.getFragmentClass().getName(), page.getArgs());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        shown.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        shown.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The fragment of the page, or null when the page has not been made. */
    public Fragment getFragment(int position) {
        return shown.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
