/*
 * Builds and binds the recommended-channel rows of a `RecyclerView`. Each row shows a tab name and
 * an image loaded through the shared image loader. `createViewHolder` must run before
 * `bindViewHolder`, because it stores the parent `RecyclerView` and the image loader that binding
 * and click handling use. Taps on a row are handed to the `EditModeHandler` supplied at
 * construction, if one is present.
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.cst.R;
import com.belrero.cst.bean.ChannelBean;
import com.belrero.cst.model.EditModeHandler;
import com.belrero.cst.model.IChannelType;
import com.belrero.cst.util.ImageLoaderUtil;

public class ChannelRecType implements IChannelType {
    private RecyclerView recyclerView;
    private ImageLoader imageLoader;
    private EditModeHandler editModeHandler;
    private Context context;
    public ChannelRecType(Context c, EditModeHandler h) {
        editModeHandler = h;
        context = c;
    }

    @Override
    public ChannelAdapter.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        // The cast requires that the parent passed in is the `RecyclerView` itself. The stored
        // reference is what the click handler later passes to `clickRecChannel`.
        recyclerView = (RecyclerView) parent;
        // The image loader is fetched here rather than in the constructor, so `bindViewHolder`
        // throws a NullPointerException if no holder has been created yet.
        imageLoader = ImageLoaderUtil.getImageLoader(context);
        return new ChannelRecHolder(inflater.inflate(R.layout.activity_channel_rec, parent, false));
    }

    @Override
    public void bindViewHolder(final ChannelAdapter.ViewHolder holder, int pos, ChannelBean channelBean) {
        ChannelRecHolder channelRecHolder = (ChannelRecHolder) holder;
        channelRecHolder.titleView.setText(channelBean.getTabName());
        imageLoader.displayImage(channelBean.getUrl(), channelRecHolder.imageView, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher));
        // The listener passes the holder, not `pos`, so the handler can resolve the row's current
        // adapter position at click time even after items move. A null handler makes the tap do
        // nothing.
        channelRecHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editModeHandler != null) {
                    editModeHandler.clickRecChannel(recyclerView, holder);
                }
            }
        });
    }

    private class ChannelRecHolder extends ChannelAdapter.ViewHolder {
        private LinearLayout itemLayout;
        private ImageView imageView;
        private TextView titleView;
        private ChannelRecHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.id_channel_title);
            imageView = (ImageView)itemView.findViewById(R.id.imgUrls);
            itemLayout = (LinearLayout)itemView.findViewById(R.id.ll_item);
        }
    }
}
