package com.belrero.cst.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.belrero.cst.AppTest;
import com.belrero.cst.BusinessNetPointActivity;
import com.belrero.cst.GenalMapActivity;
import com.belrero.cst.R;
import com.belrero.cst.adapter.TpGroupAdapter;
import com.belrero.cst.model.TPGroup;
import com.belrero.stub.StubServer;

/** The quick-claim points, the first tab of the service points, and the squads' tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class QuickPayTest extends AppTest {

    @Test
    public void theQuickClaimPointsAreListedWithTheirAddressPhoneAndWayToTheMap() throws Exception {
        StubServer.start();
        BusinessNetPointActivity points = Screens.open(BusinessNetPointActivity.class, new Intent());
        ListView list = (ListView) points.findViewById(R.id.prlvbase);
        Screens.waitFor(() -> list.getAdapter().getCount() == 12);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("芙蓉区快处快赔服务点", ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals("地址：芙蓉中路二段88号", ((TextView) first.findViewById(R.id.tvAddress)).getText().toString());
        assertEquals("电话：0731-84110001,0731-84110002", ((TextView) first.findViewById(R.id.tvPhone)).getText().toString());

        first.findViewById(R.id.btnToMap).performClick();
        Intent map = Screens.started(GenalMapActivity.class);
        assertEquals("28.19300", map.getStringExtra("lat"));
        assertEquals("112.98650", map.getStringExtra("lon"));
        assertEquals("芙蓉区快处快赔服务点", map.getStringExtra("name"));
    }

    /** The squads' tab: a row shown again for a squad without a phone dials nobody. */
    @Test
    public void aSquadRowReusedForOneWithoutAPhoneDialsNobody() throws Exception {
        Activity screen = Robolectric.setupActivity(Activity.class);
        TPGroup first = new TPGroup();
        first.setPhone("0731-84150001");
        TpGroupAdapter squads = new TpGroupAdapter(screen, Arrays.asList(first, new TPGroup()));
        ListView list = new ListView(screen);
        View row = squads.getView(1, squads.getView(0, null, list), list);
        row.findViewById(R.id.btnPhone).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
