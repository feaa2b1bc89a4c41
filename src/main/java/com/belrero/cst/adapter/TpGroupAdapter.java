/*
 * Lists TPGroup entries, each row showing name, address, phone and postcode plus a map button and
 * a phone button. Rows are recycled through a ViewHolder in the view tag, so every text and
 * listener is set again on each bind to match the current group. The map button sends the group's
 * coordinates and details in a Bundle to GenalMapActivity. The phone button passes the number to
 * AppHelper.callHotline.
 */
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
import com.belrero.cst.model.TPGroup;
import com.belrero.util.ActivityUtil;

import java.util.List;

public class TpGroupAdapter extends BaseAdapter {

    private Context context;
    private List<TPGroup> groups;

    public TpGroupAdapter(Context context, List<TPGroup> groups) {
	this.context = context;
	this.groups = groups;
    }

    @Override
    public int getCount() {
	return groups.size();
    }

    @Override
    public Object getItem(int arg0) {
	return groups.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
	return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup paret) {
	// The final local is what the click listeners below capture, so each listener acts on the
	// group bound at this call.
	final TPGroup group = groups.get(position);

	ViewHolder holder = null;
	if (convertView == null) {
	    holder = new ViewHolder();
	    convertView = LayoutInflater.from(context).inflate(
		    R.layout.item_tpgroup, null);
	    holder.addressView = (TextView) convertView
		    .findViewById(R.id.tvAddress);
	    holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
	    holder.phoneView = (TextView) convertView.findViewById(R.id.tvPhone);
	    holder.postcodeView = (TextView) convertView
		    .findViewById(R.id.tvPostNo);
	    holder.mapButton = (Button) convertView.findViewById(R.id.btnToMap);
	    holder.phoneButton = (Button) convertView
		    .findViewById(R.id.btnPhone);

	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}

	// TextUtils.isEmpty treats null and "" alike, so in both cases the call action is removed.
	if (TextUtils.isEmpty(group.getPhone())) {
	    holder.phoneButton.setText("");
	    // A reused row drops the listener that called the group it showed before.
	    holder.phoneButton.setOnClickListener(null);
	} else {
	    holder.phoneButton.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    AppHelper.callHotline(context, group.getPhone());
		}
	    });
	}
	// The map listener is replaced on every bind, so a recycled row always opens the group it
	// currently shows.
	holder.mapButton.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Bundle bundle = new Bundle();
		bundle.putString("lat", group.getLatitude());
		bundle.putString("lon", group.getLongitude());
		bundle.putString("name", group.getName());
		bundle.putString("address", group.getAddress());
		bundle.putString("phone", group.getPhone());
		bundle.putString("maker", MarkerType.M001.getValue());
		// The cast needs the adapter to be built with an Activity context; any other context
		// throws ClassCastException when the button is tapped.
		ActivityUtil.startActivityWithExtras((Activity) context,
			GenalMapActivity.class, bundle);
	    }
	});
	holder.nameView.setText(group.getName());
	// With the "" prefix, a null phone or postcode is shown as the text "null" instead of
	// throwing.
	holder.phoneView.setText("" + group.getPhone());
	holder.postcodeView.setText("" + group.getPostcode());
	// The label is shown in black and the address after it in gray, both through Html.fromHtml.
	holder.addressView.setText(Html.fromHtml("<font color='black'>地址："
		+ "</font><font color='gray'>" + group.getAddress()
		+ "</font>"));
	return convertView;
    }

    class ViewHolder {
	TextView nameView;
	TextView addressView;
	TextView phoneView;
	TextView postcodeView;
	Button mapButton;
	Button phoneButton;
    }
}
