package com.belrero.cst.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.belrero.cst.DrivingLicenseQueryActivity;
import com.belrero.cst.IllegalQueryActiviy;
import com.belrero.cst.IllegalQueryAddActiviy;
import com.belrero.cst.QueryInformationActivity;
import com.belrero.cst.AppTest;
import com.belrero.cst.R;
import com.belrero.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class QueryTest extends AppTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /** The header row of the violations screen opened by a query. */
    private static String header(Intent opened) throws Exception {
        IllegalQueryActiviy result = Robolectric.buildActivity(IllegalQueryActiviy.class, opened).setup().get();
        ListView list = (ListView) result.findViewById(R.id.iq_listview);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.iq_cphm)).getText() + " "
                + ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.iq_wzxx)).getText();
    }

    @Test
    public void theFirstTabFindsAPlatesViolations() throws Exception {
        QueryInformationActivity hub = Robolectric.setupActivity(QueryInformationActivity.class);
        Fragment tab = hub.getSupportFragmentManager().getFragments().get(0);
        ((EditText) tab.getView().findViewById(R.id.ill_carnumber)).setText("a12345");
        ((EditText) tab.getView().findViewById(R.id.ill_enginenumber)).setText("12345");
        tab.getView().findViewById(R.id.ill_query).performClick();
        Screens.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        assertEquals("湘A12345 违章3条 | 罚款550元 | 扣9分", header(shadowOf(hub).getNextStartedActivity()));
    }

    @Test
    public void theWebServiceQueryShowsItsRecordsToo() throws Exception {
        IllegalQueryAddActiviy form = Robolectric.setupActivity(IllegalQueryAddActiviy.class);
        ((EditText) form.findViewById(R.id.ill_carnumber)).setText("12345");
        ((EditText) form.findViewById(R.id.ill_enginenumber)).setText("12345");
        form.findViewById(R.id.ill_query).performClick();
        Screens.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("湘A12345 违章3条 | 罚款550元 | 扣9分", header(shadowOf(form).getNextStartedActivity()));
    }

    @Test
    public void aLicenceFoundShowsItsValidityAsADate() throws Exception {
        QueryInformationActivity hub = Robolectric.setupActivity(QueryInformationActivity.class);
        Fragment tab = hub.getSupportFragmentManager().getFragments().get(2);
        ((EditText) tab.getView().findViewById(R.id.dl_name)).setText("李四");
        ((EditText) tab.getView().findViewById(R.id.dl_idnumber)).setText("430103199001020022");
        ((EditText) tab.getView().findViewById(R.id.dl_archives)).setText("430100100002");
        tab.getView().findViewById(R.id.dl_query).performClick();
        Screens.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        DrivingLicenseQueryActivity licence = Robolectric.buildActivity(DrivingLicenseQueryActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals("12", Screens.text(licence, R.id.dlq_dqjf));
        assertEquals("2030年01月02日", Screens.text(licence, R.id.dlq_yxqz));
    }
}
