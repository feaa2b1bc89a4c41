package com.belrero.cst.maps;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.belrero.cst.MainFingerActivity;
import com.belrero.cst.R;
import com.belrero.cst.RoadMapActivity;
import com.belrero.cst.common.AppHelper;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Opens the main screen, puts the device at a place, locates the user on the road map, and waits for the screens' background loads, running the main looper meanwhile. */
final class Screens {

    private Screens() {
    }

    static void waitUntil(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("the screen did not get there");
    }

    /** The main screen, once it has registered the device (likes and reports go by the device's id). */
    static MainFingerActivity mainScreen() throws Exception {
        MainFingerActivity main = Robolectric.setupActivity(MainFingerActivity.class);
        waitUntil(() -> !AppHelper.getDeviceUid(RuntimeEnvironment.getApplication()).isEmpty());
        return main;
    }

    /** The device has a fix at the point, on 五一大道: the app, locating since its start, keeps it as the last position. */
    static void deviceAt(double latitude, double longitude) {
        AMapLocationClient.deliver(new AMapLocation(latitude, longitude, "五一大道"));
    }

    /** The road map, where the user has located (定位) while the device is at the point. */
    static RoadMapActivity locatedAt(double latitude, double longitude) {
        RoadMapActivity map = Robolectric.setupActivity(RoadMapActivity.class);
        map.findViewById(R.id.btnLocation).performClick();
        deviceAt(latitude, longitude);
        return map;
    }
}
