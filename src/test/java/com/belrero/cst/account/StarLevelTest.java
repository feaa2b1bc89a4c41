package com.belrero.cst.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.finalteam.galleryfinal.PhotoSelectActivity;

import com.belrero.cst.ActivityBindCars;
import com.belrero.cst.ActivityNoDriving;
import com.belrero.cst.AddBindCarActivity;
import com.belrero.cst.AddPapersActivity;
import com.belrero.cst.AppTest;
import com.belrero.cst.MainFingerActivity;
import com.belrero.cst.PoliceServiceHomeActivity;
import com.belrero.cst.R;
import com.belrero.cst.TestByXn;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.api.PoliceApi;
import com.belrero.stub.PoliceRoutes;

/** Star-level verification: adding a driver's licence to it, and binding a car. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class StarLevelTest extends AppTest {

    private static byte[] png() {
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }

    /**
     * A logged-in user with the ID number pid, whose verification of the type has passed: its
     * pictures uploaded where the main screen learns to send them, then reviewed.
     */
    private static JSONObject verified(String phone, String name, String pid, String type) throws Exception {
        JSONObject user = Screens.loggedIn(phone);
        String userId = user.getString("userId");
        Screens.store(user.put("pid", pid).put("authUserId", userId));
        MainFingerActivity.authUploadUrl = new CstApi(RuntimeEnvironment.getApplication()).getPoliceParams()
                .getJSONObject("data").getString("authUpload");
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(png());
        out.close();
        String picture = AddPapersActivity.uploadImage(file).split(",")[0];
        PoliceApi police = new PoliceApi(RuntimeEnvironment.getApplication());
        police.postAuth(userId, "", name, phone, pid, type, "", picture, picture, picture, "2", type.equals("1") ? "" : picture,
                "长沙市岳麓区麓山南路2号", "", "", "", "", "", "", "", "", "", "");
        police.fetchPoliceStatusForUser(userId);
        police.fetchPoliceStatusForUser(userId);
        return user;
    }

    /** Chooses a picture in the gallery for the slot of the screen, and waits for its upload. */
    private static void choosePhoto(Activity screen, int slot, int delete) throws Exception {
        screen.findViewById(slot).performClick();
        PhotoSelectActivity gallery = Screens.next(PhotoSelectActivity.class);
        Intent asked = shadowOf(gallery).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://photos.example/" + slot);
        shadowOf(gallery.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png()));
        shadowOf(gallery).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(photo));
        Screens.waitFor(() -> screen.findViewById(delete).getVisibility() == View.VISIBLE);
    }

    /** Submits the form and leaves by the button of the dialog that tells the verification waits. */
    private static void submit(Activity form) throws Exception {
        form.findViewById(R.id.btnBaseRight).performClick();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.btnSure) != null);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertEquals("认证待审中，请收到审核成功短信后再办理！", ((TextView) waiting.getWindow().findViewById(R.id.tvTitle)).getText().toString());
        waiting.getWindow().findViewById(R.id.btnSure).performClick();
        Screens.started(PoliceServiceHomeActivity.class);
    }

    @Test
    public void aResidentAddsADriversLicenceOnceTheAddressIsFilledIn() throws Exception {
        String userId = verified("13700000111", "王五", "43010419850203003X", "1").getString("userId");
        ActivityNoDriving resident = Screens.open(ActivityNoDriving.class,
                new Intent().putExtra("status", 2).putExtra("idCard", "43010419850203003X"));
        Screens.waitFor(() -> Screens.text(resident, R.id.tv_username).equals("王五"));
        assertEquals("4301**********003X", Screens.text(resident, R.id.tv_idcard));
        assertEquals("（我是居民 已认证）", Screens.text(resident, R.id.tv_typename));
        resident.findViewById(R.id.add_driving).performClick();

        AddPapersActivity papers = Screens.next(AddPapersActivity.class);
        papers.findViewById(R.id.btnBaseRight).performClick();
        assertEquals("联系地址不能为空", Screens.toast());
        Screens.type(papers, R.id.ed_level_site, "长沙市岳麓区麓山南路2号");
        choosePhoto(papers, R.id.iv_photo_1, R.id.iv_photo_1_delete);
        submit(papers);
        assertEquals("1", PoliceRoutes.AUTHS.get(userId).getString("authStatus"));
        assertEquals("/police/auth/", PoliceRoutes.AUTHS.get(userId).getString("driverLicensePic").substring(0, 13));
    }

    @Test
    public void aDriverBindsACarOnceItsPlateIsFilledIn() throws Exception {
        String userId = verified("13700000112", "李四", "430103199001020026", "4").getString("userId");
        TestByXn driver = Screens.open(TestByXn.class,
                new Intent().putExtra("status", 2).putExtra("authType", "4").putExtra("idCard", "430103199001020026"));
        GridView cars = (GridView) driver.findViewById(R.id.gv_car);
        Screens.waitFor(() -> cars.getAdapter() != null);
        assertEquals("（有驾照 已认证）", Screens.text(driver, R.id.tv_auth));
        View more = cars.getAdapter().getView(0, null, cars);
        assertEquals("继续绑定车辆", ((TextView) more.findViewById(R.id.proName)).getText().toString());
        more.performClick();

        AddBindCarActivity bind = Screens.next(AddBindCarActivity.class);
        bind.findViewById(R.id.btnBaseRight).performClick();
        assertEquals("车牌号码不能为空", Screens.toast());
        Screens.type(bind, R.id.ed_level_number, "B7E520");
        Screens.type(bind, R.id.ed_level_name, "李四");
        Screens.type(bind, R.id.ed_level_call, "13700000112");
        Screens.type(bind, R.id.ed_level_idcard, "430103199001020026");
        choosePhoto(bind, R.id.iv_photo_1, R.id.iv_photo_1_delete);
        choosePhoto(bind, R.id.iv_photo_2, R.id.iv_photo_2_delete);
        choosePhoto(bind, R.id.iv_photo_3, R.id.iv_photo_3_delete);
        choosePhoto(bind, R.id.iv_photo_4, R.id.iv_photo_4_delete);
        submit(bind);
        assertEquals("B7E520", PoliceRoutes.AUTHS.get(userId).getString("carNum"));

        ActivityBindCars binding = Screens.open(ActivityBindCars.class, new Intent());
        binding.findViewById(R.id.switch_bt).performClick();
        assertEquals("打开", Screens.toast());
    }
}
