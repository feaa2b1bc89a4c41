/*
 * Renders a flattened, slanted and tinted copy of a marker drawable into an offscreen bitmap to
 * serve as its shadow. createShadow sizes an OffscreenCanvas to the marker, has it call back into
 * draw and wraps the result in a BitmapDrawable. setShadowBounds places such a shadow relative to
 * a marker's bounds.
 */
package vallavia.cenmapsdk.android.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class ShadowRenderer implements CanvasRenderer {
    private int width;
    private int height;
    private Drawable drawable;
    private OffscreenCanvas offscreen;

    ShadowRenderer() {
        offscreen = new OffscreenCanvas(Bitmap.Config.ARGB_4444);
        drawable = null;
        width = 0;
        height = 0;
    }

    public static void setShadowBounds(Drawable drawable, Drawable buffDrawable) {
        Rect rect = buffDrawable.getBounds();
        // Moves the bounds down by half the height and right by 0.45 of the width: a marker at (0,
        // 0, 20, 40) gives (9, 20, 29, 60).
        int top = (int) (0.5F * rect.height());
        int left = (int) (0.5 * (rect.width() * 0.9F));
        drawable.setBounds(rect.left + left, rect.top + top, left + rect.right, rect.bottom + top);
    }

    /**
     * The next call recycles this bitmap, so each returned shadow stays valid only until this
     * renderer makes another one; the intrinsic width and height must be positive for
     * createBitmap.
     */
    public final Drawable createShadow(Drawable newdrawable) {
        this.drawable = newdrawable;
        width = this.drawable.getIntrinsicWidth();
        height = this.drawable.getIntrinsicHeight();
        offscreen.createBuffer(width, height);
        offscreen.drawTo(this);
        drawable = null;
        return new BitmapDrawable(this.offscreen.getBitmap());
    }

    @Override
    public final void draw(Canvas canvas) {
        // A marker point (x, y) lands at (x - 0.45y, h/2 + y/2), so the image is halved in height,
        // pushed into the lower half and slanted left toward the bottom.
        canvas.translate(0.0F, height / 2);
        // The filter replaces the marker's colors while keeping its alpha, and it is cleared after
        // drawing so the caller's drawable is not left tinted.
        drawable.setColorFilter(0x7f000000, PorterDuff.Mode.SRC_IN);
        canvas.skew(-0.9F, 0.0F);
        canvas.scale(1.0F, 0.5F);
        drawable.draw(canvas);
        drawable.clearColorFilter();
    }
}
