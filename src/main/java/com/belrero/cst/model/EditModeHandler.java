/*
 * Abstract callback base whose six methods all have empty bodies, so a subclass overrides only the
 * events it needs and the rest do nothing.
 */
package com.belrero.cst.model;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.belrero.cst.adapter.ChannelAdapter;

/**
 * Each method receives either the RecyclerView or a MotionEvent, together with a
 * ChannelAdapter.ViewHolder for the item where needed.
 */
public abstract class EditModeHandler {

    /**
     * 开启编辑模式
     */
    public void startEditMode(RecyclerView rv) {
    }

    /**
     * 关闭编辑模式
     */
    public void cancelEditMode(RecyclerView rv) {
    }

    /**
     * 点击已选频道
     */
    public void clickMyChannel(RecyclerView rv, ChannelAdapter.ViewHolder holder) {
    }

    /**
     * 长按已选频道
     */
    public void clickLongMyChannel(RecyclerView rv, ChannelAdapter.ViewHolder holder) {
    }

    /**
     * 触摸已选频道
     */
    public void touchMyChannel(MotionEvent event, ChannelAdapter.ViewHolder holder) {
    }

    /**
     * 点击推荐频道
     */
    public void clickRecChannel(RecyclerView rv, ChannelAdapter.ViewHolder holder) {
    }
}
