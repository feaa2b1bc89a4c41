/*
 * Supplies the static header row above "my channels". createViewHolder inflates the header layout
 * and records the parent RecyclerView. bindViewHolder fills nothing, so the header shows only what
 * its layout defines.
 */
package com.belrero.cst.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrero.cst.R;
import com.belrero.cst.adapter.ChannelAdapter.ViewHolder;
import com.belrero.cst.bean.ChannelBean;
import com.belrero.cst.model.EditModeHandler;
import com.belrero.cst.model.IChannelType;

/**
 * 类功能：我的频道头部
 */
public class ChannelHeaderAdapter implements IChannelType {
    private RecyclerView recyclerView;
    private EditModeHandler editHandler;

    public ChannelHeaderAdapter(EditModeHandler itemActionListener) {
        this.editHandler = itemActionListener;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        recyclerView = (RecyclerView) parent;
        View view = inflater.inflate(R.layout.activity_channel_my_header, parent, false);
        return new HeaderViewHolder(view);
    }

    /**
     * Only casts the holder; no data from the item reaches the header.
     */
    @Override
    public void bindViewHolder(ViewHolder holder, int position, ChannelBean item) {
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
    }

    /**
     * A plain holder with no child references, because nothing is bound into it.
     */
    public class HeaderViewHolder extends ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
