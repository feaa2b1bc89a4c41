package com.belrero.cst.photo;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The picture of the photo previews, pinched and dragged. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MatrixImageViewTest {

    private MatrixImageView picture;
    private long down;
    private long now;

    /** One touch event with a finger at each x, y pair. */
    private void touch(int action, float... at) {
        int fingers = at.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            places[i] = new MotionEvent.PointerCoords();
            places[i].x = at[2 * i];
            places[i].y = at[2 * i + 1];
        }
        now += 20;
        picture.onTouchEvent(MotionEvent.obtain(down, now, action, fingers, ids, places, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** Two fingers on a level line about x, y, their distance going through the spans. */
    private void pinch(float x, float y, float... spans) {
        down = now;
        touch(MotionEvent.ACTION_DOWN, x - spans[0] / 2, y);
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                x - spans[0] / 2, y, x + spans[0] / 2, y);
        for (float span : spans) {
            touch(MotionEvent.ACTION_MOVE, x - span / 2, y, x + span / 2, y);
        }
        float last = spans[spans.length - 1];
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                x - last / 2, y, x + last / 2, y);
        touch(MotionEvent.ACTION_UP, x - last / 2, y);
    }

    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    @Test
    public void aPicturePinchedBackToItsSizeSitsWhereItWasFittedAfterADrag() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        picture = new MatrixImageView(screen);
        picture.setImageBitmap(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        picture.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        picture.layout(0, 0, 800, 800);
        now = SystemClock.uptimeMillis();
        float[] fitted = values(picture.getImageMatrix());

        pinch(400, 400, 400, 600, 900, 1200);
        down = now;
        touch(MotionEvent.ACTION_DOWN, 300, 300);
        touch(MotionEvent.ACTION_MOVE, 350, 320);
        touch(MotionEvent.ACTION_MOVE, 450, 380);
        touch(MotionEvent.ACTION_UP, 450, 380);
        pinch(250, 500, 1200, 900, 600, 400);

        assertArrayEquals(fitted, values(picture.getImageMatrix()), 0.01f);
    }
}
