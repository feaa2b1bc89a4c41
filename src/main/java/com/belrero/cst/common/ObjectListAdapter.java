/*
 * Abstract list adapter over an in-memory list of objects. getCount and getItem read the list,
 * addItems and clearItems change it, and subclasses supply the row views.
 */
package com.belrero.cst.common;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ObjectListAdapter extends BaseAdapter {

	private List<Object> items = new ArrayList<Object>();

	private Activity activity;

	private int limit = 5;

	protected final String tag = getClass().getSimpleName();

	public ObjectListAdapter() {
		this(null);
	}

	public ObjectListAdapter(Activity activity) {
		this(activity, 5);
	}

	public ObjectListAdapter(Activity activity, int limit) {
		this.activity = activity;
		this.limit = limit;

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end return null instead of raising an index exception.
		if (position < items.size())
			return items.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the ID, so IDs do not follow items across clearItems.
		return position;
	}

	/**
	 * 添加数据
	 */
	public boolean addItems(Collection<? extends Object> collection) {
		// Appends in collection order. This method does not call notifyDataSetChanged itself.
		return items.addAll(collection);
	}

	/**
	 * 清空数据
	 */
	public void clearItems() {
		items.clear();
	}
}
