package com.belrero.cst.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cst.R;

import java.util.List;
import java.util.Map;

public class VmsRoadAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> items;

	public VmsRoadAdapter(Context context, List<Map<String, String>> list) {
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
		VmsRoadHolder holder = null;
		if (convertView == null) {
			holder = new VmsRoadHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_vmsroad, null);
			holder.statusView = (ImageView) convertView
					.findViewById(R.id.ivStatus);
			holder.roadView = (TextView) convertView.findViewById(R.id.tvRoad);
			convertView.setTag(holder);
		} else {
			holder = (VmsRoadHolder) convertView.getTag();
		}
		// Only the string "1" shows the image. Other values make it INVISIBLE, which keeps its
		// space so road names stay aligned across rows.
		if(map.get("pic").equals("1")){
			// The drawable is decoded into a new Bitmap on each bind of a highlighted row rather
			// than cached.
			holder.statusView.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_point_blue1)) ;
			holder.statusView.setVisibility(View.VISIBLE);
		}else{
			holder.statusView.setVisibility(View.INVISIBLE);
		}
		holder.roadView.setText(map.get("name"));
		return convertView;
	}

	class VmsRoadHolder {
		ImageView statusView;
		TextView roadView;
	}

}
