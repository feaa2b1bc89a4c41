package com.belrero.cst.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.belrero.cst.AppTest;
import com.belrero.cst.ForgetPassword_Step1Activity;
import com.belrero.cst.ForgetPassword_Step2Activity;
import com.belrero.cst.MainFingerActivity;
import com.belrero.cst.R;
import com.belrero.cst.RegisterActivity;
import com.belrero.cst.UserLoginActivity;
import com.belrero.cst.api.CstApi;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.service.RegisterCodeTimerService;
import com.belrero.stub.AccountRoutes;
import com.belrero.stub.StubServer;

/** Logging in, registering with an SMS code, and replacing a forgotten password. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class LoginTest extends AppTest {

    @Test
    public void aUserLogsInFromTheMainScreenOnceThePasswordIsLongEnough() throws Exception {
        StubServer.start();
        CSCXYApplication.isLoggedIn = false;
        MainFingerActivity main = Robolectric.setupActivity(MainFingerActivity.class);
        main.findViewById(R.id.btnBaseRight).performClick();
        assertEquals("请您先登录用户才能使用！", Screens.toast());
        UserLoginActivity login = Screens.next(UserLoginActivity.class);
        Screens.type(login, R.id.etUserName, "13800138000");
        Screens.type(login, R.id.etPwd, "12345");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("请输入6位以上密码", Screens.error(login, R.id.etPwd));

        Screens.type(login, R.id.etPwd, "123456");
        login.findViewById(R.id.btnLogin).performClick();
        Screens.started(MainFingerActivity.class);
        assertEquals("10001", Screens.stored().getString("userId"));
        assertEquals("1", Screens.stored().getString("isLogin"));
    }

    @Test
    public void aLoginOpensTheMainScreenOnce() throws Exception {
        Screens.registered("13700000115");
        UserLoginActivity login = Screens.open(UserLoginActivity.class, new Intent());
        Screens.type(login, R.id.etUserName, "13700000115");
        Screens.type(login, R.id.etPwd, "secret1");
        login.findViewById(R.id.btnLogin).performClick();
        Screens.waitFor(login::isFinishing);
        Screens.started(MainFingerActivity.class);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aNewUserRegistersWithTheSmsCodeWhileTheCodeButtonCountsDown() throws Exception {
        StubServer.start();
        Screens.open(UserLoginActivity.class, new Intent()).findViewById(R.id.btnRegister).performClick();
        RegisterActivity register = Screens.next(RegisterActivity.class);
        Button getCode = (Button) register.findViewById(R.id.btnGetCode);
        Screens.type(register, R.id.etPhone, "13700000101");
        getCode.performClick();
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Robolectric.buildService(RegisterCodeTimerService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重发", getCode.getText().toString());
        assertFalse(getCode.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        Screens.type(register, R.id.etPwd, "secret1");
        register.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入验证码", Screens.error(register, R.id.etAuthCode));
        Screens.type(register, R.id.etAuthCode, AccountRoutes.smsCode("13700000101", "1"));
        register.findViewById(R.id.btnSubmit).performClick();
        Screens.started(MainFingerActivity.class);
        assertEquals("13700000101", Screens.stored().getString("userPhone"));
    }

    @Test
    public void aForgottenPasswordIsReplacedOnceBothEntriesMatch() throws Exception {
        Screens.registered("13700000102");
        Screens.open(UserLoginActivity.class, new Intent()).findViewById(R.id.btnForget).performClick();
        ForgetPassword_Step1Activity phone = Screens.next(ForgetPassword_Step1Activity.class);
        Screens.type(phone, R.id.etPhone, "13700000102");
        phone.findViewById(R.id.btnGetCode).performClick();
        Screens.waitFor(() -> AccountRoutes.smsCode("13700000102", "2") != null);
        Screens.type(phone, R.id.etAuthCode, AccountRoutes.smsCode("13700000102", "2"));
        phone.findViewById(R.id.btnNext).performClick();
        ForgetPassword_Step2Activity password = Screens.next(ForgetPassword_Step2Activity.class);
        Screens.type(password, R.id.etPassword, "secret2");
        Screens.type(password, R.id.etConfirm, "secret3");
        password.findViewById(R.id.btnComplete).performClick();
        assertEquals("请输入相同的确认密码", Screens.error(password, R.id.etConfirm));

        Screens.type(password, R.id.etConfirm, "secret2");
        password.findViewById(R.id.btnComplete).performClick();
        Screens.started(MainFingerActivity.class);
        assertEquals("密码修改成功", Screens.toast());
        assertEquals("OK", new CstApi(password).login("13700000102", "secret2", "d").getString("status"));
    }
}
