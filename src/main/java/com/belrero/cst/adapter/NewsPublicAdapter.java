/*
 * A text-only list of public notices showing date, title and group name. The constructor's list is
 * kept by reference and refresh only calls notifyDataSetChanged. Callers therefore change that
 * list in place and then call refresh. getView reuses rows through a holder kept in the view tag.
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cst.R;
import com.belrero.cst.bean.NewsPublicBean;

import java.util.ArrayList;
import java.util.List;

public class NewsPublicAdapter extends BaseAdapter {
    /**
     * The initial empty list is replaced by the constructor's argument.
     */
    private List<NewsPublicBean.DataBean> items = new ArrayList<>();
    private Context context;

    public NewsPublicAdapter(Context context, List<NewsPublicBean.DataBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Does not reload any data; it only redraws from the current list contents.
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
        final NewsPublicBean.DataBean bean = items.get(position);
        NewsPublicViewHolder holder = null;
        // Inflates only when no recycled view is offered; the holder in the tag saves three view
        // lookups on each bind.
        if (null == convertView) {
            holder = new NewsPublicViewHolder();
            convertView = View.inflate(context, R.layout.item_news_public, null);
            holder.title = (TextView) convertView.findViewById(R.id.news_title);
            holder.time = (TextView) convertView.findViewById(R.id.news_time);
            holder.jicheng = (TextView) convertView.findViewById(R.id.tv_jiceng);
            convertView.setTag(holder);
        } else {
            holder = (NewsPublicViewHolder) convertView.getTag();
        }
        bindView(holder, bean, position);
        return convertView;
    }

    static class NewsPublicViewHolder {
        TextView title;
        TextView time;
        TextView jicheng;
    }

    /**
     * Binds plain text only and sets no listeners, so rows get no click behaviour from this
     * adapter.
     */
    private void bindView(NewsPublicViewHolder mHolder, NewsPublicBean.DataBean bean, final int position) {
        mHolder.time.setText(bean.getPutoutdate());
        mHolder.title.setText(bean.getArticle_title());
        mHolder.jicheng.setText(bean.getGroup_name());
    }
}
