package com.belrero.cst.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.cst.GenalMapActivity;
import com.belrero.cst.R;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.MarkerType;
import com.belrero.cst.model.QuickPayPoint;
import com.belrero.util.ActivityUtil;

import java.util.List;

public class QuickPayPointAdapter extends BaseAdapter {

	private Context context;
	private List<QuickPayPoint> points;
	private MarkerType markerType;

	public QuickPayPointAdapter(Context context, List<QuickPayPoint> points, MarkerType markerType) {
		this.context = context;
		this.points = points;
		this.markerType = markerType;
	}

	@Override
	public int getCount() {
		return points.size();
	}

	@Override
	public Object getItem(int position) {
		return points.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final QuickPayPoint point = points.get(position);

		QuickPayHolder holder = null;
		if (convertView == null) {
			holder = new QuickPayHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_quickpay, null);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.tvAddress);
			holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
			holder.phoneView = (TextView) convertView
					.findViewById(R.id.tvPhone);
			holder.toMapButton = (Button) convertView
					.findViewById(R.id.btnToMap);
			holder.phoneButton = (Button) convertView
					.findViewById(R.id.btnPhone);
			convertView.setTag(holder);
		} else {
			holder = (QuickPayHolder) convertView.getTag();
		}
		// A null or empty phone blanks the phone text and installs a do-nothing listener. A
		// listener is set in both branches so that a recycled row drops a dialing listener left
		// over from an earlier item.
		if (TextUtils.isEmpty(point.getPhone())) {
			holder.phoneView.setText("");
			holder.phoneButton.setText("暂无电话");
			holder.phoneButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			holder.phoneView.setText("电话：" + point.getPhone());
			holder.phoneButton.setText("拨打电话");
			holder.phoneButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AppHelper.callHotline(context, point.getPhone());
				}
			});
		}
		holder.toMapButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The map screen receives the keys lat, lon, name, address, phone and maker, with
				// the point's values passed as strings without parsing.
				Bundle b = new Bundle();
				b.putString("lat", point.getLatitude());
				b.putString("lon", point.getLongitude());
				b.putString("name", point.getName());
				b.putString("address", point.getAddress());
				b.putString("phone", point.getPhone());
				b.putString("maker", markerType.getValue());
				// The cast requires the adapter to have been built with an Activity context.
				ActivityUtil
						.startActivityWithExtras((Activity) context,
								GenalMapActivity.class, b);
			}
		});
		holder.nameView.setText(point.getName());
		// The address is rendered as HTML so the label and the value get separate colors, and the
		// address text is inserted into the markup as is.
		holder.addressView.setText(Html.fromHtml("<font color='black'>地址：</font><font color='gray'>"+point.getAddress()+"</font>"));
		return convertView;
	}

	class QuickPayHolder {
		TextView nameView;
		TextView addressView;
		TextView phoneView;
		Button toMapButton;
		Button phoneButton;
	}

}
