/*
 * Lists news items with title, creation time and a picture loaded by Picasso, and opens a detail
 * screen when a row's content area is tapped. getView reuses rows through a NewsViewHolder stored
 * in the view tag. bindView fills that holder and attaches a listener that hands the item to
 * openNewsDetail. setNewsList can swap the whole list, after which attached views redraw.
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belrero.cst.NewsDetailsActivity1;
import com.belrero.cst.R;
import com.belrero.cst.bean.CompensateBean.DataBean.NewsBean;
import com.belrero.cst.common.ObjectListAdapter;

import java.util.List;

public class NewsAdapter extends ObjectListAdapter {
	private List<NewsBean> newsList;
	private LayoutInflater inflater;
	private Context context;

	public NewsAdapter(Context context,
			List<NewsBean> newsList) {
		this.newsList = newsList;
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * Replaces the list by reference. It must not be null, since getCount reads its size.
	 */
	public void setNewsList(List<NewsBean> newsList) {
		this.newsList = newsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NewsBean newsBean = newsList.get(position);
		NewsViewHolder holder;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.new_item_mainshow, null);
			holder = new NewsViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.tvTitle);
			holder.groupView = (TextView) convertView
					.findViewById(R.id.tv_group);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.picView = (ImageView) convertView
					.findViewById(R.id.ivPic);
			holder.contentLayout = (LinearLayout) convertView
					.findViewById(R.id.ll1);
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}
		bindView(holder, newsBean, position);
		return convertView;
	}

	/**
	 * Chooses what to send to NewsDetailsActivity1 from the content type. Type "1" passes the item
	 * id and "2" passes its URL, both under the "id" extra, with a "Type" extra saying which one
	 * it is. Any other type does nothing on tap.
	 */
	private void openNewsDetail(NewsBean newsBean) {
		if (newsBean.getContentType().equals("1")) {
			String id = newsBean.getId();
			Intent intent = new Intent();
			intent.setClass(context, NewsDetailsActivity1.class);
			intent.putExtra("id", id);
			intent.putExtra("Type", "1");
			context.startActivity(intent);
		} else if (newsBean.getContentType().equals("2")) {
			String url = newsBean.getUrl();
			Intent intent = new Intent();
			intent.setClass(context, NewsDetailsActivity1.class);
			intent.putExtra("id", url);
			intent.putExtra("Type", "2");
			context.startActivity(intent);
		}
	}

	static class NewsViewHolder {
		TextView titleView;
		TextView groupView;
		TextView timeView;
		ImageView picView;
		LinearLayout contentLayout;
	}

	private void bindView(NewsViewHolder holder, final NewsBean newsBean,
			final int position) {
		holder.titleView.setText(newsBean.getTitle());
		// Cleared on every bind so a recycled row never carries over text in the group view.
		holder.groupView.setText("");
		holder.timeView.setText(newsBean.getCreateTime());
		// Picasso ties the request to the ImageView, so on a recycled row this load replaces the
		// earlier one.
		Picasso.with(context).load(newsBean.getPic()).into(holder.picView);
		// The listener is reattached on each bind, so a recycled row opens the item it now shows.
		holder.contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openNewsDetail(newsBean);
			}
		});
	}

}
