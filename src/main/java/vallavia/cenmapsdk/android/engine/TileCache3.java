/*
 * Keeps the map tiles for the current view in three tiers: a pending map of tiles covering the
 * screen, an in-memory bitmap cache bounded by maxBitmaps with an LRU key list, and an on-disk
 * file index capped at 512 entries. setRootDir must run first, because it loads the saved index
 * file and reconciles it with the cache directory. setBounds and then setCenterZoom list the
 * visible tiles and fill their bitmaps from memory first and disk second. The iteration methods
 * walk the pending tiles, exposing each key, whether it has a bitmap and its download URL, while
 * decodeAndSave writes fetched bytes to disk and cacheTile stores the bitmap. Static helpers
 * convert between GeoPoint integers, degrees, Mercator radians, world pixels and tile indices.
 */
package vallavia.cenmapsdk.android.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.MapConfig;
import vallavia.cenmapsdk.android.MapUtils;
import vallavia.cenmapsdk.android.map.CNMKMapView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class TileCache3{
    /**
     * Upper bound on bitmapCache size, checked before each insert in putBitmap and loadFromDisk.
     */
    private static int maxBitmaps;
    /**
     * Keys of tile files in the cache directory, most recently used at index 0; at 512 entries the
     * tail entry and its file are dropped.
     */
    private ArrayList diskTiles;
    /**
     * Keys of in-memory bitmaps, most recently used at index 0; the last entry is the one evicted
     * when bitmapCache is full.
     */
    private ArrayList lruTiles;
    /**
     * TileKey to Bitmap; relies on TileKey.equals and hashCode for lookups.
     */
    private Map bitmapCache;
    /**
     * Tiles covering the current view, TileKey to TileImage, cleared and rebuilt by every
     * setCenterZoom call.
     */
    private Map pendingTiles;
    /**
     * Iteration state over pendingTiles, set by startIteration and advanced by nextPending.
     */
    private Iterator pendingIterator;
    private TileKey currentTile;
    /**
     * 256 KiB scratch buffer shared by the index read, the disk tile reads and any caller of
     * getBuffer, so only one read may use it at a time.
     */
    private ByteBuffer readBuffer;
    /**
     * buildPendingTiles passes left and top as the view width and height, and right and bottom as
     * the screen pixel where the center is drawn.
     */
    int left;
    int top;
    int right;
    int bottom;
    /**
     * Starts at 10; minZoom and maxZoom bound the range 3 to 17 that zoomToScale has cases for.
     */
    int zoom;
    int minZoom;
    int maxZoom;
    GeoPoint center;
    private String rootDir;
    CNMKMapView mapView;
    
    

    static {
        // The bitmap limit grows with display density; for example a displayScale of 1.5 gives
        // (int)36.0 = 36 bitmaps.
        TileCache3.maxBitmaps = (int)(24.0f * MapSessionManager.displayScale);
    }

    TileCache3(final CNMKMapView mapView) {
        this.diskTiles = new ArrayList(512);
        this.lruTiles = new ArrayList(TileCache3.maxBitmaps);
        this.bitmapCache = new HashMap();
        this.pendingTiles = new HashMap();
        this.pendingIterator = null;
        this.currentTile = null;
        this.readBuffer = ByteBuffer.allocate(262144);
        this.left = 0;
        this.top = 0;
        this.right = 0;
        this.bottom = 0;
        this.zoom = 10;
        this.minZoom = 3;
        this.maxZoom = 17;
        this.center = new GeoPoint(0, 0);
        this.rootDir = null;
        this.mapView = mapView;
    }

    /**
     * Maps a zoom level to a scale value multiplied by MapConfig.scale and truncated; zoom 10 at
     * scale 1 gives 40000, and any zoom outside 3 to 17 gives 1000 with no scaling.
     */
    public static int zoomToScale(final int n) {
        int n2 = 0;
        switch (n) {
            case 3: {
                n2 = (int)(1.0E7 * MapConfig.scale);
                break;
            }
            case 4: {
                n2 = (int)(4000000.0 * MapConfig.scale);
                break;
            }
            case 5: {
                n2 = (int)(2000000.0 * MapConfig.scale);
                break;
            }
            case 6: {
                n2 = (int)(1000000.0 * MapConfig.scale);
                break;
            }
            case 7: {
                n2 = (int)(400000.0 * MapConfig.scale);
                break;
            }
            case 8: {
                n2 = (int)(200000.0 * MapConfig.scale);
                break;
            }
            case 9: {
                n2 = (int)(100000.0 * MapConfig.scale);
                break;
            }
            case 10: {
                n2 = (int)(40000.0 * MapConfig.scale);
                break;
            }
            case 11: {
                n2 = (int)(20000.0 * MapConfig.scale);
                break;
            }
            case 12: {
                n2 = (int)(10000.0 * MapConfig.scale);
                break;
            }
            case 13: {
                n2 = (int)(4000.0 * MapConfig.scale);
                break;
            }
            case 14: {
                n2 = (int)(2000.0 * MapConfig.scale);
                break;
            }
            case 15: {
                n2 = (int)(1000.0 * MapConfig.scale);
                break;
            }
            case 16: {
                n2 = (int)(400.0 * MapConfig.scale);
                break;
            }
            case 17: {
                n2 = (int)(200.0 * MapConfig.scale);
                break;
            }
            default: {
                n2 = 1000;
                break;
            }
        }
        return n2;
    }

    /**
     * Converts tile indices to world pixels; the tile size is truncated before multiplying, so at
     * scale 1.5 a tile is 384 px and tile (2, 1) starts at (768, 384).
     */
    static Point pointToPixels(final Point point) {
        final Point point2 = new Point();
        point2.x = point.x * (int)(256.0 * MapConfig.scale);
        point2.y = point.y * (int)(256.0 * MapConfig.scale);
        return point2;
    }

    /**
     * Expects Mercator input in radians. The origin is lon -π and y +π, so x grows east and y
     * grows south. Pixels per radian are 256*scale*2^(zoom-1)/π, so the 2π world width spans
     * 256*scale*2^zoom px (512 at zoom 1, scale 1).
     */
    static Point geoToPixel(final GeoCoord geoCoord, final int zoom) {
        final Point point = new Point();
        final GeoCoord geoCoord2 = new GeoCoord();
        geoCoord2.lon = -3.1415926;
        geoCoord2.lat = 3.1415926;
        final GeoCoord geoCoord3 = new GeoCoord();
        geoCoord3.lon = geoCoord.lon - geoCoord2.lon;
        geoCoord3.lat = geoCoord2.lat - geoCoord.lat;
        final double n2 = 256.0 * MapConfig.scale * Math.pow(2.0, zoom - 1) / 3.1415926;
        // The int casts truncate toward zero, so fractional pixels are dropped.
        point.x = (int)(geoCoord3.lon * n2);
        point.y = (int)(geoCoord3.lat * n2);
        return point;
    }

    /**
     * Returns the screen position of a tile's top-left corner. (centerX, centerY) is where the
     * given coordinate sits on screen, so geoPixel minus (centerX, centerY) is the world pixel at
     * screen (0, 0).
     */
    static Point pixelOffset(final GeoCoord geoCoord, final Point point, final int zoom, final int centerX, final int centerY) {
        // Example at scale 1: center world pixel (800, 600) drawn at (160, 240) puts screen (0, 0)
        // at world (640, 360), so tile (3, 2) at world (768, 512) lands at screen (128, 152).
        final Point geoToPixel = geoToPixel(mercatorProject(geoCoord), zoom);
        final Point point2 = new Point();
        point2.x = geoToPixel.x - centerX;
        point2.y = geoToPixel.y - centerY;
        final Point pointToPixels = pointToPixels(point);
        final Point point3 = new Point();
        point3.x = pointToPixels.x - point2.x;
        point3.y = pointToPixels.y - point2.y;
        return point3;
    }

    /**
     * Returns where geoCoord lands on screen when geoCoord2 is drawn at (centerX, centerY).
     */
    private Point pixelDelta(final GeoCoord geoCoord, final GeoCoord geoCoord2, final int zoom, final int centerX, final int centerY) {
        final Point geoToPixel = geoToPixel(mercatorProject(geoCoord2), zoom);
        final Point point = new Point();
        point.x = geoToPixel.x - centerX;
        point.y = geoToPixel.y - centerY;
        final Point geoToPixel2 = geoToPixel(mercatorProject(geoCoord), zoom);
        final Point point2 = new Point();
        point2.x = geoToPixel2.x - point.x;
        point2.y = geoToPixel2.y - point.y;
        return point2;
    }

    /**
     * Inverse of geoToPixel: returns Mercator radians, not degrees, so callers pass the result
     * through inverseMercator; at zoom 1 and scale 1, pixel (256, 256) gives (0, 0).
     */
    private static GeoCoord pixelToGeo(final Point point, final int zoom) {
        final GeoCoord geoCoord = new GeoCoord();
        final GeoCoord geoCoord2 = new GeoCoord();
        geoCoord2.lon = -3.1415926;
        geoCoord2.lat = 3.1415926;
        final double n2 = 256.0 * MapConfig.scale * Math.pow(2.0, zoom - 1) / 3.1415926;
        final GeoCoord geoCoord3 = new GeoCoord();
        geoCoord3.lon = point.x / n2;
        geoCoord3.lat = point.y / n2;
        geoCoord.lon = geoCoord3.lon + geoCoord2.lon;
        geoCoord.lat = geoCoord2.lat - geoCoord3.lat;
        return geoCoord;
    }

    /**
     * Converts degrees to radians with the factor 0.017453293 (π/180) and applies y =
     * 0.5·ln((1+sin φ)/(1−sin φ)); at latitude 0 y is 0, and at ±90 degrees the ratio becomes
     * infinite or zero, so y is infinite.
     */
    static GeoCoord mercatorProject(final GeoCoord geoCoord) {
        final GeoCoord geoCoord2 = new GeoCoord();
        geoCoord2.lon = geoCoord.lon * 0.017453293;
        final double n = geoCoord.lat * 0.017453293;
        geoCoord2.lat = Math.log((Math.sin(n) + 1.0) / (1.0 - Math.sin(n))) * 0.5;
        return geoCoord2;
    }

    /**
     * Divides the GeoPoint integers by scale·10^6 to get degrees; coordToPoint reverses it.
     */
    static GeoCoord toCoord(final GeoPoint geoPoint) {
        final GeoCoord geoCoord = new GeoCoord();
        geoCoord.lon = geoPoint.getLongitude() / (MapConfig.scale * 1000000.0);
        geoCoord.lat = geoPoint.getLatitude() / (MapConfig.scale * 1000000.0);
        return geoCoord;
    }

    /**
     * Returns the point lying (x-centerX, y-centerY) pixels from geoPoint at the given zoom.
     */
    static GeoPoint shiftCenter(final GeoPoint geoPoint, final int zoom, final int centerX, final int centerY, final int x, final int y) {
        return coordToPoint(tileToGeo(toCoord(geoPoint), zoom, centerX, centerY, x, y));
    }

    /**
     * Finds the world pixels of screen (0, 0) and of (width, height), then lists every tile index
     * between them, both ends included. Example at scale 1: top-left world (640, 360), width 480
     * and height 800 give bottom-right (1120, 1160), tiles x 2..4 and y 1..4, so 12 points.
     */
    static ArrayList tilesInRange(final GeoCoord geoCoord, final int zoom, final int width, final int height, final int centerX, final int centerY) {
        final ArrayList<Point> list = new ArrayList<Point>();
        final Point geoToPixel = geoToPixel(mercatorProject(geoCoord), zoom);
        final Point point = new Point();
        point.x = geoToPixel.x - centerX;
        point.y = geoToPixel.y - centerY;
        final Point point2 = new Point();
        point2.x = point.x + width;
        point2.y = point.y + height;
        final Point pixelToTileUnits = pixelToTileUnits(point);
        final Point pixelToTileUnits2 = pixelToTileUnits(point2);
        for (int i = pixelToTileUnits.x; i <= pixelToTileUnits2.x; ++i) {
            for (int j = pixelToTileUnits.y; j <= pixelToTileUnits2.y; ++j) {
                list.add(new Point(i, j));
            }
        }
        return list;
    }

    /**
     * When the cache is full, the last key in lruTiles and its bitmap are dropped before the new
     * bitmap goes in; touchLru then moves the key to the front.
     */
    private void putBitmap(final TileKey tileKey, final Bitmap bitmap) {
        if (this.bitmapCache.size() >= TileCache3.maxBitmaps) {
            final int n = this.lruTiles.size() - 1;
            final TileKey tileKey2 = (TileKey)this.lruTiles.get(n);
            this.lruTiles.remove(n);
            this.bitmapCache.remove(tileKey2);
        }
        this.bitmapCache.put(tileKey, bitmap);
        this.touchLru(tileKey);
    }

    // Each 12-byte record of the index holds zoom, x and y of one stored tile.
    private void loadTileIndex(final byte[] array, final int n) {
        this.diskTiles.clear();
        // Rounds the length down to whole records, so a 30-byte index yields 24 bytes and two
        // tiles and the trailing bytes are ignored.
        final int n3 = n / 12 * 12;
        int n2 = 0;
        while (n2 < n3) {
            final TileKey tileKey = new TileKey();
            tileKey.zoom = MapUtils.bytesToInt(array[n2], array[n2 + 1], array[n2 + 2], array[n2 + 3]);
            n2 += 4;
            tileKey.tileX = MapUtils.bytesToInt(array[n2], array[n2 + 1], array[n2 + 2], array[n2 + 3]);
            final int n4 = n2 + 4;
            tileKey.tileY = MapUtils.bytesToInt(array[n4], array[n4 + 1], array[n4 + 2], array[n4 + 3]);
            n2 = n4 + 4;
            // Inserting at the front reverses the file order, so the last record read ends up most
            // recently used.
            this.diskTiles.add(0, tileKey);
        }
    }

    // Drops index entries whose files are gone, then indexes tile files not yet known.
    private void refreshTileFiles(final String[] array) {
        for (int i = 0, n = this.diskTiles.size(); i < n; ++i) {
            final String tileKeyToName = this.tileKeyToName((TileKey)this.diskTiles.get(i));
            int j = 0;
            while (j < array.length && !array[j].equals(tileKeyToName)) {
                ++j;
            }
            if (j == array.length) {
                this.diskTiles.remove(i);
                // Stepping i and n back makes the loop re-examine the entry that shifted into the
                // removed slot.
                --i;
                --n;
            }
        }
        // Only keys known before this loop are searched, so each new file is matched against the
        // reconciled index and not against keys appended in this pass.
        final int size = this.diskTiles.size();
        for (int n2 = 0; n2 < array.length; ++n2) {
            if (array[n2].indexOf(".map") != -1) {
                try {
                    final String format = String.format("%s/%s/%s", this.rootDir, this.mapView.mapEngine.cacheName, array[n2]);
                    final File file = new File(format);
                    if (file.isFile()) {
                        // Opening the file makes an unreadable entry throw; the catch prints it
                        // and moves on to the next name.
                        final FileInputStream fileInputStream = new FileInputStream(format);
                        fileInputStream.available();
                        fileInputStream.close();
                        final TileKey parseTileKey = this.parseTileKey(array[n2]);
                        int n3 = 0;
                        while (n3 < size && !parseTileKey.equals(this.diskTiles.get(n3))) {
                            ++n3;
                        }
                        if (n3 == size) {
                            // New files fill the index up to 512 entries; an unknown file beyond
                            // that limit is deleted from disk instead.
                            if (this.diskTiles.size() < 512) {
                                this.diskTiles.add(this.diskTiles.size(), parseTileKey);
                                continue;
                            }
                            file.delete();
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    static Point pixelToTileUnits(final Point point) {
        final Point point2 = new Point();
        point2.x = point.x / (int)(256.0 * MapConfig.scale);
        point2.y = point.y / (int)(256.0 * MapConfig.scale);
        return point2;
    }

    private static GeoCoord inverseMercator(final GeoCoord geoCoord) {
        final GeoCoord geoCoord2 = new GeoCoord();
        geoCoord2.lon = geoCoord.lon / 0.017453293;
        geoCoord2.lat = Math.atan(Math.sinh(geoCoord.lat)) / 0.017453293;
        return geoCoord2;
    }

    /**
     * Converts to pixels, shifts by (x-centerX, y-centerY) and converts back to degrees at the
     * same zoom.
     */
    private static GeoCoord tileToGeo(final GeoCoord geoCoord, final int zoom, final int centerX, final int centerY, final int x, final int y) {
        final GeoCoord geoCoord2 = new GeoCoord();
        final Point geoToPixel = geoToPixel(mercatorProject(geoCoord), zoom);
        final Point point = new Point();
        point.x = x - centerX + geoToPixel.x;
        point.y = geoToPixel.y + (y - centerY);
        return inverseMercator(pixelToGeo(point, zoom));
    }

    /**
     * Parses a name of the form zoom_x_y.ext, so 10_5_3.map gives zoom 10, x 5 and y 3. Returns
     * null if an underscore or the dot after the second underscore is missing; non-numeric parts
     * make Integer.parseInt throw.
     */
    private TileKey parseTileKey(final String s) {
        final int index = s.indexOf("_");
        if (index != -1) {
            final int index2 = s.indexOf("_", index + 1);
            if (index2 != -1) {
                final int index3 = s.indexOf(".", index2);
                if (index3 != -1) {
                    final String substring = s.substring(0, index);
                    final String substring2 = s.substring(index + 1, index2);
                    final String substring3 = s.substring(index2 + 1, index3);
                    final TileKey tileKey = new TileKey();
                    tileKey.zoom = Integer.parseInt(substring);
                    tileKey.tileX = Integer.parseInt(substring2);
                    tileKey.tileY = Integer.parseInt(substring3);
                    return tileKey;
                }
            }
        }
        return null;
    }

    /**
     * Builds the zoom_x_y.map name that parseTileKey reads back, for example 10_5_3.map.
     */
    private String tileKeyToName(final TileKey tileKey) {
        return String.format("%d_%d_%d", tileKey.zoom, tileKey.tileX, tileKey.tileY) + ".map";
    }

    /**
     * GeoPoint takes latitude first; the values are truncated to int after multiplying by
     * 10^6·scale.
     */
    private static GeoPoint coordToPoint(final GeoCoord geoCoord) {
        return new GeoPoint((int)(geoCoord.lat * 1000000.0 * MapConfig.scale), (int)(geoCoord.lon * 1000000.0 * MapConfig.scale));
    }

    /**
     * Moves the key to index 0 by shifting each earlier entry one slot right, or inserts it at the
     * front when absent; the scan is linear in the list size.
     */
    private void touchLru(final TileKey tileKey) {
        int i;
        for (i = 0; i < this.lruTiles.size(); ++i) {
            if (((TileKey)this.lruTiles.get(i)).equals(tileKey)) {
                for (int n = i - 1; n >= 0; --n) {
                    final TileKey tileKey2 = (TileKey)this.lruTiles.get(n);
                    this.lruTiles.set(n + 1, tileKey2);
                }
                this.lruTiles.set(0, tileKey);
                break;
            }
        }
        if (i == this.lruTiles.size()) {
            this.lruTiles.add(0, tileKey);
        }
    }

    /**
     * Same move-to-front as touchLru, applied to the disk index.
     */
    private void touchTileIndex(final TileKey tileKey) {
        int i;
        for (i = 0; i < this.diskTiles.size(); ++i) {
            if (this.diskTiles.get(i).equals(tileKey)) {
                for (int n = i - 1; n >= 0; --n) {
                    final TileKey tileKey2 = (TileKey)this.diskTiles.get(n);
                    this.diskTiles.set(n + 1, tileKey2);
                }
                this.diskTiles.set(0, tileKey);
                break;
            }
        }
        if (i == this.diskTiles.size()) {
            this.diskTiles.add(0, tileKey);
        }
    }

    /**
     * Indexes a tile only if its file already exists; at 512 entries the least recently used entry
     * is removed and its file deleted before the key is moved to the front.
     */
    private void addDiskTile(final TileKey tileKey) {
        if (new File(String.format("%s/%s/", this.rootDir, this.mapView.mapEngine.cacheName) + this.tileKeyToName(tileKey)).exists()) {
            if (this.diskTiles.size() >= 512) {
                final int n = this.diskTiles.size() - 1;
                final TileKey tileKey2 = (TileKey)this.diskTiles.get(n);
                this.diskTiles.remove(n);
                new File(String.format("%s/%s/", this.rootDir, this.mapView.mapEngine.cacheName) + this.tileKeyToName(tileKey2)).delete();
            }
            this.touchTileIndex(tileKey);
        }
    }

    /**
     * Creates one TileImage per visible tile with no bitmap and a screen position from
     * pixelOffset; with zero bounds only the single tile under screen (0, 0) is listed.
     */
    private void buildPendingTiles() {
        final ArrayList tilesInRange = tilesInRange(toCoord(this.center), this.zoom, this.left, this.top, this.right, this.bottom);
        for (int i = 0, n = tilesInRange.size(); i < n; ++i) {
            final Point point = (Point)tilesInRange.get(i);
            final TileKey key = new TileKey();
            final TileImage value = new TileImage();
            key.zoom = this.zoom;
            key.tileX = point.x;
            key.tileY = point.y;
            value.bitmap = null;
            value.screenPoint = pixelOffset(toCoord(this.center), point, this.zoom, this.right, this.bottom);
            this.pendingTiles.put(key, value);
        }
    }

    /**
     * Copies cached bitmaps into pending tiles, leaving null for misses, and promotes each hit in
     * both LRU lists so it is not evicted next.
     */
    private void restoreFromMemory() {
        for (final Object key : this.pendingTiles.keySet()) {
            final TileKey tileKey = (TileKey)key;
            final TileImage tileImage = (TileImage)this.pendingTiles.get(key);
            tileImage.bitmap = (Bitmap)this.bitmapCache.get(tileKey);
            if (tileImage.bitmap == null) {
                continue;
            }
            this.touchLru(tileKey);
            this.touchTileIndex(tileKey);
        }
    }

    /**
     * For each pending tile still without a bitmap, reads its file into readBuffer, decodes it,
     * copies it into a new 256·scale RGB_565 bitmap and records it in the cache, LRU list and disk
     * index. Only indexed keys are tried, and the scan stops at the first match, whether or not
     * the file exists or reading fails.
     */
    private void loadFromDisk() {
        for (final TileKey tileKey : (Set<TileKey>)this.pendingTiles.keySet()) {
            final TileImage tileImage = (TileImage)this.pendingTiles.get(tileKey);
            if (tileImage.bitmap == null) {
                for (int i = 0; i < this.diskTiles.size(); ++i) {
                    if (this.diskTiles.get(i).equals(tileKey)) {
                        final String s = String.format("%s/%s/", this.rootDir, this.mapView.mapEngine.cacheName);
                        final String s2 = s + this.tileKeyToName(tileKey);
                        try {
                            ((Buffer)this.readBuffer).clear();
                            final File file = new File(s2);
                            if (file.exists()) {
                                final FileInputStream fileInputStream = new FileInputStream(s2);
                                final int available = fileInputStream.available();
                                fileInputStream.read(this.readBuffer.array(), 0, available);
                                fileInputStream.close();
                                Bitmap target;
                                // When memory is full, the oldest tile is evicted and the new
                                // tile gets its own bitmap.
                                if (this.bitmapCache.size() >= TileCache3.maxBitmaps) {
                                    final int n = this.lruTiles.size() - 1;
                                    final TileKey tileKey2 = (TileKey)this.lruTiles.get(n);
                                    target = Bitmap.createBitmap((int)(256.0 * MapConfig.scale), (int)(256.0 * MapConfig.scale), Bitmap.Config.RGB_565);
                                    this.bitmapCache.remove(tileKey2);
                                    this.lruTiles.remove(n);
                                }
                                else {
                                    target = Bitmap.createBitmap((int)(256.0 * MapConfig.scale), (int)(256.0 * MapConfig.scale), Bitmap.Config.RGB_565);
                                }
                                ((Buffer)this.readBuffer).clear();
                                Bitmap bitmap = BitmapFactory.decodeByteArray(this.readBuffer.array(), 0, available);
                                // With scaling on, the decoded 256 px image is resized by
                                // MapConfig.scale so it fills the target bitmap.
                                if (MapConfig.enableScaling) {
                                    final Matrix matrix = new Matrix();
                                    matrix.postScale((float)MapConfig.scale, (float)MapConfig.scale);
                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, 256, 256, matrix, true);
                                }
                                new Canvas(target).drawBitmap(bitmap, 0.0f, 0.0f, null);
                                bitmap.recycle();
                                System.gc();
                                tileImage.bitmap = target;
                                this.bitmapCache.put(tileKey, target);
                                this.lruTiles.add(0, tileKey);
                                this.touchTileIndex(tileKey);
                            }
                            break;
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Memory is checked before disk so that files are read only for tiles the bitmap cache could
     * not supply; setBounds and setRootDir must have run first.
     */
    int setCenterZoom(final int lon, final int lat, final int zoom) {
        this.center.setLongitude(lon);
        this.center.setLatitude(lat);
        this.zoom = zoom;
        this.pendingTiles.clear();
        this.buildPendingTiles();
        this.restoreFromMemory();
        this.loadFromDisk();
        return 0;
    }

    int setBounds(final int left, final int top, final int right, final int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        return 0;
    }

    /**
     * Returns 2 and changes nothing when the key is already in the disk index; otherwise stores
     * the bitmap in memory, indexes the file if it exists, fills the matching pending tile and
     * returns 0.
     */
    int cacheTile(final TileKey tileKey, final Bitmap bitmap, final String s) {
        int n = 0;
        int i;
        for (i = 0; i < this.diskTiles.size() && !tileKey.equals(this.diskTiles.get(i)); ++i) {}
        if (i != this.diskTiles.size()) {
            n = 2;
        }
        else {
            this.putBitmap(tileKey, bitmap);
            this.addDiskTile(tileKey);
            final TileImage tileImage = (TileImage)this.pendingTiles.get(tileKey);
            if (tileImage != null) {
                tileImage.bitmap = (Bitmap)this.bitmapCache.get(tileKey);
            }
        }
        return n;
    }

    /**
     * Creates the cache directory if missing, which creates a single level only; otherwise loads
     * maptileaccess.info and reconciles the index with the directory listing. Index files up to
     * 131072 bytes are read into readBuffer, larger ones into a new array of their size.
     */
    int setRootDir(final String rootDir) {
        this.rootDir = rootDir;
        final File file = new File(String.format("%s/%s/", this.rootDir, this.mapView.mapEngine.cacheName));
        if (!file.exists()) {
            file.mkdir();
        }
        else {
            final String format = String.format("%s/%s/%s", this.rootDir, this.mapView.mapEngine.cacheName, "maptileaccess.info");
            try {
                final File file2 = new File(format);
                if (file2.exists()) {
                    final FileInputStream fileInputStream = new FileInputStream(format);
                    final int available = fileInputStream.available();
                    byte[] array;
                    if (available > 131072) {
                        array = new byte[fileInputStream.available()];
                    }
                    else {
                        ((Buffer)this.readBuffer).clear();
                        array = this.readBuffer.array();
                    }
                    fileInputStream.read(array, 0, available);
                    fileInputStream.close();
                    this.loadTileIndex(array, available);
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            this.refreshTileFiles(file.list());
        }
        return 0;
    }

    /**
     * Synchronized on this instance. Returns null when the bytes do not decode or any step other
     * than the file write throws. Otherwise the image is copied into a 256·scale RGB_565 bitmap,
     * and the raw bytes are written to rootDir/cacheName/zoom_x_y.map only if that file does not
     * already exist.
     */
    Bitmap decodeAndSave(final TileKey key, final byte[] array, final int n, final String s) {
        Bitmap bitmap = null;
        synchronized (this) {
            Bitmap decoded = null;
            Bitmap target = null;
            try {
                decoded = BitmapFactory.decodeByteArray(array, 0, n);
                if (decoded == null) {
                    return null;
                }
                final File file = new File(String.format("%s/%s/", this.rootDir, this.mapView.mapEngine.cacheName) + this.tileKeyToName(key));
                target = Bitmap.createBitmap((int)(256.0 * MapConfig.scale), (int)(256.0 * MapConfig.scale), Bitmap.Config.RGB_565);
                new Canvas(target).drawBitmap(decoded, 0.0f, 0.0f, null);
                try {
                    if (!file.exists()) {
                        file.createNewFile();
                        final FileOutputStream fileOutputStream = new FileOutputStream(file);
                        try {
                            fileOutputStream.write(array, 0, n);
                        }
                        finally {
                            fileOutputStream.close();
                        }
                    }
                }
                catch (Exception ex) {
                    file.delete();
                    // the tile is still returned when it cannot be stored
                }
                bitmap = target;
            }
            catch (Exception ex) {
                // The partly built bitmap is recycled so a failed decode does not keep its memory.
                if (target != null) {
                    target.recycle();
                }
                ex.printStackTrace();
                System.gc();
            }
            if (decoded != null) {
                decoded.recycle();
            }
            System.gc();
        }
        return bitmap;
    }

    TileImage getPendingTile(final TileKey tileKey) {
        return (TileImage)this.pendingTiles.get(tileKey);
    }

    /**
     * Returns the point at screen pixel (x, y), with the center drawn at (right, bottom).
     */
    GeoPoint screenToCoord(final int x, final int y) {
        return coordToPoint(tileToGeo(toCoord(this.center), this.zoom, this.right, this.bottom, x, y));
    }

    ByteBuffer getBuffer() {
        return this.readBuffer;
    }

    int clearPending() {
        return 0;
    }

    /**
     * Delegates to pixelDelta with the center as the reference point and (right, bottom) as its
     * screen position.
     */
    Point coordToScreen(final int longitude, final int latitude) {
        // GeoPoint takes latitude first.
        return this.pixelDelta(toCoord(new GeoPoint(latitude, longitude)), toCoord(this.center), this.zoom, this.right, this.bottom);
    }

    int getMaxZoom() {
        return this.maxZoom;
    }

    int getMinZoom() {
        return this.minZoom;
    }

    /**
     * Returns 0 and sets currentTile to the first pending key, or returns 1 when there are no
     * pending tiles.
     */
    int startIteration() {
        int result = 1;
        final Set keySet = this.pendingTiles.keySet();
        if (keySet != null) {
            this.pendingIterator = keySet.iterator();
            if (this.pendingIterator.hasNext()) {
                this.currentTile = (TileKey)this.pendingIterator.next();
                result = this.currentTile == null ? 1 : 0;
            }
        }
        return result;
    }

    /**
     * Returns 1 once the keys are exhausted, leaving currentTile on the last key; startIteration
     * must be called first to create the iterator.
     */
    int nextPending() {
        int result = 1;
        if (this.pendingIterator.hasNext()) {
            this.currentTile = (TileKey)this.pendingIterator.next();
            result = this.currentTile == null ? 1 : 0;
        }
        return result;
    }

    TileKey currentTile() {
        return this.currentTile;
    }

    /**
     * True only when the current key has a pending entry whose bitmap is set.
     */
    boolean isCurrentLoaded() {
        final TileImage tileImage = (TileImage)this.pendingTiles.get(this.currentTile);
        return tileImage != null && tileImage.bitmap != null;
    }

    /**
     * Zooms up to 6 use a flat path, zoom/zoom-x-y.png. Higher zooms add row and column folders of
     * 2^(zoom−5) tiles, so zoom 7 tile (10, 5) gives 7/R1/C2/7-10-5.png.
     */
    String currentTileUrl() {
        String format;
        if (this.currentTile.zoom <= 6) {
            format = this.mapView.mapEngine.mapApiUrl + String.format("%d/%d-%d-%d.png", this.currentTile.zoom, this.currentTile.zoom, this.currentTile.tileX, this.currentTile.tileY);
        }
        else {
            final int n = (int) Math.pow(2.0, this.currentTile.zoom - 5);
            format = this.mapView.mapEngine.mapApiUrl + String.format("%d/R%d/C%d/%d-%d-%d.png", this.currentTile.zoom, this.currentTile.tileY / n, this.currentTile.tileX / n, this.currentTile.zoom, this.currentTile.tileX, this.currentTile.tileY);
        }
        return format;
    }
}
