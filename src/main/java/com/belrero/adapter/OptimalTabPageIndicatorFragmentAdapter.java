package com.belrero.adapter;

import java.util.List;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.belrero.bean.FragmentInfo;

/** Fragment pages with the titles their tab indicator shows. */
public class OptimalTabPageIndicatorFragmentAdapter extends OptimalFragmentAdapter {

    private final String[] titles;

    public OptimalTabPageIndicatorFragmentAdapter(Context context, FragmentManager manager,
            List<FragmentInfo> pages, String[] titles) {
        super(context, manager, pages);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
