package com.belrero.cst;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/**
 * The base of the tests that host the app's own application class (CSCXYApplication). At its
 * teardown Robolectric calls onTerminate, which ends the process with System.exit as it does in an
 * emulator; the application is let go first, so the test JVM lives on.
 */
public abstract class AppTest {

    @After
    public void letTheApplicationGo() {
        RuntimeEnvironment.application = null;
    }
}
