/*
 * Backs a list of driving-related places (DrvingBean.DataBean) with recycled row views that show
 * each entry's name and address. getView reuses a convertView when one is supplied; otherwise it
 * inflates the row and caches the child views in a DrivingHolder stored as the view's tag.
 * bindItem then fills the text and attaches two click handlers. Both handlers open DrvingMap: the
 * map button sends the tapped entry as a one-element list under "mList", and the navigation button
 * sends that entry's longitude and latitude strings under "lon" and "lat".
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrero.cst.DrvingMap;
import com.belrero.cst.R;
import com.belrero.cst.bean.DrvingBean;
import com.belrero.cst.common.ObjectListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DrivingListAdapter extends ObjectListAdapter {
    /**
     * Every map-button click reuses this list, clearing it and adding only the tapped entry, so
     * DrvingMap always receives exactly one item under "mList".
     */
    private List<DrvingBean.DataBean> selectedItems =new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list is kept by reference, so later changes to it show up in getCount and
     * getView once the list is redrawn.
     */
    private List<DrvingBean.DataBean> items ;

    public DrivingListAdapter(Context context, List<DrvingBean.DataBean> list){
        items = list;
        inflater = LayoutInflater.from(context);
        this.context=context;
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
    public View getView(final int position, View arg1, ViewGroup arg2) {
        final DrivingHolder holder;
        final DrvingBean.DataBean bean =items.get(position);

        // A null view means there is no row to recycle, so the row is inflated and its children
        // are looked up once. Recycled rows take the holder already stored in their tag.
        if (arg1 == null) {
            arg1 = inflater.inflate(R.layout.item_drving_list, null);
            holder = new DrivingHolder();
            holder.title=(TextView) arg1.findViewById(R.id.tv_map_com_head);
            holder.address=(TextView) arg1.findViewById(R.id.tv_map_com_site);
            holder.mapLayout=(LinearLayout) arg1.findViewById(R.id.ll_map_map);
            holder.navLayout=(LinearLayout) arg1.findViewById(R.id.ll_map_daohang);
            arg1.setTag(holder);
        } else {
            holder = (DrivingHolder) arg1.getTag();
        }
        bindItem(holder,bean,position);
        return arg1;
    }
    /**
     * This runs on every getView call, recycled or not. The listeners are therefore replaced each
     * time and always refer to the entry now at this position.
     */
    private void bindItem(DrivingHolder holder,final DrvingBean.DataBean bean,final int position) {
        holder.title.setText(bean.getName());
        holder.address.setText(bean.getAddress());

        holder.mapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //地图定位
                selectedItems.clear();
                // The entry is read from items when the button is clicked, not taken from the
                // captured bean, so it reflects what the list holds at that position at tap time.
                selectedItems.add(items.get(position));

                Intent intent=new Intent(context,DrvingMap.class);
                Bundle bundle=new Bundle();
                // The cast works because ArrayList implements Serializable, which lets the list
                // travel in the Bundle.
                bundle.putSerializable("mList", (Serializable) selectedItems);
                intent.putExtras(bundle);

                context.startActivity(intent);
            }
        });

        holder.navLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //地图导航
                Intent intent=new Intent(context,DrvingMap.class);
                Bundle bundle=new Bundle();
                // The coordinates are passed as strings, exactly as the bean returns them. No list
                // is sent on this path.
                bundle.putString("lon",bean.getLongitude());
                bundle.putString("lat",bean.getLatitude());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }


    static class DrivingHolder {
        TextView title;
        TextView address;
        LinearLayout mapLayout;
        LinearLayout navLayout;
    }
}
