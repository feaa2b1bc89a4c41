/*
 * Lists items with a title, creation time and picture. Rows are recycled through a tag holder.
 * bindView sets both texts and has Picasso load the picture, showing a default photo while loading
 * and when loading fails. The caller's list is held by reference and refresh only redraws from it,
 * so callers change the list in place before calling refresh.
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belrero.cst.R;
import com.belrero.cst.bean.PoliceHeadBean;

import java.util.ArrayList;
import java.util.List;

public class PoliceHeadAdapter extends BaseAdapter {
    private List<PoliceHeadBean.DataBean> items = new ArrayList<>();
    private Context context;

    public PoliceHeadAdapter(Context context, List<PoliceHeadBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only notifies the list view; it fetches nothing.
     */
    public void refresh() {
        this.notifyDataSetChanged();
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
        final PoliceHeadBean.DataBean bean = items.get(position);
        PoliceHeadViewHolder holder = null;
        // A new row is inflated and its three views cached only when no recycled view is offered.
        if (null == convertView) {
            holder = new PoliceHeadViewHolder();
            convertView = View.inflate(context, R.layout.item_news_compensate, null);
            holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.faceImg = (ImageView) convertView.findViewById(R.id.ivPic);
            convertView.setTag(holder);
        } else {
            holder = (PoliceHeadViewHolder) convertView.getTag();
        }
        bindView(holder, bean, position);
        return convertView;
    }

    static class PoliceHeadViewHolder {
        TextView title;
        TextView time;
        ImageView faceImg;
    }

    private void bindView(PoliceHeadViewHolder mHolder, PoliceHeadBean.DataBean bean, final int position) {
        mHolder.time.setText(bean.getCreateTime());
        mHolder.title.setText(bean.getTitle());
        // Because the same default drawable is both placeholder and error image, a recycled row
        // shows it rather than the previous item's picture while the new one loads, and keeps it
        // if the load fails.
        Picasso.with(context)
                .load(bean.getPic())
                .placeholder(R.drawable.icon_photo_default)
                .error(R.drawable.icon_photo_default)
                .into(mHolder.faceImg);
    }
}
