/*
 * Shows a list of channel items as rows with a title and a remotely loaded icon, taken from a
 * caller-supplied list that the adapter holds by reference rather than copying. Two flags change
 * what getView prints. `lastVisible` blanks the title of the final row, and `selectedPosition`
 * blanks the title of one chosen row. `addChannel` and `removeSelected` change the shared list;
 * `removeSelected` relies on `setSelectedPosition` having been called first with a valid index.
 */
package com.belrero.cst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belrero.cst.R;
import com.belrero.cst.bean.ChannelItem;
import com.belrero.cst.util.ImageLoaderUtil;

import java.util.List;

public class ChannelAdapter3 extends BaseAdapter {

    private Context context;
    /** 是否可见 */
    boolean lastVisible = true;
    public List<ChannelItem> channels;
    /** 要删除的position */
    public int selectedPosition = -1;

    private ImageLoader imageLoader ;

    @Override
    public Object getItem(int position) {
        return getChannel(position);
    }

    public ChannelAdapter3(Context context, List<ChannelItem> channels)
    {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    public ChannelItem getChannel(int position) {
        // Returns null only for a null or empty list; any other out-of-range position still throws
        // from `List.get`.
        return ((channels == null) || (channels.size() == 0)) ? null
                : channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private TextView titleText ;
    private ImageView imageView ;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        imageLoader = ImageLoaderUtil.getImageLoader(context);
        ChannelItem channel = getChannel(position);
        // A new row view is inflated on every call and `convertView` is ignored, so the
        // `titleText` and `imageView` fields always end up holding the views of the most recently
        // built row.
        View view = LayoutInflater.from(context).inflate(R.layout.subscribe_category_item, null);
        titleText = (TextView) view.findViewById(R.id.text_item);
        imageView = (ImageView)view.findViewById(R.id.imgUrls);
        imageLoader.displayImage(channel.getUrl(), imageView, ImageLoaderUtil.getDisplayOptions(R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher));
        titleText.setText(channel.getName());
        // With `lastVisible` false and four channels, the row at position 3 keeps its icon but
        // shows an empty title.
        if (!lastVisible && position == (channels.size() - 1)) {
            titleText.setText("");

        }
        if (selectedPosition == position) {
            titleText.setText("");
        }
        return view;
    }

    /** 添加一个tab */
    public void addChannel(ChannelItem channel) {
        channels.add(channel);
        notifyDataSetChanged();
    }
    public void setSelectedPosition(int selectedPosition) {

        this.selectedPosition = selectedPosition;
    }

    /** 删除一个tab */
    public void removeSelected() {
        // Precondition: `selectedPosition` must be a valid index. If it is still -1,
        // `List.remove(-1)` throws. After a successful removal the field is reset to -1, so a
        // second call without re-selecting also throws.
        channels.remove(selectedPosition);
        selectedPosition = -1;

    }

    public void setLastVisible(boolean lastVisible) {
        this.lastVisible = lastVisible;
    }
}
