/*
 * Renders one "my channel" tile in a RecyclerView channel editor. createViewHolder inflates the
 * tile, takes the RecyclerView from its parent and fetches the image loader. bindViewHolder fills
 * the title, icon and delete badge, then wires click, touch and long-press to the EditModeHandler.
 * Both fields set in createViewHolder are read later by bindViewHolder and its listeners, so a
 * holder must be created through this class before it is bound. Only tabs of type 2 forward
 * gestures; types 0 and 1 stay fixed.
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.cst.R;
import com.belrero.cst.adapter.ChannelAdapter.ViewHolder;
import com.belrero.cst.bean.ChannelBean;
import com.belrero.cst.model.EditModeHandler;
import com.belrero.cst.model.IChannelType;
import com.belrero.cst.util.ImageLoaderUtil;

/**
 * 类功能：我的频道
 *
 */
public class ChannelAdapter2 implements IChannelType {
    /**
     * Taken from the parent in createViewHolder and handed to the edit handler so it can act on
     * the list the tile belongs to.
     */
    private RecyclerView recyclerView;
    private EditModeHandler editHandler;
    private ImageLoader imageLoader;
    private Context context;

    /**
     * The handler may be null, in which case every gesture on a tile is ignored.
     */
    public ChannelAdapter2(Context context, EditModeHandler itemActionListener) {
        this.editHandler = itemActionListener;
        this.context = context;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        recyclerView = (RecyclerView) parent;
        // Fetched here rather than in the constructor, so bindViewHolder depends on
        // createViewHolder having run first.
        imageLoader = ImageLoaderUtil.getImageLoader(context);
        View view = inflater.inflate(R.layout.activity_channel_my, parent, false);
        return new ChannelViewHolder(view);

    }

    @Override
    public void bindViewHolder(final ViewHolder viewHolder, int position, final ChannelBean item) {
        final ChannelViewHolder holder = (ChannelViewHolder) viewHolder;
        holder.titleText.setText(item.getTabName());
        imageLoader.displayImage(item.getUrl(), holder.imageView, ImageLoaderUtil.getDisplayOptions(
                R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher));
        // Types 0 and 1 hide the badge with INVISIBLE, which keeps its space so all tiles keep the
        // same size; for example type 1 gives INVISIBLE and type 2 gives VISIBLE.
        holder.deleteIcon.setVisibility(item.getTabType() == 0
                || item.getTabType() == 1 ? View.INVISIBLE
                : View.VISIBLE);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editHandler != null && item.getTabType()==2) {
                    editHandler.clickMyChannel(recyclerView, viewHolder);
                }
            }
        });
        holder.itemLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the touch still reaches the click and long-click handlers; the
                // edit handler only observes the event stream.
                if (editHandler != null && item.getTabType()==2) {
                    editHandler.touchMyChannel(event, viewHolder);
                }
                return false;
            }
        });
        holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (editHandler != null && item.getTabType()==2) {
                    editHandler.clickLongMyChannel(recyclerView, viewHolder);
                }
                // Returning true consumes the long press, so a click is not also delivered when
                // the finger lifts.
                return true;
            }
        });
    }



    /**
     * Looks up the tile's child views once at creation, so binding does not search the hierarchy
     * again.
     */
    public class ChannelViewHolder extends ViewHolder {

        private TextView titleText;
        private ImageView deleteIcon;
        private ImageView imageView;
        private LinearLayout itemLayout;

        private ChannelViewHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.id_channel_title);
            deleteIcon = (ImageView) itemView.findViewById(R.id.id_delete_icon);
            imageView = (ImageView) itemView.findViewById(R.id.imgUrls);
            itemLayout= (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }
}
