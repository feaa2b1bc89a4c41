/*
 * Feeds a ListView with one row per traffic violation record. getView inflates a row once and
 * caches its text views in a holder stored in the view tag. bindView then writes points, fine,
 * time, place and description from the IllegaInfo at that position. updateList swaps the backing
 * list and triggers a redraw, so the adapter shows whatever list it was last handed.
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cst.R;
import com.belrero.cst.model.IllegaInfo;

import java.util.List;

public class IllegaInfoAdapter extends BaseAdapter {

    private List<IllegaInfo> infos;
    private LayoutInflater inflater;
    private Context context;

    public IllegaInfoAdapter(Context context, List<IllegaInfo> infos) {
        this.infos = infos;
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes to that list
     * appear after the next notify.
     */
    public void updateList(List<IllegaInfo> infos) {
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    /**
     * Row ids are just positions, so they do not stay stable across updates.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final IllegaInfo info = infos.get(position);
        InfoViewHolder holder;
        // A null convertView means there is no recycled row; otherwise the holder in its tag is
        // reused and the view lookups are skipped.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_illegacarinfo, null);
            holder = new InfoViewHolder();
            holder.tvKcjf = (TextView) convertView.findViewById(R.id.iq_text_kcjf);
            holder.tvFkje = (TextView) convertView.findViewById(R.id.iq_text_fkje);
            holder.tvTime = (TextView) convertView.findViewById(R.id.iq_text_wzsj);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.iq_text_wzdd);
            holder.tvDesp = (TextView) convertView.findViewById(R.id.iq_text_wztl);
            convertView.setTag(holder);
        } else {
            holder = (InfoViewHolder) convertView.getTag();
        }

        bindView(holder, info, position);
        return convertView;
    }


    static class InfoViewHolder {
        TextView tvKcjf;
        TextView tvFkje;
        TextView tvTime;
        TextView tvLocation;
        TextView tvDesp;
    }

    /**
     * Each call overwrites every field, so no text from a recycled row survives; for example wfjf
     * 3 and fkje 200 give "扣3分" and "¥200".
     */
    private void bindView(final InfoViewHolder mHolder, final IllegaInfo info, int position) {
        mHolder.tvKcjf.setText("扣" + info.getWfjf() + "分");
        mHolder.tvFkje.setText("¥" + info.getFkje());
        mHolder.tvTime.setText(info.getWfsj());
        mHolder.tvLocation.setText(info.getWfdz());
        // Joins the penalty basis and the violation content with a single space.
        mHolder.tvDesp.setText(info.getCfyj() + " " + info.getContent());
    }
}
