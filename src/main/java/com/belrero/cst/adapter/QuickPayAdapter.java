/*
 * Lists quick-pay points, showing each one's name, address and phone number in a row. Each row has
 * a call button and a map button. Rows are recycled through a tag holder, so every call to getView
 * rewrites the text and listeners that differ between points, keeping a reused row from carrying
 * over the previous point's state. The map button opens a map screen and passes the point's fields
 * in a Bundle, which requires the constructor's context to be an Activity.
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
import com.belrero.cst.model.QuickPayPoint;
import com.belrero.util.ActivityUtil;

import java.util.List;

public class QuickPayAdapter extends BaseAdapter {

    /**
     * Held by reference. A null list makes `getCount` throw.
     */
    private List<QuickPayPoint> payPoints ;

    private Context context ;
    public QuickPayAdapter(Context context,List<QuickPayPoint> residences){
        this.context = context ;
        this.payPoints = residences;
    }


    class QuickPayHolder {
        TextView nameView ;
        TextView addressView ;
        TextView phoneView ;
        Button phoneButton ;
        /**
         * Keeps the call button's original layout text. Empty-phone rows overwrite it, and rows
         * that do have a phone restore it when reused.
         */
        CharSequence phoneLabel ;
        Button mapButton;
    }

    @Override
    public int getCount() {

        return payPoints.size();
    }

    @Override
    public Object getItem(int position) {

        return payPoints.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final QuickPayPoint point = payPoints.get(position);
        QuickPayHolder holder;
        if (convertView == null) {
            holder = new QuickPayHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_quickpay, null);
            holder.addressView = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvName);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tvPhone) ;
            holder.mapButton = (Button) convertView.findViewById(R.id.btnToMap);
            holder.phoneButton = (Button) convertView.findViewById(R.id.btnPhone);
            holder.phoneLabel = holder.phoneButton.getText();
            convertView.setTag(holder);

        } else {
            holder = (QuickPayHolder) convertView.getTag();
        }

        // With no phone, the button shows a placeholder and its listener is cleared, so a recycled
        // row cannot dial the number of the point it showed before.
        if(TextUtils.isEmpty(point.getPhone())){
            holder.phoneButton.setText("暂无电话");
            holder.phoneButton.setOnClickListener(null);
            holder.phoneView.setText("");
        }else{
            holder.phoneButton.setText(holder.phoneLabel);
            holder.phoneView.setText("电话："+point.getPhone());
            // The listener captures the final `point` for this bind, so a tap dials the number of
            // the row's current point.
            holder.phoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppHelper.callHotline(context,point.getPhone());
                }
            });
        }

        // The Bundle keys "lat", "lon", "name", "address", "phone" and "maker" are what the map
        // screen reads. "maker" carries the `MarkerType.M003` value. The `(Activity)` cast throws
        // if the adapter was built with a non-Activity context.
        holder.mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("lat",point.getLatitude());
                bundle.putString("lon", point.getLongitude());
                bundle.putString("name",point.getName());
                bundle.putString("address",point.getAddress());
                bundle.putString("phone",point.getPhone());
                bundle.putString("maker", MarkerType.M003.getValue());
                ActivityUtil.startActivityWithExtras((Activity)context, GenalMapActivity.class, bundle);

            }
        });
        holder.nameView.setText(point.getName());

        // The address label is drawn in black and the address in gray through inline HTML. The
        // address text is concatenated in as-is, without escaping.
        holder.addressView.setText(Html.fromHtml("<font color='black'>地址："+"</font><font color='gray'>"+point.getAddress()+"</font>"));


        return convertView;
    }
}
