/*
 * Contract for one kind of channel row: first build a ChannelAdapter.ViewHolder from the inflater
 * and parent, then fill it for a position and a ChannelBean.
 */
package com.belrero.cst.model;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.belrero.cst.adapter.ChannelAdapter;
import com.belrero.cst.bean.ChannelBean;

public interface IChannelType {
    /**
     * The four codes are distinct, and each header sits one below its items (0 and 1, 2 and 3), so
     * no two kinds share a value.
     */
    public static final int TYPE_MY_CHANNEL = 1;
    public static final int TYPE_MY_CHANNEL_HEADER = 0;
    public static final int TYPE_REC_CHANNEL = 3;
    public static final int TYPE_REC_CHANNEL_HEADER = 2;

    ChannelAdapter.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent);

    void bindViewHolder(ChannelAdapter.ViewHolder holder, int position, ChannelBean item);
}
