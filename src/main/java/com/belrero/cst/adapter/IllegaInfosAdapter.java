/*
 * Lists violation records for one plate and turns the action label into a button for records that
 * can be handled. The constructor fixes the plate, mode, user and identity values used by the
 * click handlers; updateList replaces the records and the source value. getView recycles rows
 * through a tag holder, and bindView fills the text, picks which of the two labels shows and
 * attaches the click handler. Mode "1" opens the legal statement screen for a result, carrying the
 * record's details. Mode "0" opens the identification screen with the user's details.
 */
package com.belrero.cst.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrero.cst.IllegaIdentificationActivity;
import com.belrero.cst.LawShowActivity;
import com.belrero.cst.MainFingerActivity;
import com.belrero.cst.R;
import com.belrero.cst.model.IllegaInfos;
import com.belrero.util.ActivityUtil;

import java.util.List;

public class IllegaInfosAdapter extends BaseAdapter {

    private List<IllegaInfos> infos;
    private LayoutInflater inflater;
    private Context context;
    private Activity activity;
    /**
     * Plate number sent as "hphm" by both click paths.
     */
    private String plate;
    /**
     * Chooses the click target in bindView: "1" for the legal statement flow, "0" for
     * identification.
     */
    private String mode;
    private String userId;
    private String id;
    private String name;
    /**
     * Read when a click fires rather than when a row is bound, so an updateList call also affects
     * rows already on screen.
     */
    private String source;

    public IllegaInfosAdapter(Context context, List<IllegaInfos> infos, Activity activity, String plate,
                              String mode, String userId, String id, String name, String source) {
        this.infos = infos;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.plate = plate;
        this.mode = mode;
        this.userId = userId;
        this.id = id;
        this.name = name;
        this.source = source;
    }

    /**
     * The source changes together with the list because both come from the same query result.
     */
    public void updateList(List<IllegaInfos> infos, String source) {
        this.infos = infos;
        this.source = source;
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final IllegaInfos info = infos.get(position);
        InfosViewHolder holder;
        // Inflates and caches the eight text views only for a new row; recycled rows reuse the
        // holder from their tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_illegacarinfo2, null);
            holder = new InfosViewHolder();
            holder.tvKcjf = (TextView) convertView.findViewById(R.id.iq_text_kcjf);
            holder.tvFkje = (TextView) convertView.findViewById(R.id.iq_text_fkje);
            holder.tvTime = (TextView) convertView.findViewById(R.id.iq_text_wzsj);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.iq_text_wzdd);
            holder.tvDesp = (TextView) convertView.findViewById(R.id.iq_text_wztl);
            holder.tvSs = (TextView) convertView.findViewById(R.id.sldw);
            holder.tvNo = (TextView) convertView.findViewById(R.id.tv_nosheng);
            holder.tvLaw = (TextView) convertView.findViewById(R.id.tv_sheng);
            convertView.setTag(holder);
        } else {
            holder = (InfosViewHolder) convertView.getTag();
        }

        bindView(holder, info, position);
        return convertView;
    }


    static class InfosViewHolder {
        TextView tvKcjf;
        TextView tvFkje;
        TextView tvTime;
        TextView tvLocation;
        TextView tvDesp;
        TextView tvSs;
        TextView tvLaw;
        TextView tvNo;
    }

    /**
     * Points come from getWfjfs here; for example "2" gives "扣2分".
     */
    private void bindView(final InfosViewHolder mHolder, final IllegaInfos info, int position) {
        mHolder.tvKcjf.setText("扣" + info.getWfjfs() + "分");
        mHolder.tvFkje.setText("¥" + info.getFkje());
        mHolder.tvTime.setText(info.getWfsj());
        mHolder.tvLocation.setText(info.getWfdz());
        mHolder.tvDesp.setText(info.getViolateDetail());
        mHolder.tvSs.setText(info.getFxjgmc());
        // Only "1" counts as handleable. Both labels get an explicit visibility on every bind
        // because a recycled row may have been left in the opposite state.
        if (info.getIsCanDeal().equals("1")) {
            mHolder.tvLaw.setVisibility(View.VISIBLE);
            mHolder.tvNo.setVisibility(View.GONE);
            if (mode.equals("1")) {
                mHolder.tvLaw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context,
                                LawShowActivity.class);
                        // The statement text comes from a static field on MainFingerActivity, so
                        // it has to be set before this click.
                        intent.putExtra("url", MainFingerActivity.lawText);
                        intent.putExtra("title", "法律声明");
                        Bundle bundle = new Bundle();
                        bundle.putString("hphm", plate);
                        bundle.putString("xh", info.getXh());
                        bundle.putString("fkje", info.getFkje());
                        bundle.putString("wfjfs", info.getWfjfs());
                        bundle.putString("wfsj", info.getWfsj());
                        bundle.putString("wfdz", info.getWfdz());
                        bundle.putString("source", source);
                        bundle.putString("violate", info.getViolateDetail());
                        intent.putExtras(bundle);
                        // Request code 20001 lets the calling activity recognise this screen's
                        // result in onActivityResult.
                        activity.startActivityForResult(intent, 20001);
                        // Applies the push-left transition immediately after starting the screen,
                        // since a transition has to follow startActivity.
                        ActivityUtil.applyPushLeft(activity);
                    }
                });
            } else if (mode.equals("0")) {
                mHolder.tvLaw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starting from the activity means no new-task flag is needed here.
                        Intent intent = new Intent(activity, IllegaIdentificationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("userId", userId);
                        bundle.putString("hphm", plate);
                        bundle.putString("id", id);
                        bundle.putString("name", name);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                    }
                });
            }
        } else {
            mHolder.tvNo.setVisibility(View.VISIBLE);
            mHolder.tvLaw.setVisibility(View.GONE);
        }
    }
}
