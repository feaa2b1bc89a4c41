package com.belrero.cst.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSurfaceView;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.belrero.cst.AppTest;
import com.belrero.cst.MainFingerActivity;
import com.belrero.cst.R;
import com.belrero.cst.WebActivity_2;
import com.belrero.cst.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.belrero.stub.StubServer;

/** Scanning: the camera screen decodes a code, and the main screen acts on what it read. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends AppTest {

    /** A preview frame (NV21) of the camera's size: white, with the QR code of the text in its middle when there is one. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            int left = (size.width - 240) / 2;
            int top = (size.height - 240) / 2;
            for (int y = 0; y < 240; y++) {
                for (int x = 0; x < 240; x++) {
                    if (code.get(x, y)) {
                        frame[(top + y) * size.width + left + x] = 0;
                    }
                }
            }
        }
        return frame;
    }

    @Test
    public void scansPreviewFramesUntilOneHoldsACodeAndReturnsItsText() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) activity.findViewById(R.id.capture_preview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = Camera.open();

        activity.onPreviewFrame(frame(camera, null), camera);
        assertFalse(activity.isFinishing());

        String url = "http://127.0.0.1/pms_app/qrcode/index.html";
        shadowOf(camera).invokePreviewCallback(frame(camera, url));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(url, shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void aServiceAddressOpensInTheAppAnotherAddressAfterAConfirmAndTextIsShown() throws Exception {
        StubServer.start();
        MainFingerActivity main = Robolectric.buildActivity(MainFingerActivity.class).setup().get();
        Screens.waitFor(() -> MainFingerActivity.qrcodeUrl != null);
        main.findViewById(R.id.btnBaseLeft).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        String service = MainFingerActivity.qrcodeUrl + "index.html";
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", service));
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity_2.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("result").matches(Pattern.quote(service) + "\\?source=\\w+&version=\\d+&userId="));

        String other = "https://example.org" + Uri.parse(service).getPath();
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", other));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.tvTitle)).getText().toString().contains(other));
        confirm.findViewById(R.id.btnLeft).performClick();
        assertEquals(other, shadowOf(main).getNextStartedActivity().getStringExtra("result"));

        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "湘A12345"));
        assertEquals("湘A12345", ShadowToast.getTextOfLatestToast());
    }
}
