/*
 * Pairs a new MapLayer built on the given cache with a last-used time starting at zero.
 */
package vallavia.cenmapsdk.android.engine;

class LayerSlot {
	final MapCache context;
	MapLayer layer;
	long lastUsed;

	LayerSlot(MapCache cacheContext) {
		this.context = cacheContext;
		this.layer = new MapLayer(cacheContext);
		this.lastUsed = 0L;
	}
}
