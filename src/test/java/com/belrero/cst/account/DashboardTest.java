package com.belrero.cst.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.belrero.cst.AppTest;
import com.belrero.cst.CarInfoActivity;
import com.belrero.cst.DLPShowActivity;
import com.belrero.cst.DrivingLicensePointActivity;
import com.belrero.cst.IllegaCarAddActiviy;
import com.belrero.cst.IllegaIdentification2Activity;
import com.belrero.cst.IllegaIdentificationActivity;
import com.belrero.cst.MainFingerActivity;
import com.belrero.cst.R;
import com.belrero.cst.api.CarApi;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.CSCXYApplication;

/**
 * The car tab of the main screen: the user's cars with their violations, adding, showing and
 * deleting a car, certifying its owner, and the licence points tile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class DashboardTest extends AppTest {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theCarTabShowsACarsOpenViolationsWithTheFuelPricesAndHeadlines() throws Exception {
        Screens.withCar("13700000105");
        View tab = Screens.carTab(2);
        View car = Screens.page(tab, "湘A12345");
        assertEquals("3", text(car, R.id.tv_Illegal_number));
        assertEquals("550", text(car, R.id.tv_fine));
        assertEquals("9", text(car, R.id.tv_points));
        assertEquals("检验有效期至2026-08-31", text(car, R.id.tv_car_yue));
        Screens.waitFor(() -> text(tab, R.id.tv_jiuer).length() > 0 && tab.findViewById(R.id.tv_upview) != null);
        assertEquals("7.12", text(tab, R.id.tv_jiuer));
        assertEquals("五一大道今晚22点起部分车道封闭施工", text(tab, R.id.tv_upview));
    }

    @Test
    public void aCarIsAddedFromTheAddCardOnceTheEngineNumberHasFiveCharacters() throws Exception {
        String userId = Screens.loggedIn("13700000106").getString("userId");
        Screens.page(Screens.carTab(1), null).performClick();
        IllegaCarAddActiviy form = Screens.next(IllegaCarAddActiviy.class);
        Screens.type(form, R.id.carinfo_carnumber, "a66q88");
        Screens.type(form, R.id.carinfo_enginenumber, "0660");
        form.findViewById(R.id.carinfo_query).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(" 请输入正确的车牌号码和后5位发动机号", ((TextView) tip.getWindow().findViewById(R.id.tvTitle)).getText().toString());

        Screens.type(form, R.id.carinfo_enginenumber, "06601");
        form.findViewById(R.id.carinfo_query).performClick();
        Screens.started(MainFingerActivity.class);
        assertTrue(CSCXYApplication.violationsNeedRefresh);
        JSONObject list = new CarApi(form).fetchCarList(userId);
        assertEquals("A66Q88", list.getJSONArray("data").getJSONObject(0).getString("licensePlate"));
    }

    @Test
    public void aCarsDetailsAreShownAndTheCarDeletedOnceConfirmed() throws Exception {
        String userId = Screens.withCar("13700000107");
        Screens.page(Screens.carTab(2), "湘A12345").findViewById(R.id.iv_delete).performClick();
        CarInfoActivity details = Screens.next(CarInfoActivity.class);
        Screens.waitFor(() -> !Screens.text(details, R.id.tv_car_shibie).isEmpty());
        assertEquals("小型汽车", Screens.text(details, R.id.tv_car_type));
        assertEquals("湘A12345", Screens.text(details, R.id.tv_car_num));
        assertEquals("8K3112345", Screens.text(details, R.id.tv_car_fa));

        details.findViewById(R.id.btnBaseRight).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除车辆？", ((TextView) confirm.getWindow().findViewById(R.id.tvTitle)).getText().toString());
        confirm.getWindow().findViewById(R.id.btnLeft).performClick();
        Screens.waitFor(details::isFinishing);
        assertEquals("删除成功", Screens.toast());
        assertEquals(0, new CarApi(details).fetchCarList(userId).getJSONArray("data").length());
    }

    @Test
    public void theOwnerIsCertifiedByTheDriversLicenceOnceTheIdNumberIsFilledIn() throws Exception {
        String userId = Screens.withCar("13700000108");
        Screens.page(Screens.carTab(2), "湘A12345").findViewById(R.id.iv_isapprove).performClick();
        IllegaIdentificationActivity licence = Screens.next(IllegaIdentificationActivity.class);
        assertEquals("张三", Screens.text(licence, R.id.etUserName));
        Screens.type(licence, R.id.etFileNumber, "430100100001");
        licence.findViewById(R.id.btnNext).performClick();
        assertEquals("请填写身份证号", Screens.error(licence, R.id.etAuthId));

        Screens.type(licence, R.id.etAuthId, "430102198806180018");
        licence.findViewById(R.id.btnNext).performClick();
        IllegaIdentification2Activity certified = Screens.next(IllegaIdentification2Activity.class);
        assertEquals("9", Screens.text(certified, R.id.tvKeepScore));
        assertEquals("2028-06-18", Screens.text(certified, R.id.tvUpdateTime));
        certified.findViewById(R.id.btnDone).performClick();
        Screens.started(MainFingerActivity.class);
        assertEquals("1", new CarApi(certified).fetchCarList(userId).getJSONArray("data").getJSONObject(0).getString("isBind"));
    }

    @Test
    public void theLicencePointsTileFindsALicenceOnceTheNameIsFilledIn() throws Exception {
        Screens.loggedIn("13700000113");
        Screens.carTab(1).findViewById(R.id.ll_car_fraction).performClick();
        DrivingLicensePointActivity query = Screens.next(DrivingLicensePointActivity.class);
        Screens.type(query, R.id.et_dlp_idcaed, "43010419850203003X");
        Screens.type(query, R.id.et_dlp_id, "430100100003");
        query.findViewById(R.id.bt_dlp_next).performClick();
        assertEquals("姓名不能为空", Screens.toast());

        Screens.type(query, R.id.et_dlp_name, "王五");
        query.findViewById(R.id.bt_dlp_next).performClick();
        DLPShowActivity licence = Screens.next(DLPShowActivity.class);
        ListView list = (ListView) licence.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("王五", ((TextView) row.findViewById(R.id.tv_dlp_name)).getText().toString());
        assertEquals("12分", ((TextView) row.findViewById(R.id.tv_dlp_jifen)).getText().toString());
        assertEquals("2027-02-03", ((TextView) row.findViewById(R.id.tv_dlp_time)).getText().toString());
    }
}
