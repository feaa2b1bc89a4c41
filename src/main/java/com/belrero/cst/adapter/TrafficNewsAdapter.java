/*
 * Lists TrafficNew items with publish date, title and a thumbnail. An item with no feature image
 * shows a bundled no-picture image instead. Rows are recycled through a ViewHolder tag, and
 * bindItem sets text, image and listeners again for the current item. Tapping the picture or
 * either title view calls openNews, which starts TrafficNewsActivity with the item's news id.
 * Tapping a title also swaps which of the two title views is visible.
 */
package com.belrero.cst.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cst.R;
import com.belrero.cst.TrafficNewsActivity;
import com.belrero.cst.model.TrafficNew;
import com.belrero.util.ActivityUtil;
import com.belrero.util.DensityUtil;
import com.belrero.util.StringUtil;
import com.belrero.widget.image.ImageLoadOptions;
import com.belrero.widget.image.BelreroImageView;

import java.util.List;

public class TrafficNewsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<TrafficNew> news;

	public TrafficNewsAdapter(Context context, List<TrafficNew> news) {
		this.news = news;
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return news.size();
	}

	@Override
	public Object getItem(int arg0) {
		return news.get(arg0);
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		final TrafficNew item = news.get(position);
		if (view == null) {
			view = inflater.inflate(R.layout.item_trafficnew, null);
			holder = new ViewHolder();
			holder.titleView = (TextView) view
					.findViewById(R.id.tvtrafficcontent);
			holder.titleAltView = (TextView) view
					.findViewById(R.id.tvtrafficcontent1);
			holder.dateView = (TextView) view.findViewById(R.id.tvdate);
			holder.picView = (BelreroImageView) view.findViewById(R.id.imgPic);
			// Scaling is turned off once, when the row is created. The setting belongs to the
			// view, so it stays in place when the row is recycled.
			holder.picView.setScaleEnable(false);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		bindItem(holder, item, position);
		return view;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that is not an Activity.
	 * applyPushLeft still casts the context to Activity, so the adapter needs an Activity context.
	 */
	private void openNews(TrafficNew item) {
		Intent intent = new Intent(context, TrafficNewsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("newsid", item.getNewsid());
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		ActivityUtil.applyPushLeft((Activity) context);
	}

	private void bindItem(final ViewHolder holder, final TrafficNew item,
			int position) {
		holder.dateView.setText(StringUtil.formatDate(item.getPublishtime()));
		holder.titleView.setText(item.getNewstitle());
		holder.titleAltView.setText(item.getNewstitle());
		// isEmpty treats null and "" alike, and both fall back to the bundled image.
		if (!TextUtils.isEmpty(item.getFeatureimage())) {
			ImageLoadOptions option = new ImageLoadOptions();
			option.setWidth(DensityUtil.dipToPx(context, 50.0F));
			option.setHeight(DensityUtil.dipToPx(context, 50.0F));
			holder.picView.loadImage(item.getFeatureimage(), option);
			holder.picView.setVisibility(View.VISIBLE);
		} else {
			// The picture is made visible in both branches, so a row always shows an image.
			holder.picView.setVisibility(View.VISIBLE);
			holder.picView.loadResource(R.drawable.ic_nopic);
		}
		// Listeners are rebound on every bind, so a recycled row opens the item it currently
		// shows.
		holder.picView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openNews(item);
			}
		});
		holder.titleView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				((TextView) view).setVisibility(View.GONE);
				holder.titleAltView.setVisibility(View.VISIBLE);
				openNews(item);
			}
		});
		holder.titleAltView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				((TextView) view).setVisibility(View.GONE);
				holder.titleView.setVisibility(View.VISIBLE);
				openNews(item);
			}
		});
	}

	static class ViewHolder {
		TextView titleView;
		TextView titleAltView;
		TextView dateView;
		BelreroImageView picView;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
}
