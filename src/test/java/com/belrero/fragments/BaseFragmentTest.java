package com.belrero.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.belrero.cst.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseFragmentTest {

    private static int visibility(BaseFragment fragment, int id) {
        return fragment.getView().findViewById(id).getVisibility();
    }

    @Test
    public void oneStateShowsAtATimeAndTheViewSurvivesADetach() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        BaseFragment fragment = new BaseFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View list = fragment.setContentLayout(R.layout.activity_affairs_advice_detail);
        assertSame(list, fragment.getView().findViewById(R.id.expandlist));

        fragment.showLoading();
        assertEquals(View.VISIBLE, visibility(fragment, R.id.base_viewloading));
        assertEquals(View.GONE, visibility(fragment, R.id.base_content));
        fragment.showNoData();
        assertEquals(View.VISIBLE, visibility(fragment, R.id.base_view_load_nodata));
        assertEquals(View.GONE, visibility(fragment, R.id.base_viewloading));
        fragment.showLoadFail();
        assertEquals(View.VISIBLE, visibility(fragment, R.id.base_view_load_fail));
        assertEquals(View.GONE, visibility(fragment, R.id.base_view_load_nodata));
        fragment.showContent();
        assertEquals(View.VISIBLE, visibility(fragment, R.id.base_content));
        assertEquals(View.GONE, visibility(fragment, R.id.base_view_load_fail));

        host.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(list, fragment.getView().findViewById(R.id.expandlist));
    }
}
