package com.belrero.cst;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import com.belrero.cst.common.CSCXYApplication;
import com.belrero.cst.common.LocationConstants;
import com.belrero.cst.fragments.BaoZhangFragment;
import com.belrero.cst.fragments.UserFragment;

/**
 * The base of the tests that host the app's own application class (CSCXYApplication). Each test
 * starts with the app's process-wide state as a new process has it (the test JVM keeps it from one
 * test to the next). At its teardown Robolectric calls onTerminate, which ends the process with
 * System.exit as it does in an emulator; the application is let go first, so the test JVM lives on.
 */
public abstract class AppTest {

    @Before
    public void asInANewProcess() {
        CSCXYApplication.currentCity = null;
        CSCXYApplication.currentAddress = null;
        CSCXYApplication.weather = null;
        CSCXYApplication.isOnline = false;
        CSCXYApplication.homeNeedsReload = false;
        CSCXYApplication.paymentAttempted = false;
        CSCXYApplication.policeProfileNeedsReload = false;
        CSCXYApplication.promptPoliceVerification = false;
        CSCXYApplication.isLoggedIn = false;
        CSCXYApplication.violationsNeedRefresh = true;
        MainFingerActivity.policeLaw = null;
        MainFingerActivity.imageUploadUrl = null;
        MainFingerActivity.imageUrl = null;
        MainFingerActivity.aboutText = null;
        MainFingerActivity.authUploadUrl = null;
        MainFingerActivity.qrcodeUrl = null;
        MainFingerActivity.telephone = null;
        MainFingerActivity.lawText = null;
        MainFingerActivity.resumed = false;
        UserFragment.resumed = false;
        LocationConstants.latitude = 0;
        LocationConstants.longitude = 0;
        BaoZhangFragment.longitude = null;
        BaoZhangFragment.latitude = null;
        BaoZhangFragment.address = null;
    }

    @After
    public void letTheApplicationGo() {
        RuntimeEnvironment.application = null;
    }
}
