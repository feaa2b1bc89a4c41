/*
 * Supplies the header row type for a channel list. It only inflates a fixed header layout inside a
 * plain holder, and binding is a no-op because the header shows no per-item data.
 */
package com.belrero.cst.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrero.cst.R;
import com.belrero.cst.bean.ChannelBean;
import com.belrero.cst.model.IChannelType;

public class ChannelHeaderType implements IChannelType {
    @Override
    public ChannelAdapter.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        ChannelHeaderHolder channelHeaderHolder = new ChannelHeaderHolder(inflater.inflate(R.layout.activity_channel_rec_header, parent, false));
        return channelHeaderHolder;
    }

    @Override
    public void bindViewHolder(ChannelAdapter.ViewHolder holder, int pos, ChannelBean channelBean) {
    }

    public class ChannelHeaderHolder extends  ChannelAdapter.ViewHolder{
        public ChannelHeaderHolder(View itemView) {
            super(itemView);
        }
    }
}
