package com.belrero.cst.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RefreshLayoutTest {

    private RefreshLayout layout;
    private int loads;

    @Before
    public void showAShortList() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        layout = new RefreshLayout(screen);
        ListView list = new ListView(screen);
        list.setAdapter(new ArrayAdapter<String>(screen, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c"}));
        layout.addView(list);
        screen.setContentView(layout);
        RefreshHelper.setup(layout);
        layout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                loads++;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, toY, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void aPullUpAtTheEndLoadsOnceUntilThePageArrives() {
        drag(600, 300);
        assertEquals(1, loads);
        assertTrue(layout.isLoading());
        drag(600, 300);
        assertEquals(1, loads);

        RefreshHelper.finishLoad(false, layout, RefreshHelper.PAGE_SIZE);
        assertFalse(layout.isLoading());
        drag(600, 300);
        assertEquals(2, loads);
    }

    @Test
    public void aShortPageEndsLoadMoreUntilARefreshBringsAFullOne() {
        drag(600, 300);
        RefreshHelper.finishLoad(false, layout, 4);
        drag(600, 300);
        assertEquals(1, loads);

        layout.setRefreshing(true);
        RefreshHelper.finishLoad(true, layout, RefreshHelper.PAGE_SIZE);
        assertFalse(layout.isRefreshing());
        drag(600, 300);
        assertEquals(2, loads);
    }

    @Test
    public void aPullDownOrATapLoadsNothing() {
        drag(300, 600);
        drag(300, 300);
        assertEquals(0, loads);
    }
}
