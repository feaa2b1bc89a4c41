package com.belrero.cst.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belrero.cst.wheelview.adapter.TextWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker wheel: a column of visibleItems rows with the current item in the middle. Dragging
 * up or down moves the current item one row per row height dragged.
 */
public class WheelView extends LinearLayout {

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private TextWheelAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private float lastY;
    private boolean scrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        showItems();
    }

    public void setViewAdapter(TextWheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        showItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to the item (kept within the list) and tells the changing listeners if it moved. */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int item = Math.max(0, Math.min(adapter.getItemsCount() - 1, index));
        if (item != currentItem) {
            int old = currentItem;
            currentItem = item;
            showItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, item);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    /** Shows the rows around the current item, reusing the rows already made. */
    private void showItems() {
        if (adapter == null) {
            removeAllViews();
            return;
        }
        int half = visibleItems / 2;
        int slots = half * 2 + 1;
        while (getChildCount() > slots) {
            removeViewAt(getChildCount() - 1);
        }
        for (int slot = 0; slot < slots; slot++) {
            int index = currentItem - half + slot;
            View cached = slot < getChildCount() ? getChildAt(slot) : null;
            View row = adapter.getItem(index, cached, this);
            row.setVisibility(index >= 0 && index < adapter.getItemsCount() ? VISIBLE : INVISIBLE);
            if (cached == null) {
                addView(row);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int rowHeight = getChildCount() == 0 ? 0 : getHeight() / getChildCount();
                if (rowHeight > 0) {
                    int rows = (int) ((lastY - event.getY()) / rowHeight);
                    if (rows != 0) {
                        if (!scrolling) {
                            scrolling = true;
                            for (OnWheelScrollListener listener : scrollingListeners) {
                                listener.onScrollingStarted(this);
                            }
                        }
                        lastY -= rows * rowHeight;
                        setCurrentItem(currentItem + rows);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
