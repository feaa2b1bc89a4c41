package com.belrero.cst.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.belrero.cst.AccountIdentification1Activity;
import com.belrero.cst.AccountIdentification2Activity;
import com.belrero.cst.AppTest;
import com.belrero.cst.HeadImageActivity;
import com.belrero.cst.MainFingerActivity;
import com.belrero.cst.MyAccountActivity;
import com.belrero.cst.R;
import com.belrero.cst.UserAccountActivity;
import com.belrero.cst.UserSettingActivity;
import com.belrero.cst.api.CstApi;

/** The profile: its fields, the avatar, and verifying the account by a driver's licence. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class ProfileTest extends AppTest {

    @Test
    public void aNewNicknameIsSavedAndHandedBack() throws Exception {
        JSONObject user = Screens.loggedIn("13700000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class)
                .putExtra("flag", "0").putExtra("name", user.getString("userName"));
        final UserSettingActivity screen = Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.etName)).setText("小张");
        screen.getRightButton().performClick();
        Screens.waitFor(() -> screen.isFinishing());

        assertEquals("0", shadowOf(screen).getResultIntent().getStringExtra("pageFlag"));
        assertEquals("小张", shadowOf(screen).getResultIntent().getStringExtra("userNameChange"));
        JSONObject again = new CstApi(screen).login("13700000001", "secret1", "d").getJSONArray("data").getJSONObject(0);
        assertEquals("小张", again.getString("userName"));
    }

    @Test
    public void aBirthdayChosenInTheDateDialogIsSaved() throws Exception {
        Screens.loggedIn("13700000114");
        MyAccountActivity account = Screens.open(MyAccountActivity.class, new Intent());
        account.findViewById(R.id.rl_date_birth).performClick();
        DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dates.updateDate(1990, 4, 6);
        dates.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> "1990-05-06".equals(Screens.text(account, R.id.tv_date_birth)));
        account.getRightButton().performClick();
        Screens.waitFor(() -> "1990-05-06".equals(Screens.stored().optString("birthday")));
    }

    @Test
    public void anAvatarChosenInTheGalleryIsUploadedAndAnUnreadableOneRefused() throws Exception {
        JSONObject user = Screens.loggedIn("13700000103");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HeadImageActivity screen = Screens.open(HeadImageActivity.class, new Intent());
        screen.findViewById(R.id.ivHeadImage).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.getWindow().findViewById(R.id.btnButton2).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent());
        assertEquals("请选择图库的图片!", Screens.toast());

        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        FileOutputStream out = new FileOutputStream(((Uri) gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent());
        screen.findViewById(R.id.btnSubmit).performClick();
        Screens.started(MainFingerActivity.class);
        assertEquals("修改成功", Screens.toast());
        String portrait = new CstApi(screen).getUserPortrait(user.getString("userId"), "3").getJSONObject("data").getString("location");
        assertTrue(portrait, portrait.contains("userimage/" + user.getString("userId") + "_3_"));
    }

    @Test
    public void theAccountIsVerifiedByTheDriversLicenceOnceTheNameIsFilledIn() throws Exception {
        Screens.loggedIn("13700000104");
        Screens.open(MyAccountActivity.class, new Intent()).findViewById(R.id.btn_friend_request).performClick();
        AccountIdentification1Activity licence = Screens.next(AccountIdentification1Activity.class);
        Screens.type(licence, R.id.etAuthId, "430103199001020026");
        Screens.type(licence, R.id.etFileNumber, "430100100002");
        licence.findViewById(R.id.btnNext).performClick();
        assertEquals("请填写姓名", Screens.error(licence, R.id.etUserName));

        Screens.type(licence, R.id.etUserName, "李四");
        licence.findViewById(R.id.btnNext).performClick();
        AccountIdentification2Activity found = Screens.next(AccountIdentification2Activity.class);
        assertEquals("李四", Screens.text(found, R.id.tvQueryName));
        assertEquals("12", Screens.text(found, R.id.tvKeepScore));
        found.findViewById(R.id.btnDone).performClick();
        Screens.started(UserAccountActivity.class);
        assertEquals("绑定成功", Screens.toast());
        assertEquals("1", Screens.stored().getString("flag"));
    }
}
