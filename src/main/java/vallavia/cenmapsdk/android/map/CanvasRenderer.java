/*
 * Lets a component paint into a supplied Canvas; OffscreenCanvas.drawTo hands its own canvas to
 * one.
 */
package vallavia.cenmapsdk.android.map;

import android.graphics.Canvas;

interface CanvasRenderer {
    void draw(Canvas canvas);
}
