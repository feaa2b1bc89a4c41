package com.belrero.cst.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.belrero.cst.CarInfoQueryActivity;
import com.belrero.cst.DrivingLicenseQueryActivity;
import com.belrero.cst.DrivingTestQueryActivity;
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

    /** The screen that a query of the hub opened, once the hub has started it. */
    private static <T extends Activity> T opened(QueryInformationActivity hub, Class<T> screen) throws Exception {
        Screens.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(screen, shadowOf(hub).getNextStartedActivity()).setup().get();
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
        ((EditText) tab.getView().findViewById(R.id.dl_idnumber)).setText("430103199001020026");
        ((EditText) tab.getView().findViewById(R.id.dl_archives)).setText("430100100002");
        tab.getView().findViewById(R.id.dl_query).performClick();
        DrivingLicenseQueryActivity licence = opened(hub, DrivingLicenseQueryActivity.class);
        assertEquals("12", Screens.text(licence, R.id.dlq_dqjf));
        assertEquals("2030年01月02日", Screens.text(licence, R.id.dlq_yxqz));
        assertEquals("长沙市天心区书院路8号", Screens.text(licence, R.id.dlq_lxdz));
    }

    @Test
    public void aCarWithoutAValidityDateStillShowsItsDetails() throws Exception {
        CarInfoQueryActivity car = Screens.open(CarInfoQueryActivity.class, new Intent().putExtra("cphm", "A66Q88").putExtra("yxqz", ""));
        assertEquals("湘A66Q88", Screens.text(car, R.id.ci_text_cphm));
        assertEquals("", Screens.text(car, R.id.ci_text_jyrq));
    }

    @Test
    public void theDeviceCarTabListsTheCarsAddedAndDeletesOne() throws Exception {
        ActivityController<QueryInformationActivity> hub = Robolectric.buildActivity(QueryInformationActivity.class).setup();
        View tab = hub.get().getSupportFragmentManager().getFragments().get(1).getView();
        View form = tab.findViewById(R.id.carinfo_query);
        Screens.waitFor(() -> form.isShown());
        ((EditText) tab.findViewById(R.id.carinfo_carnumber)).setText("a66q88");
        ((EditText) tab.findViewById(R.id.carinfo_enginenumber)).setText("06601");
        form.performClick();
        Screens.started(CarInfoQueryActivity.class);

        hub.pause().resume();
        ListView cars = (ListView) tab.findViewById(R.id.lvAdd);
        Screens.waitFor(() -> cars.isShown() && cars.getAdapter().getCount() == 2);
        assertFalse(form.isShown());
        View row = cars.getAdapter().getView(0, null, cars);
        assertEquals("湘A66Q88", ((TextView) row.findViewById(R.id.tvCarNum)).getText().toString());
        row.findViewById(R.id.rlSetting).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnLeft).performClick();
        Screens.waitFor(() -> form.isShown() && !cars.isShown());
    }

    @Test
    public void theExamTabFindsASubjectsScore() throws Exception {
        QueryInformationActivity hub = Robolectric.setupActivity(QueryInformationActivity.class);
        View tab = hub.getSupportFragmentManager().getFragments().get(3).getView();
        ((EditText) tab.findViewById(R.id.dt_name)).setText("张三");
        ((EditText) tab.findViewById(R.id.dt_idnumber)).setText("430102198806180018");
        tab.findViewById(R.id.dt_query).performClick();
        DrivingTestQueryActivity score = opened(hub, DrivingTestQueryActivity.class);
        assertEquals("96", Screens.text(score, R.id.dtq_kscj));
        assertEquals("科目一", Screens.text(score, R.id.dtq_kskm));
    }
}
