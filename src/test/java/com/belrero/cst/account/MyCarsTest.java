package com.belrero.cst.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import com.belrero.cst.MyCarsActivity;
import com.belrero.cst.AppTest;
import com.belrero.cst.R;
import com.belrero.cst.UserCarInfoActivity;
import com.belrero.cst.UserCarInfoAddActiviy;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class MyCarsTest extends AppTest {

    @Test
    public void aCarOfTheRegisterIsAddedListedOnTheReturnAndDeleted() throws Exception {
        String userId = Screens.loggedIn("13700000002").getString("userId");
        ActivityController<MyCarsActivity> cars = Robolectric.buildActivity(MyCarsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCarsActivity.class).putExtra("userId", userId)).setup();
        ListView list = (ListView) cars.get().findViewById(R.id.lvUserCar);
        cars.get().findViewById(R.id.btnAdd).performClick();
        UserCarInfoAddActiviy form = Screens.next(UserCarInfoAddActiviy.class);
        ((EditText) form.findViewById(R.id.carinfo_carnumber)).setText("a66q88");
        ((EditText) form.findViewById(R.id.carinfo_enginenumber)).setText("00000");
        form.findViewById(R.id.carinfo_query).performClick();
        Screens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("车辆信息不匹配，请核对车牌号码和发动机号", shadowOf(refused).getMessage().toString());

        ((EditText) form.findViewById(R.id.carinfo_enginenumber)).setText("06601");
        form.findViewById(R.id.carinfo_query).performClick();
        UserCarInfoActivity confirm = Screens.next(UserCarInfoActivity.class);
        assertEquals("湘A66Q88", Screens.text(confirm, R.id.ci_text_cphm));
        assertEquals("2025年11月30日", Screens.text(confirm, R.id.ci_text_jyrq));
        confirm.findViewById(R.id.btnDone).performClick();
        // The list below is returned to as it is, with its user, rather than made anew without it.
        int back = Screens.started(MyCarsActivity.class).getFlags();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                back & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));

        cars.pause().resume();
        Screens.waitFor(() -> list.getAdapter().getCount() == 1);
        cars.get().deleteCar(0);
        Screens.waitFor(() -> list.getAdapter().getCount() == 0);
    }
}
