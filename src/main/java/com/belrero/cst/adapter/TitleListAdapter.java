/*
 * Shows one text row for each map in the list, taking the row text from the map's "title" entry.
 * Rows are recycled with a ViewHolder kept in the view tag, so findViewById runs only when a row
 * is first inflated.
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cst.R;

import java.util.List;
import java.util.Map;

public class TitleListAdapter extends BaseAdapter {

	private List<Map<String, Object>> items;
	private Context context;
	private LayoutInflater inflater;

	public TitleListAdapter(Context context, List<Map<String, Object>> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if (view == null) {
			// The inflater comes from the parent's context at first inflation, not from the
			// context given to the constructor.
			inflater = LayoutInflater.from(parent.getContext());
			view = inflater.inflate(R.layout.listview_item, null, false);
			holder = new ViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.title);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The "title" entry must be non-null for toString(). Any object type is accepted and is
		// shown in its string form.
		String title = items.get(position).get("title").toString();
		holder.titleView.setText(title);
		return view;
	}

	static class ViewHolder {
		public TextView titleView;
	}
}
