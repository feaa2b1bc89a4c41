package com.belrero.cst.account;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.belrero.cst.R;
import com.belrero.cst.UserSettingActivity;
import com.belrero.cst.api.CstApi;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "xhdpi")
public class ProfileTest {

    @Test
    public void aNewNicknameIsSavedAndHandedBack() throws Exception {
        JSONObject user = Screens.loggedIn("13700000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSettingActivity.class)
                .putExtra("flag", "0").putExtra("name", user.getString("userName"));
        final UserSettingActivity screen = Robolectric.buildActivity(UserSettingActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.etName)).setText("小张");
        screen.getRightButton().performClick();
        Screens.waitFor(() -> screen.isFinishing());

        assertEquals("0", org.robolectric.Shadows.shadowOf(screen).getResultIntent().getStringExtra("pageFlag"));
        assertEquals("小张", org.robolectric.Shadows.shadowOf(screen).getResultIntent().getStringExtra("userNameChange"));
        JSONObject again = new CstApi(screen).login("13700000001", "secret1", "d").getJSONArray("data").getJSONObject(0);
        assertEquals("小张", again.getString("userName"));
    }
}
