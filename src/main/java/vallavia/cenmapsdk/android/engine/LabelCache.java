/*
 * Bundles a GeoRect, a text string and a raw HashMap with a lastUsed counter starting at zero,
 * tied to its owning TrafficTileCache.
 */
package vallavia.cenmapsdk.android.engine;

import vallavia.cenmapsdk.android.GeoRect;

import java.util.HashMap;
import java.util.Map;

class LabelCache {

    final TrafficTileCache owner;
    GeoRect style;
    String text;
    Map cache;
    long lastUsed;

    LabelCache(TrafficTileCache owner) {
        this.owner = owner;
        this.cache = new HashMap();
        this.lastUsed = 0L;
    }
}
