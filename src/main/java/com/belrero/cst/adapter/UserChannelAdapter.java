package com.belrero.cst.adapter;

import android.content.Context;

import com.belrero.cst.bean.ChannelItem;

import java.util.ArrayList;

/**
 * The user's own channels on the customise screen: the grid of ChannelAdapter3, which also keeps
 * the given buffer holding the ids of its channels, in order and comma-joined, as channels are
 * added or removed.
 */
public class UserChannelAdapter extends ChannelAdapter3 {

    private final StringBuffer ids;

    public UserChannelAdapter(Context context, ArrayList<ChannelItem> channels, StringBuffer ids) {
        super(context, channels);
        this.ids = ids;
    }

    @Override
    public void addChannel(ChannelItem channel) {
        super.addChannel(channel);
        writeIds();
    }

    @Override
    public void removeSelected() {
        super.removeSelected();
        writeIds();
    }

    private void writeIds() {
        ids.setLength(0);
        for (int i = 0; i < channels.size(); i++) {
            ids.append(i == 0 ? "" : ",").append(channels.get(i).getId());
        }
    }
}
