/*
 * Lists news articles with title, group, publish date and picture, and opens the article detail
 * screen when a row is tapped. getView inflates a row once and keeps its views in a tag holder.
 * bindView fills them, asks Picasso to load the picture and attaches a click listener that passes
 * the article's title and id to NewsDetailsActivity. updateList swaps in a new list and redraws.
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.belrero.cst.NewsDetailsActivity;
import com.belrero.cst.R;
import com.belrero.cst.bean.NewsInfo;

import java.util.List;

public class NewsAdapter2 extends BaseAdapter {

    private List<NewsInfo.DataBean> news;
    private LayoutInflater inflater;
    private Context context;

    public NewsAdapter2(Context context, List<NewsInfo.DataBean> news) {
        this.news = news;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Holds the given list by reference; the adapter does not copy it.
     */
    public void updateList(List<NewsInfo.DataBean> news) {
        this.news = news;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return news.size();
    }

    @Override
    public Object getItem(int position) {
        return news.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final NewsInfo.DataBean bean = news.get(position);
        NewsViewHolder holder;
        // Inflates only when no recycled row is offered; otherwise the holder from the view tag
        // spares the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.new_item_mainshow, null);
            holder = new NewsViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tv_group = (TextView) convertView.findViewById(R.id.tv_group);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.faceImg = (ImageView) convertView.findViewById(R.id.ivPic);
            holder.ll = (LinearLayout) convertView.findViewById(R.id.ll1);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        bindView(holder, bean, position);
        return convertView;
    }

    static class NewsViewHolder {
        TextView title;
        TextView tv_group;
        TextView time;
        ImageView faceImg;
        LinearLayout ll;
    }

    /**
     * Sends the fixed title "详情" together with the article title and id, and nothing else.
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed from a non-Activity context.
     */
    private void openDetail(NewsInfo.DataBean bean) {
        Intent newintent = new Intent(context, NewsDetailsActivity.class);
        newintent.putExtra("title", "详情");
        newintent.putExtra("newstitle", bean.getArticle_title());
        newintent.putExtra("newsid", bean.getArticle_sid());
        newintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(newintent);
    }

    private void bindView(final NewsViewHolder mHolder, final NewsInfo.DataBean bean, int position) {
        mHolder.title.setText(bean.getArticle_title());
        mHolder.tv_group.setText(bean.getGroup_name());
        mHolder.time.setText(bean.getPutoutdate());
        // Picasso loads asynchronously and, for a recycled ImageView, replaces any earlier request
        // aimed at the same view.
        Picasso.with(context)
                .load(bean.getArticle_picture())
                .into(mHolder.faceImg);
        // A new listener is set on every bind so a recycled row opens the article it now shows,
        // not the one it showed before.
        mHolder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetail(bean);
            }
        });
    }
}
