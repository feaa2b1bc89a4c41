/*
 * Lists Message items as traffic entries with a status icon, a date, body text and an optional
 * thumbnail. The type given to the constructor chooses the icon: for the status type it depends on
 * the remark text, while the event and plan types each use one fixed icon. Rows are recycled
 * through a ViewHolder tag, and bindItem sets content and listeners again each time. Tapping the
 * body swaps between two text views that hold the same text. Tapping the thumbnail opens
 * EventDetailActivity with the message's fields.
 */
package com.belrero.cst.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrero.cst.EventDetailActivity;
import com.belrero.cst.R;
import com.belrero.cst.common.LocationConstants;
import com.belrero.cst.model.Message;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityUtil;
import com.belrero.util.StringUtil;
import com.belrero.widget.image.ImageLoadOptions;
import com.belrero.widget.image.BelreroImageView;

import java.util.List;

public class TrafficInfoAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Message> messages;
	/**
	 * Compared with LocationConstants TRAFFIC_STATUS, TRAFFIC_EVENT and TRAFFIC_PLAN. For any
	 * other value, bindItem sets no icon.
	 */
	private int type = 0;

	public TrafficInfoAdapter(Context context, List<Message> messages,
			int type) {
		this.messages = messages;
		this.inflater = LayoutInflater.from(context);
		this.type = type;
		this.context = context;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int arg0) {
		return messages.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		final Message entity = messages.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.item_trafficinfo, null);
			holder = new ViewHolder();
			holder.statusImage = (ImageView) view.findViewById(R.id.imgstatus);
			holder.contentView = (TextView) view
					.findViewById(R.id.tvtrafficcontent);
			holder.contentAltView = (TextView) view
					.findViewById(R.id.tvtrafficcontent1);
			holder.dateView = (TextView) view.findViewById(R.id.tvdate);
			holder.picView = (BelreroImageView) view.findViewById(R.id.imgPic);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		bindItem(holder, entity, position);
		return view;
	}

	private void bindItem(final ViewHolder holder, final Message item,
			int position) {
		// For the status type the remark is matched exactly against three fixed strings. Any other
		// remark leaves the icon unset in this call.
		String desc = item.getRemark();
		if (type == LocationConstants.TRAFFIC_STATUS) {
			if (desc.equals("畅通")) {
				holder.statusImage.setBackgroundResource(R.drawable.ic_traffic_ct);
			} else if (desc.equals("拥堵")) {
				holder.statusImage.setBackgroundResource(R.drawable.ic_traffic_yd);
			} else if (desc.equals("缓慢")) {
				holder.statusImage.setBackgroundResource(R.drawable.ic_traffic_hm);
			}
		} else if (type == LocationConstants.TRAFFIC_EVENT) {
			holder.statusImage.setBackgroundResource(R.drawable.ic_traffic_event);
		} else if (type == LocationConstants.TRAFFIC_PLAN) {
			holder.statusImage.setBackgroundResource(R.drawable.ic_traffic_plan);
		}
		holder.dateView.setText(StringUtil.formatDate(item.getOcctime()));
		holder.contentView.setText(item.getMessagebody());
		// Both views get the same body, so the tap toggle below changes only which one is visible.
		holder.contentAltView.setText(item.getMessagebody());
		if (!TextUtils.isEmpty(item.getImagepath())) {
			ImageLoadOptions option = new ImageLoadOptions();
			// The thumbnail is requested 50dp square, converted to pixels through DensityUtil for
			// the current screen.
			option.setWidth(DensityUtil.dipToPx(context, 50.0F));
			option.setHeight(DensityUtil.dipToPx(context, 50.0F));
			holder.picView.loadImage(item.getImagepath(), option);
			holder.picView.setVisibility(View.VISIBLE);
			holder.picView.setScaleEnable(false);
			// The listener is set only when a picture path exists. Without one, the view is GONE
			// and cannot be tapped.
			holder.picView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("tvtitle", item.getRemark());
					bundle.putString("tvtime", item.getOcctime());
					bundle.putString("tvcontent", item.getMessagebody());
					bundle.putString("imgPic", item.getImagepath());
					// This cast needs an Activity context; any other context throws
					// ClassCastException on tap.
					ActivityUtil.startActivityWithExtras((Activity) context,
							EventDetailActivity.class, bundle);
				}
			});
		} else {
			holder.picView.setVisibility(View.GONE);
		}

		// Tapping either text view hides it and shows its partner, so each tap switches to the
		// other view.
		holder.contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((TextView) arg0).setVisibility(View.GONE);
				holder.contentAltView.setVisibility(View.VISIBLE);
			}
		});

		holder.contentAltView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((TextView) arg0).setVisibility(View.GONE);
				holder.contentView.setVisibility(View.VISIBLE);
			}
		});
	}

	static class ViewHolder {
		ImageView statusImage;
		TextView contentView;
		TextView contentAltView;
		TextView dateView;
		BelreroImageView picView;
	}
}
