/*
 * Fetches one tile for the owner's label layer. execute either promotes a tile the layer already
 * holds or downloads and decodes it, and in both cases sends MSG_REFRESH to the map engine. save
 * later stores the decoded tile in the layer, and draw paints the layer's current image of the key
 * at its origin.
 */
package vallavia.cenmapsdk.android.engine;

import android.graphics.Canvas;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

class TileDownloadTask implements Task
{
    final OverlayManager owner;
    TileKey key;
    boolean loaded;
    String url;
    /**
     * Set by TileListTask when the task is posted, so a tile is queued only once.
     */
    boolean started;
    Tile bitmapInfo;
    
    public TileDownloadTask(final OverlayManager owner) {
        this.owner = owner;
        this.key = null;
        this.loaded = false;
        this.url = null;
        this.started = false;
        this.bitmapInfo = null;
    }
    
    private void drawTo(final Canvas canvas) {
        final Tile tile = this.owner.labelLayer.getTile(this.key);
        if (tile != null && tile.image != null && tile.origin != null) {
            canvas.drawBitmap(tile.image, tile.origin.x, tile.origin.y, null);
        }
    }
    
    /**
     * Opens the URL and connects with a 5000 timeout, then decodes the response through the label
     * layer with a timestamp; loaded is true only when decoding returned a tile. Failures are
     * logged, and the refresh message is sent either way.
     */
    private int download() {
        this.loaded = false;
        final HttpSession httpSession = new HttpSession();
        boolean open = httpSession.open(this.url);
        if (open) {
            open = httpSession.connect(5000);
        }
        if (open) {
            httpSession.readResponse();
            final byte[] buffer = httpSession.getBuffer();
            final int length = httpSession.getLength();
            final String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            this.bitmapInfo = this.owner.labelLayer.decodeTile(this.key, buffer, length, format);
            if (this.bitmapInfo != null) {
                this.loaded = true;
            }
        }
        httpSession.disconnect();
        if (!this.loaded) {
            Log.e("MyDtmTileMsg", "TileDtmDownloadFailed=" + this.url);
        }
        this.owner.mapView.mapEngine.sendMessage(MapEngine.MSG_REFRESH, this);
        return 0;
    }
    
    @Override
    public int execute() {
        if (this.owner.labelLayer.getTile(this.key) == null) {
            this.download();
        }
        else {
            this.owner.labelLayer.touchTile(this.key);
            this.loaded = true;
            this.owner.mapView.mapEngine.sendMessage(MapEngine.MSG_REFRESH, this);
        }
        return 0;
    }
    
    public void draw(final Canvas canvas) {
        this.drawTo(canvas);
    }
    
    public void setKey(final TileKey key) {
        this.key = key;
    }
    
    /**
     * Stores only a tile that this task downloaded and decoded successfully.
     */
    public void save() {
        if (this.loaded && this.bitmapInfo != null) {
            this.owner.labelLayer.putTile(this.key, this.bitmapInfo);
        }
    }
}
