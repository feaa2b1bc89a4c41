package vallavia.cenmapsdk.android.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.GeoRect;
import vallavia.cenmapsdk.android.MapConfig;
import vallavia.cenmapsdk.android.map.CNMKMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The traffic label layer of one map view. Like the road and hotpoint caches it covers the view
 * from zoom 10 up, one 256 px tile at a time. TileListTask lists the tiles of the view with
 * collectLabels and walks them with startIteration and nextTile; TileDownloadTask fetches each tile
 * image, which decodeTile turns into a Tile; drawLayers draws the tiles at the origins set by
 * updateTilePositions. The label data of a tile arrives through updateTraffic, and tiles decoded
 * before the latest data count as not loaded. Tiles are kept in memory only, most recent first.
 */
class TrafficTileCache {
	private static int maxTiles = (int)(24.0F * MapSessionManager.displayScale);

	/**
	 * TileKey to the Point where the tile's top-left corner sits on screen, for the tiles of the
	 * view last listed. TileListTask installs the map filled by collectLabels.
	 */
	Map tileMap = new HashMap();
	private Map tiles = new HashMap();
	private ArrayList recentTiles = new ArrayList();
	private Map labels = new HashMap();
	private Iterator tileIterator = null;
	private TileKey currentTile = null;
	private int version = 0;
	CNMKMapView mapView;

	TrafficTileCache(CNMKMapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Starts empty. The tiles are kept in memory only, so the cache path is not used.
	 */
	int initialize(String cachePath) {
		tileMap = new HashMap();
		tiles.clear();
		recentTiles.clear();
		labels.clear();
		version = 0;
		return 0;
	}

	/**
	 * The number of label data updates taken so far.
	 */
	int getVersion() {
		return version;
	}

	/**
	 * The keys of the tiles covering the view, in the same argument order as TileCache3.tilesInRange.
	 * Empty below zoom 10.
	 */
	ArrayList findTiles(int zoom, int width, int height, int centerX, int centerY, GeoPoint center) {
		ArrayList keys = new ArrayList();
		if (zoom < 10) {
			return keys;
		}
		ArrayList points = TileCache3.tilesInRange(TileCache3.toCoord(center), zoom, width, height, centerX, centerY);
		for (int i = 0; i < points.size(); i++) {
			Point point = (Point) points.get(i);
			TileKey key = new TileKey();
			key.zoom = zoom;
			key.tileX = point.x;
			key.tileY = point.y;
			keys.add(key);
		}
		return keys;
	}

	/**
	 * Fills tilesOut with the screen origin of every tile covering the view and returns the labels
	 * of those tiles that have no data yet. A label is keyed by "zoom_x_y" and spans its tile.
	 */
	ArrayList collectLabels(int zoom, int width, int height, int centerX, int centerY, GeoPoint center, Map tilesOut) {
		ArrayList missing = new ArrayList();
		ArrayList keys = findTiles(zoom, width, height, centerX, centerY, center);
		int tileSize = (int) (256.0 * MapConfig.scale);
		for (int i = 0; i < keys.size(); i++) {
			TileKey key = (TileKey) keys.get(i);
			Point origin = TileCache3.pixelOffset(TileCache3.toCoord(center), new Point(key.tileX, key.tileY), zoom, centerX, centerY);
			tilesOut.put(key, origin);
			String text = key.zoom + "_" + key.tileX + "_" + key.tileY;
			LabelCache label = (LabelCache) labels.get(text);
			if (label == null) {
				label = new LabelCache(this);
				label.text = text;
				GeoPoint topLeft = TileCache3.shiftCenter(center, zoom, centerX, centerY, origin.x, origin.y);
				GeoPoint bottomRight = TileCache3.shiftCenter(center, zoom, centerX, centerY, origin.x + tileSize, origin.y + tileSize);
				label.style = new GeoRect(topLeft.getLongitude(), bottomRight.getLongitude(), bottomRight.getLatitude(), topLeft.getLatitude());
				labels.put(text, label);
			}
			if (label.lastUsed == 0L) {
				missing.add(label);
			}
		}
		return missing;
	}

	/**
	 * Takes the data of a label; stamp, when given, is kept with it. Tiles decoded before this
	 * count as not loaded, so they are fetched again.
	 */
	void updateTraffic(String text, byte[] data, String stamp) {
		LabelCache label = (LabelCache) labels.get(text);
		if (label == null || data == null) {
			return;
		}
		label.cache.put("data", data);
		label.cache.put("stamp", stamp);
		label.lastUsed = System.currentTimeMillis();
		version++;
	}

	/**
	 * Returns 0 when a first tile is current and 1 when the view lists none.
	 */
	int startIteration() {
		tileIterator = tileMap.keySet().iterator();
		return nextTile();
	}

	/**
	 * Must follow startIteration. Returns 1 at the end, leaving currentTile on the last key.
	 */
	int nextTile() {
		if (!tileIterator.hasNext()) {
			return 1;
		}
		currentTile = (TileKey) tileIterator.next();
		return 0;
	}

	TileKey currentTile() {
		return currentTile;
	}

	/**
	 * The tiles are served where the road overlay's are, in the same path forms.
	 */
	String currentTileUrl() {
		return mapView.mapEngine.getRenderer().roadLayer.buildTileUrl(currentTile);
	}

	boolean isCurrentLoaded() {
		Tile tile = (Tile) tiles.get(currentTile);
		return tile != null && tile.image != null && tile.timestamp == version;
	}

	Tile getTile(TileKey key) {
		return (Tile) tiles.get(key);
	}

	// moves the key to the front of the recent list
	void touchTile(TileKey key) {
		recentTiles.remove(key);
		recentTiles.add(0, key);
	}

	/**
	 * Returns null when the bytes are not an image. The tile is placed at the origin its key has in
	 * the listed view, if any.
	 */
	Tile decodeTile(TileKey key, byte[] data, int length, String stamp) {
		Bitmap image = BitmapFactory.decodeByteArray(data, 0, length);
		if (image == null) {
			return null;
		}
		Tile tile = new Tile(this);
		tile.zoomLevel = (short) key.zoom;
		tile.timestamp = version;
		tile.image = image;
		tile.origin = (Point) tileMap.get(key);
		return tile;
	}

	/**
	 * When full, the least recently used tile is dropped first.
	 */
	void putTile(TileKey key, Tile tile) {
		if (!tiles.containsKey(key) && tiles.size() >= maxTiles && recentTiles.size() > 0) {
			tiles.remove(recentTiles.remove(recentTiles.size() - 1));
		}
		tiles.put(key, tile);
		touchTile(key);
	}

	/**
	 * Moves every kept tile to its origin in the listed view; a tile outside it gets no origin and
	 * is not drawn.
	 */
	void updateTilePositions() {
		for (Object key : tiles.keySet()) {
			((Tile) tiles.get(key)).origin = (Point) tileMap.get(key);
		}
	}
}
