/*
 * Owns one bitmap and a Canvas on it, rebuilt at a requested size, so that a CanvasRenderer can
 * paint off screen and the result can be read back as a Bitmap.
 */
package vallavia.cenmapsdk.android.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class OffscreenCanvas {

    private Bitmap.Config config;
    private Bitmap bitmap;
    private Canvas canvas;

    public OffscreenCanvas(Bitmap.Config bitmap$Config) {
        this.bitmap = null;
        this.canvas = null;
        this.config = bitmap$Config;
    }

    public final void recycle() {
        if(this.bitmap != null) {
            this.bitmap.recycle();
        }
        this.bitmap = null;
        this.canvas = null;
        System.gc();
    }

    /**
     * Recycles the previous bitmap first, so a Bitmap obtained earlier from getBitmap can no
     * longer be used; it must run before drawTo, which needs the canvas.
     */
    public final void createBuffer(int i, int j) {
        this.recycle();
        this.bitmap = Bitmap.createBitmap(i, j, config);
        this.canvas = new Canvas(this.bitmap);
    }

    public final void drawTo(CanvasRenderer canvasrenderer) {
        // The save and restore around the draw undo any transform the renderer applies, so each
        // call starts from an untransformed canvas.
        this.canvas.save(1);
        canvasrenderer.draw(this.canvas);
        this.canvas.restore();
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }
}
