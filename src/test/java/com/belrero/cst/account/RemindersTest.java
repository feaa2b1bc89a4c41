package com.belrero.cst.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.belrero.ViolationInfoActivity;
import com.belrero.cst.AppTest;
import com.belrero.cst.R;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.widget.RefreshLayout;
import com.belrero.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class RemindersTest extends AppTest {

    @Test
    public void aCarWithOpenViolationsGetsAReminder() throws Exception {
        String userId = Screens.loggedIn("13700000004").getString("userId");
        new CstApi(RuntimeEnvironment.getApplication()).addCarInfo("02", "A12345", "12345", userId, "d");
        ViolationInfoActivity screen = Robolectric.setupActivity(ViolationInfoActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        Screens.waitFor(() -> list.getAdapter().getCount() == 1);
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("湘A12345", ((TextView) row.findViewById(R.id.tv_carnum)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
    }

    @Test
    public void aLoggedOutUserIsToldToLogInAndTheSpinnerStops() throws Exception {
        StubServer.start();
        ViolationInfoActivity screen = Robolectric.setupActivity(ViolationInfoActivity.class);
        Screens.waitFor(() -> "请先登录".equals(Screens.toast()));
        assertFalse(((RefreshLayout) screen.findViewById(R.id.swipe_layout)).isRefreshing());
    }
}
