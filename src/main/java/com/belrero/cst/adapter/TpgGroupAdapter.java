/*
 * Shows one row per Detachment record, with its name and address and a button that opens
 * GenalMapActivity for that record. getView recycles rows through a Holder tag and rebinds the
 * text and click listeners for the current position on each call. The postcode view is hidden when
 * a row is first created, and the phone text and phone button are hidden on every bind. Only the
 * name, address and map button stay visible, even though text is still set on the hidden views.
 */
package com.belrero.cst.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belrero.cst.GenalMapActivity;
import com.belrero.cst.R;
import com.belrero.cst.common.AppHelper;
import com.belrero.cst.common.MarkerType;
import com.belrero.cst.model.Detachment;
import com.belrero.util.ActivityUtil;

import java.util.List;

public class TpgGroupAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept by reference; getCount and getView read it directly.
     */
    private List<Detachment> detachments;

    public TpgGroupAdapter(Context context, List<Detachment> detachments) {
        this.context = context;
        this.detachments = detachments;
    }

    @Override
    public int getCount() {
        return detachments.size();
    }

    @Override
    public Object getItem(int position) {
        return detachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay tied to a record if the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Detachment detachment = detachments.get(position);

        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tpgroup, null);

            holder.address = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.name = (TextView) convertView.findViewById(R.id.tvName);
            holder.phone = (TextView) convertView.findViewById(R.id.tvPhone);
            holder.postNo = (TextView) convertView.findViewById(R.id.tvPostNo);
            // Hidden once at creation. Nothing here shows it again, so recycled rows keep it
            // hidden.
            holder.postNo.setVisibility(View.GONE);
            holder.mapButton = (Button) convertView.findViewById(R.id.btnToMap);
            holder.phoneButton = (Button) convertView.findViewById(R.id.btnPhone);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // TextUtils.isEmpty treats both null and "" as empty. In that case the button gets a
        // placeholder label instead of a new listener.
        if (TextUtils.isEmpty(detachment.getPhone())) {
            holder.phoneButton.setText("暂无电话");
        } else {
            holder.phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppHelper.callHotline(context, detachment.getPhone());
                }
            });
        }
        // A new listener is attached on every bind, so a recycled row opens the map for its
        // current record.
        holder.mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record's fields are passed as strings under fixed keys, plus a marker type
                // value under "maker". The receiving screen must use these exact key spellings.
                Bundle extras = new Bundle();
                extras.putString("lat", detachment.getLatitude());
                extras.putString("lon", detachment.getLongitude());
                extras.putString("name", detachment.getName());
                extras.putString("address", detachment.getAddress());
                extras.putString("phone", detachment.getPhone());
                extras.putString("maker", MarkerType.M002.getValue());
                // The cast requires the adapter to be built with an Activity context; any other
                // Context makes this click throw ClassCastException.
                ActivityUtil.startActivityWithExtras((Activity) context, GenalMapActivity.class, extras);
            }
        });
        holder.phone.setVisibility(View.GONE);
        holder.phoneButton.setVisibility(View.GONE);
        holder.name.setText(detachment.getName());
        holder.phone.setText("电话：" + detachment.getPhone());
        holder.postNo.setText("邮编：" + detachment.getPostcode());
        // Html.fromHtml colours the "地址：" label black and the address gray within a single
        // TextView. The address is inserted unescaped, so any markup it contains is interpreted.
        holder.address.setText(Html.fromHtml("<font color='black'>地址：</font><font color='gray'>" + detachment.getAddress()
                + "</font>"));
        return convertView;
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter. It caches the
     * row's child views for reuse.
     */
    class Holder {

        TextView address;
        TextView name;
        TextView phone;
        TextView postNo;
        Button phoneButton;
        Button mapButton;
    }

}
