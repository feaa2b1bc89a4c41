package com.belrero.cst.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.belrero.cst.R;
import com.belrero.cst.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CaptureActivityTest {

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
}
