/*
 * A tabbed fragment pager whose page count and titles come from the titles array and whose
 * fragments come from FragmentFactory by position. FragmentPagerAdapter calls getItem only for
 * positions that have no fragment yet.
 */
package com.belrero.cst.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.belrero.cst.util.FragmentFactory;

public class BusinessNetAdapter extends FragmentPagerAdapter {
	private String[] titles;

	public BusinessNetAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}
	@Override
	public Fragment getItem(int position) {
		return FragmentFactory.createFragment(position);
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
