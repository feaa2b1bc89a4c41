package com.belrero.cst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cst.R;

import java.util.List;
import java.util.Map;

public class ParkAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> items;

	public ParkAdapter(Context context, List<Map<String, String>> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, String> map = items.get(position);
		ParkHolder holder = null;
		// A new row is inflated only when the list has none to recycle, and the holder saves
		// repeated findViewById lookups on later binds.
		if (convertView == null) {
			holder = new ParkHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_tppark, null);
			holder.statusView = (ImageView) convertView
					.findViewById(R.id.ivStatus);
			holder.roadView = (TextView) convertView.findViewById(R.id.tvRoad);
			convertView.setTag(holder);
		} else {
			holder = (ParkHolder) convertView.getTag();
		}
		holder.roadView.setText(map.get("name"));
		return convertView;
	}

	class ParkHolder {
		ImageView statusView;
		TextView roadView;
	}

}
