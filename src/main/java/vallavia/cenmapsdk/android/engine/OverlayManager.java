/*
 * Keeps the map's visible tiles in step with the center, zoom and view size, and draws them
 * together with the overlay layers. Calls that change the view (panBy, panAndZoom,
 * setCenterImmediate, setZoomLevel, onSizeChanged) update center or zoomLevel. They then call
 * loadTiles, which rebuilds tileMap from tileProvider and posts unfinished TileTasks to the
 * engine's request queue, and finally call listener.onFinished so the view can redraw. Finished
 * work comes back through handleMessage, which saves tile results, feeds data into labelLayer and
 * posts layer downloads on overlayQueue. attachMapView must run first: it starts overlayQueue,
 * points all five caches at the session cache path and sets the zoom range. Timers 1 (center
 * animation) and 2 (periodic overlay refresh) are kept in timerMap and taskMap and fire through
 * handler.
 */
package vallavia.cenmapsdk.android.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.MapUtils;
import vallavia.cenmapsdk.android.map.CNMKMapView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class OverlayManager {

    CNMKMapView mapView = null;

    TileCache3 tileProvider = null;

    TaskListener listener = null;

    MessageManager overlayQueue = null;

    TrafficTileCache labelLayer = null;
    TileCache roadLayer = null;
    TileCache2 trafficLayer = null;
    VectorTileCache nodeLayer = null;
    /**
     * Maps TileKey to TileTask for every tile of the current view. loadTiles replaces the whole
     * map, so code reads the field again on each pass instead of keeping a reference.
     */
    private Map tileMap = new ConcurrentHashMap();
    //Map用于保存对应于每个定时器的对象
    private Map timerMap = new HashMap();
    /**
     * Holds the TileTimerTask for each timer id in timerMap. cancelTimer removes both entries
     * together, and scheduleTimer refuses an id that is already present, so each id has at most
     * one running timer.
     */
    private Map taskMap = new HashMap();

    private TileMessageHandler handler = new TileMessageHandler(this);

    /**
     * Gates toPoint, toGeoPoint, draw, setLabelEnabled and setOverlayEnabled; when false they
     * return null or do nothing.
     */
    private boolean ready = true;
    /**
     * Set by attachMapView or ensureInitialized; onSizeChanged ignores size changes until it is
     * true.
     */
    private boolean initialized = false;

    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Screen position of the map center; -1 for both means no size has been seen yet, and
     * onSizeChanged then places it in the middle of the view.
     */
    int screenX = -1;
    int screenY = -1;

    private boolean overlayEnabled = false;
    private boolean labelEnabled = false;
    private boolean paused = false;

    Bitmap landBitmap = null;

    GeoPoint center = new GeoPoint(39977770, 116466670);
    public int zoomLevel = 0;
    public int maxZoom = 0;
    public int minZoom = 0;

    private static Paint paint = new Paint();

    static String tag = "";

    /**
     * Static bounds that isInBounds checks only when all four are positive; latitude is compared
     * with minX/maxX and longitude with minY/maxY.
     */
    public static int minY = 0;
    public static int minX = 0;
    public static int maxY = 0;
    public static int maxX = 0;

    /**
     * Animation started by setCenter; cancelPending clears it together with timer 1.
     */
    PointAnimator pendingRequest = null;

    /**
     * MapDataTasks keyed by their request text (handleMessage removes them by task.request.text);
     * layerMap holds TileDownloadTasks keyed by layer key.
     */
    Map dataMap = new ConcurrentHashMap();
    Map layerMap = new ConcurrentHashMap();
    /**
     * Latest TileListTask posted by refreshData; an older one is retired before a new one is
     * posted.
     */
    TileListTask currentRequest = null;

    OverlayManager(CNMKMapView view, MapEngine engine) {
        mapView = view;
        tileProvider = new TileCache3(view);

        overlayQueue = new MessageManager(view);
        labelLayer = new TrafficTileCache(view);
        roadLayer = new TileCache(view, engine);
        trafficLayer = new TileCache2(view, engine);
        nodeLayer = new VectorTileCache(view, engine);
    }

    public static int toScale(int zoom) {
        return TileCache3.zoomToScale(zoom);
    }

    /**
     * Repositions the label tiles first and then draws each layer in layerMap. Iterating a
     * ConcurrentHashMap does not throw if handleMessage changes the map during the pass.
     */
    private void drawLayers(Canvas canvas) {
        labelLayer.updateTilePositions();
        for (Object key : layerMap.keySet()) {
            TileDownloadTask layer = (TileDownloadTask) layerMap.get(key);
            if (layer != null) {
                layer.draw(canvas);
            }
        }
    }

    /**
     * Returns true when no bounds are set (any of the four is zero or less). Example: minX=10,
     * maxX=20 and the rest positive, with point.latitude=25, gives false and shows a short toast
     * when an app context exists.
     */
    private boolean isInBounds(GeoPoint point) {
        boolean result = true;
        if ((minY > 0) && (minX > 0) && (maxY > 0) && (maxX > 0)) {
            if ((point.latitude < minX) || (point.latitude > maxX)) {
                result = false;
            } else if ((point.longitude < minY) || (point.longitude > maxY)) {
                result = false;
            }

            if ((!result) && (CNMKMapView.appContext != null)) {
                Toast.makeText(CNMKMapView.appContext, "当前位置超出范围", Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    /**
     * Retires the previous list request by setting listLoaded and removing from overlayQueue the
     * tasks labelLayer finds for the current view, so only the newest request stays queued. Always
     * returns 0.
     */
    final int refreshData() {
        if (currentRequest != null) {
            currentRequest.listLoaded = true;
            ArrayList tiles = labelLayer.findTiles(tileProvider.zoom, tileProvider.left,
                tileProvider.top, tileProvider.right, tileProvider.bottom,
                new GeoPoint(tileProvider.center.latitude, tileProvider.center.longitude));
            overlayQueue.removeTasks(tiles);
            currentRequest = null;
        }

        // The new request takes the provider's current view fields and a fresh GeoPoint copy of
        // its center, so later center moves do not change a queued request.
        currentRequest = new TileListTask(this);
        currentRequest.minX = tileProvider.zoom;
        currentRequest.minY = tileProvider.left;
        currentRequest.maxX = tileProvider.top;
        currentRequest.maxY = tileProvider.right;
        currentRequest.zoomLevel = tileProvider.bottom;
        currentRequest.centerPoint = new GeoPoint(tileProvider.center.latitude,
            tileProvider.center.longitude);
        overlayQueue.postTask(currentRequest);

        return 0;
    }

    /**
     * Cancels every tile on the engine request queue and every data and layer task on
     * overlayQueue, then empties all three maps. Zoom and size changes call this so tiles from the
     * old grid are not reused.
     */
    private void clearAllItems() {
        for (Object key : tileMap.keySet()) {
            TileTask tile = (TileTask) tileMap.get(key);
            if (tile != null) {
                mapView.mapEngine.getRequestQueue().cancelTask(tile);
            }
        }
        tileMap.clear();
        for (Object key : dataMap.keySet()) {
            MapDataTask task = (MapDataTask) dataMap.get(key);
            overlayQueue.cancelTask(task);
        }
        dataMap.clear();
        for (Object key : layerMap.keySet()) {
            TileDownloadTask layer = (TileDownloadTask) layerMap.get(key);
            overlayQueue.cancelTask(layer);
        }
        layerMap.clear();
    }

    /**
     * Same as the overlay half of clearAllItems, except that a layer whose cancel reports success
     * is marked not started; tileMap is left alone.
     */
    void clearLayers() {
        for (Object key : dataMap.keySet()) {
            MapDataTask task = (MapDataTask) dataMap.get(key);
            overlayQueue.cancelTask(task);
        }
        dataMap.clear();
        for (Object key : layerMap.keySet()) {
            TileDownloadTask layer = (TileDownloadTask) layerMap.get(key);
            if (overlayQueue.cancelTask(layer)) {
                layer.started = false;
            }
        }
        layerMap.clear();
    }

    /**
     * Returns -1 when setCenterZoom fails, leaving tileMap as it was. Otherwise it returns the
     * non-zero code that ended the tile iteration. The order matters: the provider must take the
     * new center and zoom before roadLayer and trafficLayer refresh and before the iteration reads
     * tiles.
     */
    int loadTiles() {
        long t1 = 0;
        long t2 = SystemClock.uptimeMillis();
        int ret = 0;
        ret = tileProvider.setCenterZoom(center.getLongitude(), center.getLatitude(), zoomLevel);
        if (ret != 0) {
            return -1;
        }
        t1 += (SystemClock.uptimeMillis() - t2);

        t2 = SystemClock.uptimeMillis();
        roadLayer.refresh();
        trafficLayer.refresh();
        t1 += (SystemClock.uptimeMillis() - t2);

        t2 = SystemClock.uptimeMillis();
        Map mapTemp = new ConcurrentHashMap();

        // startIteration and nextPending return 0 while a current tile exists. The loop builds the
        // new set in mapTemp and reuses the TileTask of any key already shown, so its loaded flags
        // carry over.
        ret = tileProvider.startIteration();

        while (ret == 0) {
            TileKey key = tileProvider.currentTile();

            TileTask tile = (TileTask) tileMap.get(key);
            // A new tile takes its flags from the caches, so parts that are already cached are
            // never requested.
            if (tile == null) {
                tile = new TileTask(this);

                tile.tileUrl = tileProvider.currentTileUrl();

                tile.setTileKey(key);
                if (tileProvider.isCurrentLoaded()) {
                    tile.mainLoaded = true;
                }

                if (roadLayer.hasBitmap(key)) {
                    tile.primaryDone = true;
                }
                if (trafficLayer.hasTile(key)) {
                    tile.secondaryDone = true;
                }
            }
            mapTemp.put(key, tile);
            ret = tileProvider.nextPending();
        }

        // Cancel all the tiles that are no longer displayed
        for (Object key : tileMap.keySet()) {
            TileTask tile = (TileTask) tileMap.get(key);
            // Only tiles whose key is missing from the new set are cancelled; tiles that stay keep
            // running.
            if (tile != null && mapTemp.get(tile.tileKey) == null) {
                mapView.mapEngine.getRequestQueue().cancelTask(tile);
            }
        }

        tileMap = mapTemp;

        // Queue tasks for all the tiles that are not completely loaded
        for (Object key : tileMap.keySet()) {
            TileTask tile = (TileTask) tileMap.get(key);

            if (tile != null) {
                // A tile is posted while its main or primary part is missing; secondaryDone plays
                // no part here. Setting cancelled to true marks it as posted, and MSG_REFRESH sets
                // it back to false when the result arrives, so a tile is not posted twice
                // meanwhile.
                if ((!tile.mainLoaded || !tile.primaryDone)
                    && !tile.cancelled) {
                    tile.cancelled = true;
                    mapView.mapEngine.getRequestQueue().post(tile);
                }
            }
        }
        t1 += (SystemClock.uptimeMillis() - t2);

        t2 = SystemClock.uptimeMillis();
        // The overlay list request is refreshed only while overlays are on.
        if (overlayEnabled) {
            refreshData();
        }
        t1 += (SystemClock.uptimeMillis() - t2);

        t2 = SystemClock.uptimeMillis();
        return ret;
    }

    /**
     * Resets the view state to defaults, starts overlayQueue and points every cache at the session
     * path. Only nodeLayer.openCache's result is returned. zoomLevel starts at the integer
     * midpoint of the provider's range, e.g. min 3 and max 18 give 10. Both flags are set true
     * here without starting timer 2.
     */
    int attachMapView(CNMKMapView view) {
        mapView = view;
        overlayQueue.start();

        ready = true;
        initialized = true;

        screenX = -1;
        screenY = -1;
        viewWidth = 0;
        viewHeight = 0;
        overlayEnabled = true;
        labelEnabled = true;
        center.setLongitude(116466670);
        center.setLatitude(39977770);
        zoomLevel = 0;
        maxZoom = 0;
        minZoom = 0;

        tileProvider.setRootDir(MapSessionManager.getInstance().getCachePath());
        labelLayer.initialize(MapSessionManager.getInstance().getCachePath());
        roadLayer.setCachePath(MapSessionManager.getInstance().getCachePath());

        trafficLayer.initCache(MapSessionManager.getInstance().getCachePath());
        int ret = nodeLayer.openCache(MapSessionManager.getInstance().getCachePath());

        minZoom = tileProvider.getMinZoom();
        maxZoom = tileProvider.getMaxZoom();
        zoomLevel = (minZoom + maxZoom) / 2;

        landBitmap = MapUtils.loadAssetBitmap(MapSessionManager.getInstance().getContext(), "land.png");

        return ret;
    }

    /**
     * Converts map coordinates to a screen point through tileProvider; returns null when not
     * ready.
     */
    public Point toPoint(int x, int y) {
        if (ready) {
            return tileProvider.coordToScreen(x, y);
        } else {
            return null;
        }
    }

    /**
     * Acts when there is a move, or when the zoom is in range. A move with an out-of-range zoom
     * still clamps it, e.g. minZoom 3 with zoom 1 and dx 5 gives zoomLevel 3. Unlike setZoomLevel
     * it does not clear items, so tiles at the old zoom stay in tileMap until loadTiles replaces
     * it.
     */
    public void panAndZoom(int dx, int dy, int zoom) {
        if ((dx != 0) || (dy != 0) || (zoom >= minZoom && zoom <= maxZoom)) {
            cancelPending();

            if ((dx != 0) || (dy != 0)) {
                // The offset is added to the screen center and turned into a geo point; it becomes
                // the new center only if it is in bounds.
                GeoPoint point0 = toGeoPoint(screenX + dx, screenY + dy);
                if (isInBounds(point0)) {
                    center.setLatitude(point0.getLatitude());
                    center.setLongitude(point0.getLongitude());
                }
            }

            if (zoom < minZoom) {
                zoomLevel = minZoom;
            } else if (zoom > maxZoom) {
                zoomLevel = maxZoom;
            } else {
                zoomLevel = zoom;
            }

            loadTiles();

            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    /**
     * Paint order is gray background, main tiles, overlay layers, primary, then secondary, so
     * overlays sit between the base and the primary layer. Until at least one tile has its main
     * part loaded, only the background and overlays are drawn.
     */
    public void draw(Canvas canvas) {
        if (ready) {
            boolean isMainTilesExisted = false;
            for (Object key : tileMap.keySet()) {
                TileTask tile = (TileTask) tileMap.get(key);
                if (tile != null && tile.mainLoaded) {
                    isMainTilesExisted = true;
                    break;
                }
            }

            canvas.drawRGB(226, 226, 226);
            if (isMainTilesExisted) {
                for (Object key : tileMap.keySet()) {
                    TileTask tile = (TileTask) tileMap.get(key);
                    if (tile != null) {
                        tile.drawMain(canvas);
                    }
                }
            }
            if (this.isOverlayEnabled()) {
                drawLayers(canvas);
            }
            if (isMainTilesExisted) {
                for (Object key : tileMap.keySet()) {
                    TileTask tile = (TileTask) tileMap.get(key);
                    if (tile != null) {
                        tile.drawPrimary(canvas);
                    }
                }
            }
            if (isMainTilesExisted) {
                for (Object key : tileMap.keySet()) {
                    TileTask tile = (TileTask) tileMap.get(key);
                    if (tile != null) {
                        tile.drawSecondary(canvas);
                    }
                }
            }
        }
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Animates toward the point. cancelPending runs first, because scheduleTimer refuses id 1
     * while an older animation holds it. If the animator accepts the point, timer 1 fires every 30
     * ms with the animator as payload; otherwise the center jumps at once.
     */
    public void setCenter(GeoPoint point) {
        if (!center.equals(point)) {
            cancelPending();

            pendingRequest = new PointAnimator(this);

            if (pendingRequest.start(point)) {
                scheduleTimer(1, 30, pendingRequest);
            } else {
                setCenterImmediate(point);
            }
        }
    }

    /**
     * Shares timer 2 and clearLayers with setOverlayEnabled. Turning it on refreshes the data and
     * repeats every 300000 ms (five minutes); turning it off stops the timer and drops all data
     * and layer tasks.
     */
    public void setLabelEnabled(boolean flag) {
        if (ready) {
            if (labelEnabled != flag) {
                labelEnabled = flag;

                if (labelEnabled) {
                    refreshData();
                    scheduleTimer(2, 300000, null);
                } else {
                    cancelTimer(2);
                    clearLayers();
                }

                if (listener != null) {
                    listener.onFinished();
                }
            }
        }
    }

    /**
     * Returns false for a non-positive id or delay, or an id already in use. Each id gets its own
     * Timer, and delay serves as both the first wait and the period.
     */
    boolean scheduleTimer(int id, int delay, Object params) {
        if (id > 0 && delay > 0 && timerMap.get(id) == null) {
            Timer timer = new Timer();

            TileTimerTask task = new TileTimerTask(this);
            task.handler = handler;
            task.messageCode = id;
            task.sequence = delay;
            task.payload = params;

            timerMap.put(id, timer);
            taskMap.put(id, task);

            timer.schedule(task, delay, delay);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only for MSG_REFRESH; every other code, handled or not, returns false.
     */
    boolean handleMessage(Message msg) {
        if (msg.what == MapEngine.MSG_CLEAR) {
            // Clearing primaryDone and cancelled on every tile lets the following loadTiles post
            // all tiles again.
            for (Object key : tileMap.keySet()) {
                TileTask tile = (TileTask) tileMap.get(key);
                tile.primaryDone = false;
                tile.cancelled = false;
            }
            this.refresh();
        } else if (msg.what == MapEngine.MSG_DATA) {
            // Only the secondary state is reset before reloading.
            for (Object key : tileMap.keySet()) {
                TileTask tile = (TileTask) tileMap.get(key);
                tile.secondaryDone = false;
            }
            this.refresh();
            return false;
        } else if (msg.what == MapEngine.MSG_ABORT) {
            if (listener != null) {
                listener.onFinished();
            }

        } else if (msg.what == MapEngine.MSG_REFRESH) {
            TileTask tile = null;
            if (msg.obj instanceof TileTask) {
                tile = (TileTask) msg.obj;
                // Results for tiles no longer in tileMap are dropped. For a tile still shown, the
                // result is saved and cancelled is cleared, so a later loadTiles can post it again
                // if it is still incomplete.
                if (tile != null && tileMap.get(tile.tileKey) != null) {
                    tile.saveTiles();
                    tile.cancelled = false;

                    if (tile.mainLoaded && listener != null) {
                        listener.onFinished();
                    }
                }
            } else if (msg.obj instanceof MapDataTask) {
                MapDataTask task = (MapDataTask) msg.obj;
                if (task != null) {
                    // The traffic data is applied only when the task finished, but the task always
                    // leaves dataMap. A finished task with overlays on posts every layer not yet
                    // started, and marks each started so it is posted only once.
                    if (task.finished) {
                        labelLayer.updateTraffic(task.request.text, task.data, null);
                    }
                    dataMap.remove(task.request.text);
                    if (task.finished && overlayEnabled) {
                        for (Object key : layerMap.keySet()) {
                            TileDownloadTask layer = (TileDownloadTask) layerMap.get(key);
                            if (layer != null && !layer.started) {
                                layer.started = true;
                                overlayQueue.postTask(layer);
                            }
                        }
                    }
                }
            } else if (msg.obj instanceof TileDownloadTask) {
                TileDownloadTask layer = (TileDownloadTask) msg.obj;
                // A layer still tracked is saved and may be posted again. An untracked layer's
                // bitmap is recycled to free its memory.
                if (layer != null && layerMap.get(layer.key) != null) {
                    layer.save();

                    layer.started = false;
                    if (overlayEnabled && layer.loaded) {
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                } else {
                    if (layer.bitmapInfo != null && layer.bitmapInfo.image != null) {
                        layer.bitmapInfo.image.recycle();
                        layer.bitmapInfo.image = null;
                        System.gc();
                    }
                }
            } else if (msg.obj instanceof TileListTask) {
                // Queues the downloads for the listed tiles and then asks for a redraw.
                TileListTask tileListTask = (TileListTask) msg.obj;
                tileListTask.queueDownloads();
                //回调通知重绘
                if (listener != null) {
                    listener.onFinished();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Converts a screen position to map coordinates through tileProvider; returns null when not
     * ready.
     */
    public GeoPoint toGeoPoint(int x, int y) {
        if (ready) {
            return tileProvider.screenToCoord(x, y);
        } else {
            return null;
        }
    }

    public boolean isReady() {
        return ready;
    }

    void markReady() {
        ready = true;
    }

    /**
     * Also runs when the center is unchanged but tileMap is empty, so the first call at the
     * default center still loads tiles. The road loader and the traffic region index get the point
     * before the bounds check, even when the center does not move.
     */
    public void setCenterImmediate(GeoPoint point) {
        if (!center.equals(point) || tileMap.size() == 0) {
            cancelPending();

            roadLayer.loader.onTap(point);

            trafficLayer.regionIndex.onTap(point);

            if (isInBounds(point)) {
                center.setLatitude(point.getLatitude());
                center.setLongitude(point.getLongitude());
            }

            loadTiles();

            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    /**
     * Same logic as setLabelEnabled, keyed on overlayEnabled, which also decides in loadTiles and
     * handleMessage whether overlay work runs.
     */
    public void setOverlayEnabled(boolean flag) {
        if (ready) {
            if (overlayEnabled != flag) {
                overlayEnabled = flag;

                if (overlayEnabled) {
                    refreshData();
                    scheduleTimer(2, 300000, null);
                } else {
                    cancelTimer(2);
                    clearLayers();
                }

                if (listener != null) {
                    listener.onFinished();
                }
            }
        }
    }

    /**
     * Stops the Timer and its task and removes both entries; returns false when no timer is
     * registered under the id.
     */
    boolean cancelTimer(int id) {
        if (id > 0 && timerMap.get(id) != null) {
            Timer timer = (Timer) timerMap.get(id);
            timer.cancel();

            TileTimerTask task = (TileTimerTask) taskMap.get(id);
            task.cancel();

            timerMap.remove(id);
            taskMap.remove(id);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Reloads the tiles for the unchanged view and asks for a redraw.
     */
    public void refresh() {
        loadTiles();
        if (listener != null) {
            listener.onFinished();
        }
    }

    /**
     * Ignores a level out of range or equal to the current one; unlike panAndZoom it does not
     * clamp. All items are cleared because tiles of the old level do not fit the new one.
     */
    public void setZoomLevel(int level) {
        if ((level >= minZoom) && (level <= maxZoom)) {
            if (zoomLevel != level) {
                cancelPending();

                zoomLevel = level;

                clearAllItems();

                loadTiles();
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }
    }

    /**
     * Moves the center by a screen offset; a target out of bounds leaves the center as it was, but
     * tiles still reload.
     */
    public void panBy(int dx, int dy) {
        if ((dx != 0) || (dy != 0)) {
            cancelPending();

            GeoPoint point = toGeoPoint(screenX + dx, screenY + dy);
            if (isInBounds(point)) {
                center.setLatitude(point.getLatitude());
                center.setLongitude(point.getLongitude());
            }

            loadTiles();
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    /**
     * Returns the field itself, so changing the returned point changes the center without
     * reloading.
     */
    public GeoPoint getCenter() {
        return center;
    }

    /**
     * Rescales the screen center in proportion to the new size. Example: screenX 240 in width 480,
     * resized to 720, gives 240 / 480 * 720 = 360. Everything is cleared because the tile grid
     * depends on the bounds given to tileProvider.
     */
    public void onSizeChanged(int w, int h) {
        if (initialized) {
            if ((viewWidth != w) || (viewHeight != h)) {
                cancelPending();

                clearAllItems();

                if (screenX == -1 && screenY == -1) {
                    screenX = w / 2;
                    screenY = h / 2;
                } else {
                    screenX = (int) ((double) screenX / viewWidth * w);
                    screenY = (int) ((double) screenY / viewHeight * h);
                }

                viewWidth = w;
                viewHeight = h;

                tileProvider.setBounds(w, h, screenX, screenY);

                loadTiles();
                if (listener != null) {
                    listener.onFinished();
                }
            }
        }
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public boolean isLabelEnabled() {
        return labelEnabled;
    }

    public boolean isOverlayEnabled() {
        return overlayEnabled;
    }

    public boolean hasPendingRequest() {
        return pendingRequest != null;
    }

    /**
     * Returns 0 when already initialized; otherwise runs the cache calls once, marks the manager
     * initialized and returns nodeLayer's status.
     */
    public int ensureInitialized() {
        if (initialized) {
            return 0;
        } else {
            overlayQueue.stop();
            tileProvider.clearPending();
            labelLayer.getVersion();
            roadLayer.getState();
            trafficLayer.getState();
            int ret = nodeLayer.getStatus();
            initialized = true;
            return ret;
        }
    }

    /**
     * Drops any running center animation and its timer 1.
     */
    public void cancelPending() {
        pendingRequest = null;
        cancelTimer(1);
    }
}
