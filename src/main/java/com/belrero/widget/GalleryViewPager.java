package com.belrero.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the camera-picture gallery. A touch with two fingers belongs to the picture under
 * it (pinch zoom), so the pager turns pages only on one-finger swipes.
 */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getPointerCount() < 2 && super.onInterceptTouchEvent(event);
    }
}
