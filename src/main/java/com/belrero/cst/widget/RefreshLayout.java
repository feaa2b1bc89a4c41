package com.belrero.cst.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * Pull-down refresh (SwipeRefreshLayout) plus pull-up load-more for the list inside it: when the
 * user pulls up past the list's last row, onLoad runs once, and again only after setLoading(false).
 * setCanLoad(false) stops load-more, e.g. after the last page.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    /** Asked for the next page. */
    public interface OnLoadListener {
        void onLoad();
    }

    private final int touchSlop;
    private OnLoadListener loadListener;
    private OnRefreshListener refreshListener;
    private AbsListView listView;
    private boolean loading;
    private boolean canLoad = true;
    private float downY;
    private float lastY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        refreshListener = listener;
    }

    /** Shows the spinner and asks for the first page, as a pull down does. */
    public void refresh() {
        if (refreshListener != null) {
            setRefreshing(true);
            refreshListener.onRefresh();
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setCanLoad(boolean canLoad) {
        this.canLoad = canLoad;
    }

    public boolean canLoad() {
        return canLoad;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listView == null) {
            listView = findList(this);
            if (listView != null) {
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int first, int visible, int total) {
                        loadIfPulledUpAtEnd();
                    }
                });
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                lastY = event.getRawY();
                loadIfPulledUpAtEnd();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    private void loadIfPulledUpAtEnd() {
        boolean pulledUp = downY - lastY >= touchSlop;
        if (pulledUp && atEnd() && canLoad && !loading && !isRefreshing() && loadListener != null) {
            loading = true;
            downY = lastY;
            loadListener.onLoad();
        }
    }

    private boolean atEnd() {
        if (listView == null || listView.getAdapter() == null || listView.getCount() == 0) {
            return false;
        }
        return listView.getLastVisiblePosition() == listView.getCount() - 1;
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                AbsListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
