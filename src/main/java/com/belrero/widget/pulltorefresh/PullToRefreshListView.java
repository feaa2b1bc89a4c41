package com.belrero.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the older list fragments. They show their rows in it and call onRefreshComplete
 * after each load; none of them registers a pull listener, so no pull starts a load here and
 * completing one only shows the rows again from the top.
 */
public class PullToRefreshListView extends ListView {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onRefreshComplete() {
        setSelection(0);
    }
}
