package com.belrero.cst.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrero.cst.bean.ChannelBean;
import com.belrero.cst.model.EditModeHandler;
import com.belrero.cst.model.IChannelType;

import java.util.List;

/**
 * The customise grid: a header and the user's channels, then a header and the recommended ones.
 * A tap on one of the user's movable channels (tab type 2) moves it to the front of the
 * recommended ones, a tap on a recommended one adds it at the end of the user's, and a long press
 * picks a movable channel up to drag it among the user's movable ones. Both lists are the
 * caller's and are changed in place.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Told of each change of the user's channels, with the index in that list where it began. */
    public interface OnChannelChangedListener {
        void onChannelsChanged(List<ChannelBean> list, int from);
    }

    private final LayoutInflater inflater;
    private final List<ChannelBean> myChannels;
    private final List<ChannelBean> recChannels;
    private final int myHeaderCount;
    private final int recHeaderCount;
    private final SparseArray<IChannelType> types = new SparseArray<IChannelType>();
    private final ItemTouchHelper touchHelper;
    private OnChannelChangedListener listener;

    public ChannelAdapter(Context context, RecyclerView recyclerView, List<ChannelBean> myChannels,
                          List<ChannelBean> recChannels, int myHeaderCount, int recHeaderCount) {
        this.inflater = LayoutInflater.from(context);
        this.myChannels = myChannels;
        this.recChannels = recChannels;
        this.myHeaderCount = myHeaderCount;
        this.recHeaderCount = recHeaderCount;
        EditModeHandler handler = new MoveHandler();
        types.put(IChannelType.TYPE_MY_CHANNEL_HEADER, new ChannelHeaderAdapter(handler));
        types.put(IChannelType.TYPE_MY_CHANNEL, new ChannelAdapter2(context, handler));
        types.put(IChannelType.TYPE_REC_CHANNEL_HEADER, new ChannelHeaderType());
        types.put(IChannelType.TYPE_REC_CHANNEL, new ChannelRecType(context, handler));
        touchHelper = new ItemTouchHelper(new DragCallback());
        touchHelper.attachToRecyclerView(recyclerView);
    }

    public void setOnChannelChangedListener(OnChannelChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < myHeaderCount) {
            return IChannelType.TYPE_MY_CHANNEL_HEADER;
        } else if (position < myHeaderCount + myChannels.size()) {
            return IChannelType.TYPE_MY_CHANNEL;
        } else if (position < myHeaderCount + myChannels.size() + recHeaderCount) {
            return IChannelType.TYPE_REC_CHANNEL_HEADER;
        }
        return IChannelType.TYPE_REC_CHANNEL;
    }

    @Override
    public int getItemCount() {
        return myHeaderCount + myChannels.size() + recHeaderCount + recChannels.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return types.get(viewType).createViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        types.get(getItemViewType(position)).bindViewHolder(holder, position, channelAt(position));
    }

    /** The channel shown at the position; null for a header. */
    private ChannelBean channelAt(int position) {
        switch (getItemViewType(position)) {
            case IChannelType.TYPE_MY_CHANNEL:
                return myChannels.get(position - myHeaderCount);
            case IChannelType.TYPE_REC_CHANNEL:
                return recChannels.get(position - myHeaderCount - myChannels.size() - recHeaderCount);
            default:
                return null;
        }
    }

    /** Whether the position shows one of the user's channels that may be moved. */
    private boolean movable(int position) {
        return position != RecyclerView.NO_POSITION && getItemViewType(position) == IChannelType.TYPE_MY_CHANNEL
                && channelAt(position).getTabType() == 2;
    }

    private void changed(int from) {
        if (listener != null) {
            listener.onChannelsChanged(myChannels, from);
        }
    }

    private class MoveHandler extends EditModeHandler {

        @Override
        public void clickMyChannel(RecyclerView rv, ViewHolder holder) {
            int position = holder.getAdapterPosition();
            if (!movable(position)) {
                return;
            }
            int index = position - myHeaderCount;
            recChannels.add(0, myChannels.remove(index));
            notifyDataSetChanged();
            changed(index);
        }

        @Override
        public void clickLongMyChannel(RecyclerView rv, ViewHolder holder) {
            if (movable(holder.getAdapterPosition())) {
                touchHelper.startDrag(holder);
            }
        }

        @Override
        public void clickRecChannel(RecyclerView rv, ViewHolder holder) {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || getItemViewType(position) != IChannelType.TYPE_REC_CHANNEL) {
                return;
            }
            myChannels.add(recChannels.remove(position - myHeaderCount - myChannels.size() - recHeaderCount));
            notifyDataSetChanged();
            changed(myChannels.size() - 1);
        }
    }

    /** Drags one of the user's movable channels onto the place of another. */
    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return movable(viewHolder.getAdapterPosition()) ? makeMovementFlags(ItemTouchHelper.UP
                    | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) : 0;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            if (!movable(from) || !movable(to)) {
                return false;
            }
            myChannels.add(to - myHeaderCount, myChannels.remove(from - myHeaderCount));
            notifyItemMoved(from, to);
            // The channels between the two places shift too, so the change starts at the lower one.
            changed(Math.min(from, to) - myHeaderCount);
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }
}
