/*
 * Binds a list of string maps to road rows, each showing a "name" and a "num" text. getView
 * inflates item_cctvroad only when there is no recycled row, keeps the row's two TextViews in a
 * holder stored as the view tag, then colors both texts by the row's "pic" value before setting
 * them. The list is held by reference, so callers change what shows by editing it and notifying
 * the adapter.
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cst.R;

import java.util.List;
import java.util.Map;

public class CctvRoadAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> items;

	public CctvRoadAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> map = items.get(position);
		CctvRoadHolder holder = null;
		if (convertView == null) {
			holder = new CctvRoadHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_cctvroad, null);
			holder.roadView = (TextView) convertView.findViewById(R.id.tvRoad);
			holder.numView = (TextView) convertView.findViewById(R.id.tvNum);
			convertView.setTag(holder);
		} else {
			holder = (CctvRoadHolder) convertView.getTag();
		}
		// Only the exact string "1" selects the highlight color, and every other value falls to
		// gray. Both branches set both colors so that a recycled row never keeps the previous
		// item's color.
		if(map.get("pic").equals("1")){
			holder.roadView.setTextColor(Color.parseColor("#12B6D2"));
			holder.numView.setTextColor(Color.parseColor("#12B6D2"));
		}else{
			holder.roadView.setTextColor(Color.parseColor("#999999"));
			holder.numView.setTextColor(Color.parseColor("#999999"));
		}
		holder.roadView.setText(map.get("name"));
		holder.numView.setText(map.get("num"));
		return convertView;
	}

	class CctvRoadHolder {
		TextView roadView;
		TextView numView;
	}

}
