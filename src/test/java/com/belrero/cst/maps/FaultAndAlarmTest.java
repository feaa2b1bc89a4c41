package com.belrero.cst.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.belrero.cst.AppTest;
import com.belrero.cst.BaoJingActivity;
import com.belrero.cst.BaoZhangActivity;
import com.belrero.cst.R;
import com.belrero.cst.common.CSCXYApplication;
import com.belrero.stub.GpsStatusLocationManager;
import com.belrero.stub.MapsRoutes;
import com.belrero.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import vallavia.cenmapsdk.android.engine.MapSessionManager;

/**
 * A fault of a sign reported on the embedded map at the device's fix (marked there with a popup),
 * and an accident alarm opened on its own screen, which locates the user; each needs a photo first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = GpsStatusLocationManager.class)
public class FaultAndAlarmTest extends AppTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * On a device each start of the app makes its map session anew. Here the session of an earlier
     * test's app lives on in the JVM, so it is stopped as that app's onTerminate does and started
     * again for this app.
     */
    @Before
    public void aMapSessionOfThisApp() {
        CSCXYApplication app = (CSCXYApplication) RuntimeEnvironment.getApplication();
        app.mapApi.stop();
        MapSessionManager.appContext = app;
        app.mapApi.start(app.appKey, null);
    }

    /** The fault report screen, once the location device has a fix there. */
    private static BaoZhangActivity locatedFaultReport(double latitude, double longitude, String address) throws Exception {
        BaoZhangActivity screen = Robolectric.setupActivity(BaoZhangActivity.class);
        LocationClient.deliver(new BDLocation(latitude, longitude, address));
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The device's media store, which scans the file a camera is to write and hands back its address. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Takes a photo for the slot: the camera writes a picture into the file it is given on the SD card. */
    private static void photo(Activity screen, View slot) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        slot.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnButton2).performClick();
        Intent camera = shadowOf(screen).peekNextStartedActivityForResult().intent;
        FileOutputStream file = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, file);
        file.close();
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    private static JSONObject sent(final List<JSONObject> reports, final int before) throws Exception {
        Screens.waitUntil(() -> reports.size() == before + 1);
        return reports.get(before);
    }

    @Test
    public void aFaultNeedsAPhotoAndIsReportedWithItsKindAtTheFix() throws Exception {
        // The map hears the fix before the screen's own address lookup does: with no address known
        // by then the popup stays hidden; the report goes with the fix's address.
        BaoZhangActivity screen = locatedFaultReport(28.1961, 112.9771, "五一大道");
        assertFalse(screen.findViewById(R.id.tvName).isShown());
        screen.findViewById(R.id.btnSend).performClick();
        assertEquals("请至少上传一张照片", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.etBaozhang).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("道路标牌", ((TextView) screen.findViewById(R.id.etBaozhang)).getText().toString());
        photo(screen, screen.findViewById(R.id.ivAdd1));
        ((EditText) screen.findViewById(R.id.etNum)).setText("13912345678");
        ((EditText) screen.findViewById(R.id.etAddress)).setText("路牌被撞倒");
        int before = MapsRoutes.DEVICE_ERRORS.size();
        screen.findViewById(R.id.btnSend).performClick();
        JSONObject fault = sent(MapsRoutes.DEVICE_ERRORS, before);
        assertEquals("313", fault.getString("eventsubtype"));
        assertEquals("五一大道", fault.getString("occplace"));
        assertEquals("28.1961", fault.getString("latitude"));
        assertEquals("112.9771", fault.getString("longitude"));
        assertEquals("路牌被撞倒", fault.getString("remark"));
        assertFalse(fault.getString("imagepath").isEmpty());
        Screens.waitUntil(() -> "报障成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anAlarmNeedsAPhotoAndIsSentWithPlateAndPhoneAtTheFix() throws Exception {
        Screens.deviceAt(28.1961, 112.9771);
        BaoJingActivity host = Robolectric.setupActivity(BaoJingActivity.class);
        View form = host.findViewById(R.id.base_frame);
        form.findViewById(R.id.btnSend).performClick();
        assertEquals("请至少上传一张照片", ShadowToast.getTextOfLatestToast());

        photo(host, form.findViewById(R.id.ivAdd2));
        ((EditText) form.findViewById(R.id.etNum)).setText("湘A12345");
        ((EditText) form.findViewById(R.id.etPhone)).setText("13912345678");
        ((EditText) form.findViewById(R.id.etDes)).setText("两车追尾");
        int before = MapsRoutes.CRASHES.size();
        form.findViewById(R.id.btnSend).performClick();
        JSONObject crash = sent(MapsRoutes.CRASHES, before);
        assertEquals("3201", crash.getString("eventsubtype"));
        assertEquals("五一大道", crash.getString("occplace"));
        assertEquals("28.1961", crash.getString("latitude"));
        assertEquals("112.9771", crash.getString("longitude"));
        assertEquals("湘A12345", crash.getString("code"));
        assertEquals("13912345678", crash.getString("phone"));
        assertEquals("两车追尾", crash.getString("remark"));
    }

    @Test
    public void anAlarmSendsOnlyThePhotosTaken() throws Exception {
        Screens.deviceAt(28.1961, 112.9771);
        BaoJingActivity host = Robolectric.setupActivity(BaoJingActivity.class);
        View form = host.findViewById(R.id.base_frame);
        photo(host, form.findViewById(R.id.ivAdd2));
        int before = MapsRoutes.CRASHES.size();
        form.findViewById(R.id.btnSend).performClick();
        assertEquals(1, sent(MapsRoutes.CRASHES, before).getString("imagepath").split(";").length);
    }

    @Test
    public void aPhotoPickedWithoutAFileLeavesItsSlotEmpty() throws Exception {
        BaoZhangActivity screen = locatedFaultReport(28.1961, 112.9771, "五一大道");
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        screen.findViewById(R.id.ivAdd1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnButton1).performClick();
        Intent gallery = shadowOf(screen).peekNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        screen.findViewById(R.id.btnSend).performClick();
        assertEquals("请至少上传一张照片", ShadowToast.getTextOfLatestToast());
    }
}
