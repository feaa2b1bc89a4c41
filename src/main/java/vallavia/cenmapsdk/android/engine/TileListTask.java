/*
 * Prepares one map view in two steps on the owner overlay manager. execute asks the label layer
 * for the labels in its bounds, fills paramMap and posts a MapDataTask for each label text not
 * already in dataMap, then requests a refresh. queueDownloads, which must follow execute so
 * paramMap is set, gives that map to the layer and builds a new layerMap of download tasks for the
 * layer's tiles. It then posts each task that is neither loaded nor already started.
 */
package vallavia.cenmapsdk.android.engine;

import android.util.Log;

import vallavia.cenmapsdk.android.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class TileListTask implements Task
{
    final OverlayManager owner;
    int minX;
    int minY;
    int maxX;
    int maxY;
    int zoomLevel;
    GeoPoint centerPoint;
    Map paramMap;
    boolean listLoaded;
    
    TileListTask(final OverlayManager owner) {
        this.owner = owner;
        this.minX = 0;
        this.minY = 0;
        this.maxX = 0;
        this.maxY = 0;
        this.zoomLevel = 0;
        this.centerPoint = null;
        this.paramMap = null;
        this.listLoaded = false;
    }
    
    @Override
    public int execute() {
        if (!this.listLoaded) {
            this.paramMap = new HashMap();
            final ArrayList labels = this.owner.labelLayer.collectLabels(this.minX, this.minY, this.maxX, this.maxY, this.zoomLevel, this.centerPoint, this.paramMap);
            if (labels != null && labels.size() != 0) {
                for (int i = 0; i < labels.size(); ++i) {
                    // Label text is the dataMap key, so each text gets at most one data task.
                    if (this.owner.dataMap.get(((LabelCache)labels.get(i)).text) == null) {
                        final MapDataTask mapDataTask = new MapDataTask(this.owner);
                        mapDataTask.request = (LabelCache)labels.get(i);
                        this.owner.dataMap.put(((LabelCache)labels.get(i)).text, mapDataTask);
                        this.owner.overlayQueue.postTask(mapDataTask);
                    }
                }
            }
            this.owner.mapView.mapEngine.sendMessage(MapEngine.MSG_REFRESH, this);
        }
        return 0;
    }
    
    int queueDownloads() {
        if (!this.listLoaded) {
            this.owner.labelLayer.tileMap = this.paramMap;
            final Map layerMap = new ConcurrentHashMap();
            // Status 0 means the layer has a current tile; any other value ends the loop.
            for (int status = this.owner.labelLayer.startIteration(); status == 0; status = this.owner.labelLayer.nextTile()) {
                final TileKey tileKey = this.owner.labelLayer.currentTile();
                // Existing tasks are reused so a download in progress is not restarted.
                TileDownloadTask value = (TileDownloadTask)this.owner.layerMap.get(tileKey);
                if (value == null) {
                    value = new TileDownloadTask(this.owner);
                    value.url = this.owner.labelLayer.currentTileUrl();
                    value.setKey(tileKey);
                    if (this.owner.labelLayer.isCurrentLoaded()) {
                        value.loaded = true;
                    }
                }
                layerMap.put(tileKey, value);
            }
            // Replacing the map drops tasks for tiles no longer in view.
            this.owner.layerMap = layerMap;
            for (final Object key : this.owner.layerMap.keySet()) {
                final TileDownloadTask task = (TileDownloadTask)this.owner.layerMap.get(key);
                if (task != null && !task.loaded) {
                    // The started flag keeps a tile that is still downloading from being posted
                    // twice; such tiles are only logged.
                    if (!task.started) {
                        task.started = true;
                        this.owner.overlayQueue.postTask(task);
                    }
                    else {
                        Log.e("MyDtmTileMsg", "DtmDownloadActioning");
                    }
                }
            }
            return 0;
        }
        return 0;
    }
}
