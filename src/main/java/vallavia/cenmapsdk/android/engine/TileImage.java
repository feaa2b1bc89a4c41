/*
 * Pairs a tile's bitmap, null until loaded, with its screen position.
 */
package vallavia.cenmapsdk.android.engine;

import android.graphics.Bitmap;
import android.graphics.Point;

class TileImage
{
    Bitmap bitmap;
    Point screenPoint;
}
