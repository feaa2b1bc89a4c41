/*
 * Keeps map tile bitmaps in two cache levels: up to maxMemoryTiles bitmaps in memory and up to 512
 * PNG files in the hotdatacache folder under cacheDir. Each level is ordered most recently used
 * first, in memoryOrder and diskTiles. initCache must run first: it takes the shared byte buffer,
 * loads the saved access order and reconciles it with the folder's files. refresh rebuilds
 * tileTasks for the current view and fills each task from memory, then from disk; putTile stores
 * downloaded bitmaps and hands them to waiting tasks. When mapName is empty and localOnly is set,
 * most paths skip adding keys to the orders and tasks.
 */
package vallavia.cenmapsdk.android.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import vallavia.cenmapsdk.android.MapConfig;
import vallavia.cenmapsdk.android.MapUtils;
import vallavia.cenmapsdk.android.map.CNMKMapView;

import java.io.File;
import java.io.FileInputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class TileCache2 {
   /**
    * Static, so it is shared by all instances; each constructor call replaces it.
    */
   static MapEngine mapContext = null;
   /**
    * Scaled by display density and truncated, e.g. a displayScale of 1.5 gives 36 bitmaps.
    */
   private static int maxMemoryTiles = (int)(24.0F * MapSessionManager.displayScale);
   public static String baseUrl = "";
   static String urlSuffix = "";
   static String mapPath = "";
   static String mapName = "";
   /**
    * Together with an empty mapName, turns off adding keys in most paths; it also selects the
    * mapPath/mapName form of tile URLs.
    */
   static boolean localOnly = false;
   private static Timer refreshTimer = null;
   RegionIndex regionIndex;
   /**
    * Keys of cached tile files, most recently used first; held to 512 by pruneDiskTiles and by
    * registerDiskTile, which deletes the tail's file.
    */
   private ArrayList diskTiles = new ArrayList(512);
   /**
    * Keys of memoryBitmaps, most recently used first; the last entry is the one evicted.
    */
   private ArrayList memoryOrder = new ArrayList(maxMemoryTiles);
   private Map memoryBitmaps = new HashMap();
   /**
    * Tiles of the current view mapped to their TileImage; rebuilt by refresh and read by getTile
    * and hasTile.
    */
   private Map tileTasks = new HashMap();
   private Iterator iterator = null;
   /**
    * Shared read buffer from the renderer's tile provider, reused for every file read; only its
    * backing array is used.
    */
   private ByteBuffer buffer = null;
   private String cacheDir = null;
   CNMKMapView mapView;

   TileCache2(CNMKMapView mapView, MapEngine engine) {
      this.mapView = mapView;
      mapContext = engine;
   }

   /**
    * Evicts the tail of memoryOrder when the map is full, then stores the bitmap and moves its key
    * to the front.
    */
   private void putMemoryBitmap(TileKey key, Bitmap bitmap) {
      if(this.memoryBitmaps.size() >= maxMemoryTiles) {
         int last = this.memoryOrder.size() - 1;
         TileKey oldest = (TileKey)this.memoryOrder.get(last);
         this.memoryOrder.remove(last);
         this.memoryBitmaps.remove(oldest);
      }

      this.memoryBitmaps.put(key, bitmap);
      this.touchMemoryOrder(key);
   }

   // each record holds three 4-byte ints: zoom, tile x and tile y
   private void readAccessInfo(byte[] data, int length) {
      this.diskTiles.clear();
      // Rounds down to whole records, e.g. 30 bytes give 24, which is two records, and the
      // trailing 6 bytes are ignored.
      int end = length / 12 * 12;
      int offset = 0;

      while(offset < end) {
         TileKey key = new TileKey();
         key.zoom = MapUtils.bytesToInt(data[offset], data[offset + 1], data[offset + 2], data[offset + 3]);
         offset += 4;
         key.tileX = MapUtils.bytesToInt(data[offset], data[offset + 1], data[offset + 2], data[offset + 3]);
         key.tileY = MapUtils.bytesToInt(data[offset + 4], data[offset + 5], data[offset + 6], data[offset + 7]);
         offset += 8;
         if(!mapName.equals("") || !localOnly) {
            // Each record goes to the front, so the file's last record ends up first in the order.
            this.diskTiles.add(0, key);
         }
      }

   }

   /**
    * Keeps only keys whose file appears in the folder listing, then appends PNG files that are not
    * yet known, deleting any that would go past 512 entries.
    */
   private void pruneDiskTiles(String[] fileNames) {
      int index;
      for(index = 0; index < this.diskTiles.size(); ++index) {
         String name = this.tileFileName((TileKey)this.diskTiles.get(index));

         int match;
         for(match = 0; match < fileNames.length && !fileNames[match].equals(name); ++match) {
            ;
         }

         if(match == fileNames.length) {
            this.diskTiles.remove(index);
            // Steps back so that the element shifted into this slot is checked too.
            --index;
         }
      }

      // Only these surviving keys are compared against below; keys appended during this pass are
      // not.
      int knownCount = this.diskTiles.size();

      for(int fileIndex = 0; fileIndex < fileNames.length; ++fileIndex) {
         if(fileNames[fileIndex].indexOf(".png") != -1) {
            try {
               String path = String.format("%s/%s/%s", new Object[]{this.cacheDir, "hotdatacache", fileNames[fileIndex]});
               File file = new File(path);
               if(file.isFile()) {
                  // Opening and closing the stream checks that the file can be read; if it throws,
                  // the catch skips this file.
                  FileInputStream stream = new FileInputStream(path);
                  stream.available();
                  stream.close();
                  TileKey key = this.parseTileName(fileNames[fileIndex]);

                  int known;
                  for(known = 0; known < knownCount && !key.equals(this.diskTiles.get(known)); ++known) {
                     ;
                  }

                  if(known == knownCount) {
                     if(this.diskTiles.size() < 512) {
                        if(mapName.equals("") && localOnly) {
                           continue;
                        }

                        this.diskTiles.add(this.diskTiles.size(), key);
                     } else {
                        file.delete();
                     }
                  }
               }
            } catch (Exception ex) {
               ex.printStackTrace();
            }
         }
      }

   }

   /**
    * Inverse of tileFileName: "12_3370_1552.png" gives zoom 12, x 3370 and y 1552. It returns null
    * without two underscores and a later dot, and throws NumberFormatException on non-numeric
    * parts.
    */
   private TileKey parseTileName(String name) {
      int firstSeparator = name.indexOf("_");
      if(firstSeparator != -1) {
         int secondSeparator = name.indexOf("_", firstSeparator + 1);
         if(secondSeparator != -1) {
            int dot = name.indexOf(".", secondSeparator);
            if(dot != -1) {
               String zoomText = name.substring(0, firstSeparator);
               String xText = name.substring(firstSeparator + 1, secondSeparator);
               String yText = name.substring(secondSeparator + 1, dot);
               TileKey key = new TileKey();
               key.zoom = Integer.parseInt(zoomText);
               key.tileX = Integer.parseInt(xText);
               key.tileY = Integer.parseInt(yText);
               return key;
            }
         }
      }

      return null;
   }

   /**
    * Name of a tile's cache file, e.g. zoom 12, x 3370 and y 1552 become "12_3370_1552.png".
    */
   private String tileFileName(TileKey key) {
      return String.format("%d_%d_%d", new Object[]{key.zoom, key.tileX, key.tileY}) + ".png";
   }

   /**
    * Creates an empty TileImage, with its screen offset, for every tile point
    * TileCache3.tilesInRange returns for the view; below zoom 10 nothing is collected.
    */
   private void collectPendingTiles() {
      TileCache3 view = this.mapView.mapEngine.getRenderer().tileProvider;
      if(view.zoom >= 10) {
         ArrayList tiles = TileCache3.tilesInRange(TileCache3.toCoord(view.center), view.zoom, view.left, view.top, view.right, view.bottom);
         int count = tiles.size();

         for(int index = 0; index < count; ++index) {
            Point point = (Point)tiles.get(index);
            TileKey key = new TileKey();
            TileImage image = new TileImage();
            key.zoom = view.zoom;
            key.tileX = point.x;
            key.tileY = point.y;
            image.bitmap = null;
            image.screenPoint = TileCache3.pixelOffset(TileCache3.toCoord(view.center), point, view.zoom, view.right, view.bottom);
            if(!mapName.equals("") || !localOnly) {
               this.tileTasks.put(key, image);
            }
         }
      }

   }

   /**
    * Moves key to the front by shifting the earlier entries up one, e.g. touching C in [A,B,C]
    * gives [C,A,B]; a new key is inserted at the front.
    */
   private void touchMemoryOrder(TileKey key) {
      int index;
      for(index = 0; index < this.memoryOrder.size(); ++index) {
         if(((TileKey)this.memoryOrder.get(index)).equals(key)) {
            for(int shift = index - 1; shift >= 0; --shift) {
               this.memoryOrder.set(shift + 1, (TileKey)this.memoryOrder.get(shift));
            }

            this.memoryOrder.set(0, key);
            break;
         }
      }

      if(index == this.memoryOrder.size() && (!mapName.equals("") || !localOnly)) {
         this.memoryOrder.add(0, key);
      }

   }

   /**
    * Fills pending tiles from memoryBitmaps; each hit becomes most recently used in both orders,
    * so it is not the next to be evicted.
    */
   private void loadMemoryBitmaps() {
      if(this.tileTasks.size() >= 0) {
         Set keys = this.tileTasks.keySet();
         Iterator keyIterator = keys.iterator();

         while(keyIterator.hasNext()) {
            TileKey key = (TileKey)keyIterator.next();
            TileImage image = (TileImage)this.tileTasks.get(key);
            if(image != null && key != null) {
               image.bitmap = (Bitmap)this.memoryBitmaps.get(key);
               if(image.bitmap != null && (!mapName.equals("") || !localOnly)) {
                  this.touchMemoryOrder(key);
                  this.touchDiskOrder(key);
               }
            }
         }
      }

   }

   /**
    * Same move-to-front as touchMemoryOrder, applied to the disk order.
    */
   private void touchDiskOrder(TileKey key) {
      int index;
      for(index = 0; index < this.diskTiles.size(); ++index) {
         if(((TileKey)this.diskTiles.get(index)).equals(key)) {
            for(int shift = index - 1; shift >= 0; --shift) {
               TileKey moved = (TileKey)this.diskTiles.get(shift);
               if(shift + 1 < this.diskTiles.size()) {
                  this.diskTiles.set(shift + 1, moved);
               }
            }

            if(mapName.equals("") && localOnly) {
               break;
            }

            this.diskTiles.set(0, key);
            break;
         }
      }

      if(index == this.diskTiles.size() && (!mapName.equals("") || !localOnly)) {
         this.diskTiles.add(0, key);
      }

   }

   /**
    * For each pending tile still without a bitmap, looks for its key in diskTiles. On a match it
    * reads the file into the shared buffer, decodes it onto a fresh bitmap and caches that in
    * memory, stopping at the first matching entry.
    */
   private void loadFromDisk() {
      Set keys = this.tileTasks.keySet();
      Iterator keyIterator = keys.iterator();

      while(keyIterator.hasNext()) {
         TileKey key = (TileKey)keyIterator.next();
         TileImage image = (TileImage)this.tileTasks.get(key);
         if(image != null && image.bitmap == null) {
            for(int index = 0; index < this.diskTiles.size(); ++index) {
               if(((TileKey)this.diskTiles.get(index)).equals(key)) {
                  String path = this.cacheDir;
                  Object[] formatArgs = new Object[]{path, "hotdatacache"};
                  path = String.format("%s/%s/", formatArgs) + this.tileFileName(key);

                  try {
                     ((Buffer)this.buffer).clear();
                     File file = new File(path);
                     if(file.exists()) {
                        FileInputStream stream = new FileInputStream(path);
                        int available = stream.available();
                        stream.read(this.buffer.array(), 0, available);
                        stream.close();
                        Bitmap bitmap;
                        // At the memory limit, the least recently used tile is evicted; the new
                        // tile always gets its own bitmap, as the evicted one may still be on
                        // screen.
                        if(this.memoryBitmaps.size() >= maxMemoryTiles) {
                           int last = this.memoryOrder.size() - 1;
                           TileKey oldest = (TileKey)this.memoryOrder.get(last);
                           bitmap = Bitmap.createBitmap((int)(MapConfig.scale * 256.0D), (int)(MapConfig.scale * 256.0D), Bitmap.Config.ARGB_4444);
                           this.memoryBitmaps.remove(oldest);
                           this.memoryOrder.remove(last);
                        } else {
                           // The side is scale times 256 pixels, e.g. a scale of 1.5 gives 384 by
                           // 384.
                           bitmap = Bitmap.createBitmap((int)(MapConfig.scale * 256.0D), (int)(MapConfig.scale * 256.0D), Bitmap.Config.ARGB_4444);
                        }

                        // Transparent fill, so any part the decoded image does not cover stays
                        // clear.
                        bitmap.eraseColor(Color.argb(0, 0, 0, 0));
                        ((Buffer)this.buffer).clear();
                        Bitmap decoded = BitmapFactory.decodeByteArray(this.buffer.array(), 0, available);
                        Canvas canvas = new Canvas(bitmap);
                        canvas.drawBitmap(decoded, 0.0F, 0.0F, null);
                        decoded.recycle();
                        System.gc();
                        image.bitmap = bitmap;
                        if(mapName.equals("") && localOnly) {
                           break;
                        }

                        this.memoryBitmaps.put(key, bitmap);
                        this.memoryOrder.add(0, key);
                        this.touchDiskOrder(key);
                     }
                  } catch (Exception ex) {
                     ex.printStackTrace();
                     // A failed read ends the search for this tile; its bitmap stays null and the
                     // other tiles are still tried.
                     break;
                  }

                  break;
               }
            }
         }
      }

   }

   /**
    * Records a tile whose file already exists in the folder. At 512 entries the least recently
    * used key is dropped and its file deleted before the new key moves to the front; if the file
    * is absent, nothing changes.
    */
   private void registerDiskTile(TileKey key) {
      String path = this.cacheDir;
      Object[] formatArgs = new Object[]{path, "hotdatacache"};
      path = String.format("%s/%s/", formatArgs) + this.tileFileName(key);
      File file = new File(path);
      boolean exists = file.exists();
      if(exists) {
         if(this.diskTiles.size() >= 512) {
            int last = this.diskTiles.size() - 1;
            TileKey oldest = (TileKey)this.diskTiles.get(last);
            this.diskTiles.remove(last);
            path = this.cacheDir;
            formatArgs = new Object[]{path, "hotdatacache"};
            path = String.format("%s/%s/", formatArgs);
            path = path + this.tileFileName(oldest);
            file = new File(path);
            file.delete();
         }

         this.touchDiskOrder(key);
      }

   }

   /**
    * Returns 2 when the key is already in diskTiles and changes nothing. Otherwise it returns 0
    * after caching the bitmap in memory, registering its file if that exists, and giving the
    * bitmap to a waiting TileImage.
    */
   int putTile(TileKey key, Bitmap bitmap, String url) {
      byte result = 0;
      int index = 0;

      // The loop only advances index, either to the first disk entry equal to key or to the end of
      // the list.
      while(true) {
         if(index < this.diskTiles.size()) {
            if(!key.equals(this.diskTiles.get(index))) {
               ++index;
               continue;
            }
         }

         if(index != this.diskTiles.size()) {
            result = 2;
         } else {
            if(!mapName.equals("") || !localOnly) {
               this.putMemoryBitmap(key, bitmap);
               this.registerDiskTile(key);
            }

            TileImage image = (TileImage)this.tileTasks.get(key);
            if(image != null) {
               // Read back from memoryBitmaps, so the task gets null when the store step was
               // skipped.
               image.bitmap = (Bitmap)this.memoryBitmaps.get(key);
            }
         }

         return result;
      }
   }

   /**
    * Must run before refresh and putTile, since it sets the buffer, regions, timer and cacheDir
    * those use; it always returns 0 and only prints read errors.
    */
   int initCache(String dir) {
      // Needs mapContext, which the constructor sets, and a renderer whose tile provider already
      // exists.
      this.buffer = mapContext.getRenderer().tileProvider.getBuffer();
      this.regionIndex = new RegionIndex(this);
      this.regionIndex.parseRegions(TileCache.mapVersion);
      if(refreshTimer != null) {
         refreshTimer.cancel();
      }
      // Any earlier timer is cancelled, so only one runs; as a daemon it does not keep the process
      // alive, and the task first runs after an hour, then hourly.
      refreshTimer = new Timer(true);
      RefreshTimerTask refreshTask = new RefreshTimerTask(this);
      refreshTimer.schedule(refreshTask, 3600000L, 3600000L);
      this.cacheDir = dir;
      String path = this.cacheDir;
      Object[] formatArgs = new Object[]{path, "hotdatacache"};
      path = String.format("%s/%s/", formatArgs);
      File cacheFolder = new File(path);
      if(!cacheFolder.exists()) {
         // mkdir creates only the last folder, so cacheDir must already exist.
         cacheFolder.mkdir();
      } else {
         path = String.format("%s/%s/%s", new Object[]{this.cacheDir, "hotdatacache", "hotdatatileaccess.info"});

         try {
            File infoFile = new File(path);
            if(infoFile.exists()) {
               FileInputStream stream = new FileInputStream(path);
               int available = stream.available();
               byte[] data;
               // Files over 131072 bytes get their own array; smaller ones reuse the shared
               // buffer's array.
               if(available > 131072) {
                  data = new byte[stream.available()];
               } else {
                  ((Buffer)this.buffer).clear();
                  data = this.buffer.array();
               }

               stream.read(data, 0, available);
               stream.close();
               this.readAccessInfo(data, available);
            }
         } catch (Exception ex) {
            ex.printStackTrace();
         }

         String[] fileNames = cacheFolder.list();
         // Runs after the saved order is loaded, so entries without a file are removed and
         // untracked files are added.
         this.pruneDiskTiles(fileNames);
      }

      return 0;
   }

   /**
    * Decodes the bytes and copies them at the origin onto a transparent square bitmap whose side
    * is scale times 256. It returns null if decoding yields nothing or drawing throws; the decoded
    * bitmap is always recycled, and the work is synchronized on this cache.
    */
   Bitmap decodeTile(TileKey key, byte[] data, int length, String url) {
      synchronized(this) {
         Bitmap tile = null;
         Bitmap decoded = null;

         try {
            decoded = BitmapFactory.decodeByteArray(data, 0, length);
            if(decoded == null) {
               return null;
            }

            tile = Bitmap.createBitmap((int)(MapConfig.scale * 256.0D), (int)(MapConfig.scale * 256.0D), Bitmap.Config.ARGB_4444);
            tile.eraseColor(Color.argb(0, 0, 0, 0));
            Canvas canvas = new Canvas(tile);
            canvas.drawBitmap(decoded, 0.0F, 0.0F, null);
         } catch (Exception ex) {
            if(tile != null) {
               tile.recycle();
               tile = null;
            }

            ex.printStackTrace();
            System.gc();
         }

         if(decoded != null) {
            decoded.recycle();
         }

         System.gc();
         return tile;
      }
   }

   TileImage getTile(TileKey key) {
      // Null for any key outside the current view's tasks.
      return (TileImage)this.tileTasks.get(key);
   }

   int getState() {
      return 0;
   }

   /**
    * True only for a tile of the current view whose bitmap has been filled.
    */
   boolean hasTile(TileKey key) {
      boolean loaded = false;
      TileImage image = (TileImage)this.tileTasks.get(key);
      if(image != null && image.bitmap != null) {
         loaded = true;
      }

      return loaded;
   }

   /**
    * Builds level, tileX and tileY query text on baseUrl, with mapPath and mapName inserted when
    * localOnly is set; e.g. zoom 12, x 3370 and y 1552 end with "level=12&tileX=3370&tileY=1552".
    * Both zoom branches produce the same form.
    */
   String buildTileUrl(TileKey key) {
      String url = null;
      if(key.zoom <= 6) {
         if(localOnly) {
            url = baseUrl + mapPath + "/" + mapName + "/" + String.format("level=%d&tileX=%d&tileY=%d"
                    , key.zoom, key.tileX, key.tileY);
         } else {
            url = baseUrl + String.format("level=%d&tileX=%d&tileY=%d", key.zoom, key.tileX, key.tileY);
         }
      } else {
         int scale = (int)Math.pow(2.0D, key.zoom - 5);
         if(localOnly) {
            url = baseUrl + mapPath + "/" + mapName + "/" + String.format("level=%d&tileX=%d&tileY=%d"
                    , key.zoom, key.tileX, key.tileY);
         } else {
            url = baseUrl + String.format("level=%d&tileX=%d&tileY=%d", key.zoom, key.tileX, key.tileY);
         }
      }

      return url;
   }

   /**
    * Empties all four collections; no bitmaps are recycled and no files are deleted.
    */
   public void clearAll() {
      this.tileTasks.clear();
      this.diskTiles.clear();
      this.memoryOrder.clear();
      this.memoryBitmaps.clear();
   }

   /**
    * Rebuilds the tasks for the current view, checking memory before disk so that only tiles still
    * missing a bitmap are read from files. If the renderer is not ready, tileTasks is left empty.
    */
   int refresh() {
      this.tileTasks.clear();
      OverlayManager renderer = mapContext.getRenderer();
      if(renderer.isReady()) {
         this.collectPendingTiles();
         this.loadMemoryBitmaps();
         this.loadFromDisk();
      }

      return 0;
   }

}
