package com.belrero.cst.news;

import static com.belrero.cst.news.NewsScreensTest.waitFor;
import static org.junit.Assert.assertEquals;

import java.util.concurrent.TimeUnit;

import android.content.Context;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.belrero.cst.AppTest;
import com.belrero.cst.CustomizeActivity;
import com.belrero.cst.R;
import com.belrero.stub.StubServer;

/** The customise screen of the home buttons, against the server stand-in's button store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class CustomizeTest extends AppTest {

    @Test
    public void aButtonTappedInTheOtherGridJoinsTheUsersAndIsSavedInOrder() throws Exception {
        StubServer.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("useruuid", Context.MODE_PRIVATE).edit()
                .putString("useruuid", "20003").commit();
        CustomizeActivity screen = Robolectric.setupActivity(CustomizeActivity.class);
        GridView mine = (GridView) screen.findViewById(R.id.userGridView);
        GridView others = (GridView) screen.findViewById(R.id.otherGridView);
        waitFor(() -> mine.getAdapter() != null && others.getAdapter() != null);
        assertEquals(8, mine.getAdapter().getCount());
        assertEquals(2, others.getAdapter().getCount());
        others.performItemClick(others.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(9, mine.getAdapter().getCount());
        assertEquals(1, others.getAdapter().getCount());
        screen.findViewById(R.id.btnBaseRight).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        CustomizeActivity again = Robolectric.setupActivity(CustomizeActivity.class);
        GridView saved = (GridView) again.findViewById(R.id.userGridView);
        waitFor(() -> saved.getAdapter() != null);
        assertEquals(9, saved.getAdapter().getCount());
        assertEquals("违章须知", ((TextView) saved.getAdapter().getView(8, null, saved).findViewById(R.id.text_item)).getText().toString());
    }
}
