/*
 * Caches map tiles at two levels. Decoded bitmaps stay in memory, capped at maxBitmaps, with
 * memoryOrder as their recency list. PNG files sit under cachePath/annodatacache, capped at 512,
 * with diskTiles as their recency list. In both lists the front is the most recent entry, and
 * eviction takes the last one. setCachePath must run first, and refresh then fills tileEntries for
 * the visible tiles, while addTile stores newly fetched bitmaps. In offline mode with an empty
 * tileStamp, the recency lists are not updated.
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
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

class TileCache
{
	/**
	 * Keys of tiles on disk, most recent first, at most 512.
	 */
	private ArrayList diskTiles;
	/**
	 * Keys of bitmapCache in recency order, most recent first.
	 */
	private ArrayList memoryOrder;
	private Map bitmapCache;
	/**
	 * Visible tiles of the current view, keyed by TileKey; refresh clears and rebuilds this map.
	 */
	private Map tileEntries;
	private Iterator tileIterator;
	/**
	 * Shared buffer from the renderer's tile provider, reused for every file read.
	 */
	private ByteBuffer readBuffer;
	private String cachePath;
	/**
	 * Static, and setCachePath cancels the previous timer before making a new one, so one stamp
	 * timer runs at a time.
	 */
	private static Timer stampTimer;
	private static int maxBitmaps;
	static MapEngine engine = null;
	RegionLookup loader;
	static String baseUrl;
	static String mapVersion;
	static String serverPath;
	static String tileStamp;
	static boolean offlineMode;
	CNMKMapView mapView;
	
	String buildTileUrl(TileKey tileKey)
	{
		String tileUrl = "";
		// Up to zoom 6 the path is z/z-x-y.png. Above that, tiles sit in R and C subfolders, each
		// covering dir tiles per axis.
		if(tileKey.zoom<=6)
		{		
			// Offline mode inserts serverPath and tileStamp between baseUrl and the tile path.
			if(offlineMode)
			{
				tileUrl = baseUrl+TileCache.serverPath+"/"+TileCache.tileStamp+"/";
				tileUrl += String.format("%d/%d-%d-%d.png",tileKey.zoom,tileKey.zoom,tileKey.tileX,tileKey.tileY);
				
			}
			else
			{
				tileUrl = baseUrl;
				tileUrl += String.format("%d/%d-%d-%d.png",tileKey.zoom,tileKey.zoom,tileKey.tileX,tileKey.tileY);
				
			}
		}
		else
		{
			// dir is 2^(zoom-5). For example, zoom 8 gives dir 8, so tile x=100, y=50 maps to
			// 8/R6/C12/8-100-50.png.
			int dir = (int)Math.pow(2.0, tileKey.zoom-5);
			if(offlineMode)
			{
				tileUrl=baseUrl+TileCache.serverPath+"/"+TileCache.tileStamp+"/";
				tileUrl += String.format("%d/R%d/C%d/%d-%d-%d.png",tileKey.zoom,tileKey.tileY/dir,tileKey.tileX/dir,tileKey.zoom,tileKey.tileX,tileKey.tileY);
			}
			else
			{
				tileUrl=baseUrl;
				tileUrl += String.format("%d/R%d/C%d/%d-%d-%d.png",tileKey.zoom,tileKey.tileY/dir,tileKey.tileX/dir,tileKey.zoom,tileKey.tileX,tileKey.tileY);
			}
		}
		return tileUrl;
	}
	
	private void putBitmap(TileKey tileKey,Bitmap bitmap)
	{
		// When the cache is full, the key at the end of memoryOrder and its bitmap are dropped
		// before the new one goes in.
		if(bitmapCache.size()>=maxBitmaps)
		{
			int idx = memoryOrder.size()-1;
			TileKey head = (TileKey)memoryOrder.get(idx);
			memoryOrder.remove(idx);
			bitmapCache.remove(head);
		}
		bitmapCache.put(tileKey, bitmap);
		touchMemory(tileKey);
	}
	
	private void loadAccessInfo(byte data[],int length)
	{
		diskTiles.clear();
		
		// each record is three 4-byte ints: zoom, tileX, tileY
		int infoNum = length/12;
		for(int i=0;i<infoNum*12;)
		{
			TileKey tileKey = new TileKey(); 
			tileKey.zoom = MapUtils.bytesToInt(data[i++],data[i++],data[i++],data[i++]);
			tileKey.tileX = MapUtils.bytesToInt(data[i++],data[i++],data[i++],data[i++]);
			tileKey.tileY = MapUtils.bytesToInt(data[i++],data[i++],data[i++],data[i++]);
			// Offline mode with an empty tileStamp records nothing; the same test guards every
			// list update below.
			if((!tileStamp.equals("")) || (!offlineMode))
				diskTiles.add(0,tileKey);
		}
	}
	
	private void pruneDiskFiles(String fileNames[])
	{
		// drop entries whose file is no longer in the cache folder
		int tileNum = diskTiles.size();
		for(int i=0;i<tileNum;i++)
		{
			TileKey tileKey = (TileKey)diskTiles.get(i);
			String tileFileName = tileFileName(tileKey);
			int k=0;
			for(;k<fileNames.length;k++)
			{
				if(fileNames[k].equals(tileFileName))
					break;
			}
			if(k==fileNames.length)
			{
				// Stepping i and tileNum back keeps the entry that shifts into slot i from being
				// skipped.
				diskTiles.remove(i);
				tileNum--;
				i--;
			}
		}
		int diskTileNum = diskTiles.size();
		// add cached files that are not listed in diskTiles yet
		for(int i=0;i<fileNames.length;i++)
		{
			int k=0;
			// Only regular .png files count. The file is opened first, so an unreadable one throws
			// into the catch and is skipped.
			if(fileNames[i].indexOf(".png")==-1)
				continue;
			try
			{
				String path = String.format("%s/%s/%s", cachePath,"annodatacache", fileNames[i]);
				File file = new File(path);
				if(!file.isFile())
					continue;
				FileInputStream fis = new FileInputStream(path);
	            fis.available();
	            fis.close();
	            TileKey tileKey = parseTileName(fileNames[i]);
	            // Only the entries kept from the access file are checked for duplicates.
	            for(k = 0;k<diskTileNum;k++)
	            {
	            	if(tileKey.equals(diskTiles.get(k)))
	            		break;
	            }
	            if(k!=diskTileNum)
	            	continue;
	            // New files join at the end, the least recent place. Once 512 entries are listed,
	            // any further files are deleted.
	            if(diskTiles.size()<512)
	            {
	            	if(!tileStamp.equals("") || (!offlineMode))
	            		diskTiles.add(diskTiles.size(),tileKey);
	            }
	            else
	            {
	            	file.delete();
	            }
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	private TileKey parseTileName(String fileName)
	{
		// Parses z_x_y.png; for example, 12_3370_1550.png gives zoom 12, x 3370 and y 1550. It
		// returns null when an underscore or the dot is missing, and non-numeric parts throw
		// NumberFormatException.
		int firstSpoil = fileName.indexOf("_");
		if(firstSpoil==-1)
			return null;
		int secondSpoil = fileName.indexOf("_",firstSpoil+1);
		if(secondSpoil==-1)
			return null;
		int dotPos = fileName.indexOf(".",secondSpoil);
		if(dotPos==-1)
			return null;
		String zoomString = fileName.substring(0, firstSpoil);
		String tileXString = fileName.substring(firstSpoil+1,secondSpoil);
		String tileYString = fileName.substring(secondSpoil+1,dotPos);
		TileKey tileKey = new TileKey();
		tileKey.zoom = Integer.parseInt(zoomString);
		tileKey.tileX = Integer.parseInt(tileXString);
		tileKey.tileY = Integer.parseInt(tileYString);
		return tileKey;
	}
	
	private String tileFileName(TileKey tileKey)
	{
		String tileFileName = String.format("%d_%d_%d", tileKey.zoom,tileKey.tileX,tileKey.tileY) + ".png";
		return tileFileName;
	}
	
	private void collectVisibleTiles()
	{
		OverlayManager renderEngine = mapView.mapEngine.getRenderer();
		TileCache3 tileCache = renderEngine.tileProvider;
		// Below zoom 10 no tiles are collected, so refresh leaves tileEntries empty.
		if(tileCache.zoom<10)
			return;

		int zoom = tileCache.zoom;
		ArrayList tiles = TileCache3.tilesInRange(TileCache3.toCoord(tileCache.center), zoom, tileCache.left, tileCache.top, tileCache.right, tileCache.bottom);
		int tileNum = tiles.size();
		for(int i=0;i<tileNum;i++)
		{
			Point point = (Point)tiles.get(i);
			TileKey tileKey = new TileKey();
			TileImage tileImage = new TileImage();
			tileKey.zoom = zoom;
			tileKey.tileX = point.x;
			tileKey.tileY = point.y;
			tileImage.bitmap = null;
			// Each entry starts with no bitmap, and screenPoint places it on screen relative to
			// the centre.
			tileImage.screenPoint = TileCache3.pixelOffset(TileCache3.toCoord(tileCache.center), point, zoom, tileCache.right, tileCache.bottom);
			if((tileStamp.equals("")) && offlineMode)
				continue;
			tileEntries.put(tileKey, tileImage);
		}
	}
	
	// moves the key to the front of the in-memory LRU order
	private void touchMemory(TileKey tileKey)
	{
		int i;
		for(i=0;i<memoryOrder.size();i++)
		{
			 if(((TileKey)memoryOrder.get(i)).equals(tileKey))
			 {
				 // Shifts the entries before i one slot back and puts the key at 0; for example,
				 // touching C in [A,B,C] gives [C,A,B].
				 for(int p=i-1;p>=0;p--)
				 {
					 memoryOrder.set(p+1, (TileKey)memoryOrder.get(p));
				 }
				 memoryOrder.set(0, tileKey);
				 break;
			 }
		}
		// An absent key is added at the front without a size check, because putBitmap does the
		// eviction.
		if(i==memoryOrder.size())
		{
			if((!tileStamp.equals("")) || (!offlineMode))
				memoryOrder.add(0,tileKey);
		}
	}
	
	private void attachCachedBitmaps()
	{
		Set keys = tileEntries.keySet();
		for(Iterator iter=keys.iterator();iter.hasNext();)
		{
			TileKey tileKey = (TileKey)iter.next();
			TileImage tileImage = (TileImage)tileEntries.get(tileKey);
			if(tileImage==null)
				continue;
			if(tileKey==null)
				continue;
			// A memory hit gets its bitmap and moves to the front of both recency lists.
			tileImage.bitmap = (Bitmap)bitmapCache.get(tileKey);
			if(tileImage.bitmap!=null)
	        {            	
				if((!tileStamp.equals("")) || (!offlineMode))
				{
					touchMemory(tileKey);
					touchDisk(tileKey);
				}
	        }
		}
	}
	
	// moves the key to the front of the disk access order
	private void touchDisk(TileKey tileKey)
	{
		int i=0;
		for(;i<diskTiles.size();i++)
		{
			if(((TileKey)diskTiles.get(i)).equals(tileKey))
			{
				TileKey temp = null;
				for(int p=i-1;p>=0;p--)
				{
					temp = (TileKey)diskTiles.get(p);
					if(p+1<diskTiles.size())
						diskTiles.set(p+1,temp);
				}
				if(tileStamp.equals("") && offlineMode)
					break;
				diskTiles.set(0, tileKey);
				break;
			}
		}
		if(i==diskTiles.size())
		{	
			if((!tileStamp.equals("")) || (!offlineMode))
				diskTiles.add(0,tileKey);
		}
	}
	
	private void loadFromDisk()
	{
		Set keys = tileEntries.keySet();
		for(Iterator iter=keys.iterator();iter.hasNext();)
		{
			TileKey tileKey = (TileKey)iter.next();
			TileImage tileImage = (TileImage)tileEntries.get(tileKey);
			if(tileImage==null)
				continue;
			// Only tiles that still have no bitmap and are listed in diskTiles are read from disk.
			if(tileImage.bitmap!=null)
				continue;
			int i=0;
			for(;i<diskTiles.size();i++)
			{
				if(!((TileKey)diskTiles.get(i)).equals(tileKey))
					continue;
				else
					break;
			}
			if(i==diskTiles.size())
				continue;
			String filePath = String.format("%s/%s/",cachePath,"annodatacache");
			String tileFileName = tileFileName(tileKey);
			filePath = filePath+tileFileName;
			try
			{
				readBuffer.clear();
				File file = new File(filePath);
				if(!file.exists())
				{
					continue;					
				}
				FileInputStream fis = new FileInputStream(filePath);
				// The whole file is read into the shared buffer's array, so a tile file must fit
				// in it.
				int length = fis.available();
				fis.read(readBuffer.array(),0,length);
				fis.close();
				Bitmap bm = null;
				// When memory is full, the oldest tile is evicted; the new tile always gets its own
				// bitmap, as the evicted one may still be on screen.
				if(bitmapCache.size()>=maxBitmaps)
				{
					// evict the least recently used tile
					int idx = memoryOrder.size()-1;
					TileKey head = (TileKey)memoryOrder.get(idx);
					// Tiles are redrawn into a transparent ARGB_4444 square of MapConfig.scale*256
					// pixels, which is 384 at scale 1.5.
					bm = Bitmap.createBitmap((int)(MapConfig.scale*256.0), (int)(MapConfig.scale*256.0), Bitmap.Config.ARGB_4444);
					bitmapCache.remove(head);
					memoryOrder.remove(idx);
				}
				else
				{
					bm = Bitmap.createBitmap((int)(MapConfig.scale*256.0), (int)(MapConfig.scale*256.0), Bitmap.Config.ARGB_4444);
					
				}
				bm.eraseColor(Color.argb(0, 0, 0, 0));
				// clear only resets position and limit, so the bytes just read stay in the array
				// for decodeByteArray.
				readBuffer.clear();
				Bitmap tempBm = BitmapFactory.decodeByteArray(readBuffer.array(), 0, length);
				Canvas canvas = new Canvas(bm);
				canvas.drawBitmap(tempBm, 0, 0, null);
				tempBm.recycle();
				System.gc();
	            tileImage.bitmap = bm;
	            // In offline mode with an empty tileStamp, the bitmap is shown but not cached.
	            if(tileStamp.equals("") && offlineMode)
	            	continue;
	            bitmapCache.put(tileKey, bm);
				memoryOrder.add(0, tileKey);
				touchDisk(tileKey);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	private void registerDiskTile(TileKey tileKey)
	{
		String path = String.format("%s/%s/",cachePath,"annodatacache");
		String fileName = tileFileName(tileKey);
		path = path + fileName;
        File file = new File(path);
        // The key is recorded only if its file already exists at this path. At 512 entries, the
        // last listed file is deleted first.
        if(file.exists())
        {
        	if(diskTiles.size()>=512)
        	{
        		int i = diskTiles.size()-1;
        		TileKey headTileKey = (TileKey)diskTiles.get(i);
        		diskTiles.remove(i);
        		String filePath = String.format("%s/%s/",cachePath,"annodatacache");
        		String tileFileName = tileFileName(headTileKey);
        		filePath = filePath+tileFileName;
        		File tileFile = new File(filePath);
        		tileFile.delete();
        	}
        	touchDisk(tileKey);
        }
	}

	synchronized int addTile(TileKey tileKey,Bitmap bitmap,String tileData)
	{
		int ret=0;
		int i=0;
		for(;i<diskTiles.size();i++)
		{
			if(tileKey.equals(diskTiles.get(i)))
			{
				break;
			}
		}
		// A key already on disk returns 2 and changes nothing. Otherwise the bitmap is cached, the
		// file is registered, any visible entry gets the bitmap, and the method returns 0.
		if(i==diskTiles.size())
        {
            if((!tileStamp.equals("")) || (!offlineMode))
            {
            	putBitmap(tileKey, bitmap);
        		registerDiskTile(tileKey);
            }
            TileImage tileImage = (TileImage)tileEntries.get(tileKey);
    		if(tileImage!=null)
    			tileImage.bitmap = (Bitmap)bitmapCache.get(tileKey);
        }
		else
			ret = 2;
		return ret;
	}
	
	int setCachePath(String path)
	{
		// Needs the static engine set by a constructor, because the buffer comes from its
		// renderer.
		readBuffer = engine.getRenderer().tileProvider.getBuffer();
		loader = new RegionLookup(this);
		loader.parseRegions(mapVersion);
		
		if(stampTimer!=null)
			stampTimer.cancel();
		stampTimer = new Timer(true);
		// The first run comes after five minutes, then one every five minutes (300000 ms), on a
		// daemon timer thread.
		stampTimer.schedule(new TitleTimeTask(this), 1000*60*5,1000*60*5);
		cachePath = path;
		String spath = String.format("%s/%s/",cachePath,"annodatacache");
		File file = new File(spath);
		if(!file.exists())
		{
			// mkdir makes only the last folder, so cachePath must already exist. A newly made
			// folder leaves diskTiles empty.
			file.mkdir();
		}
		else
		{
			String infoPath = String.format("%s/%s/%s", cachePath,"annodatacache","annodatatileaccess.info");
			try
			{
				File infoFile = new File(infoPath);
				if(infoFile.exists())
				{
					FileInputStream fis = new FileInputStream(infoPath);
					int length = fis.available();
					byte data[] = null;
					// Files over 128 KB get their own array, while smaller ones reuse the shared
					// buffer's array.
					if(length>128*1024)
					{
						data = new byte[fis.available()];
					}
					else
					{
						readBuffer.clear();
						data = readBuffer.array();
					}		
					fis.read(data,0,length);
					fis.close();
					
					loadAccessInfo(data,length);
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			// Runs after loadAccessInfo, so the recorded entries are checked against the files
			// really in the folder.
			pruneDiskFiles(file.list());
		}
		return 0;
	}
	
	/**
	 * Returns a new transparent ARGB_4444 copy at scale*256 pixels square, or null when decoding
	 * fails or throws. The temporary bitmap is recycled in finally on every path, under the same
	 * lock as refresh and addTile.
	 */
	Bitmap decodeTile(TileKey tileKey,byte[] tileData,int length,String fileName)
	{
		synchronized(this)
		{
			Bitmap bm,tempBm;
			bm = tempBm = null;
			try
			{
				tempBm= BitmapFactory.decodeByteArray(tileData,0, length);
				if(tempBm==null)
					return null;
				bm = Bitmap.createBitmap((int)(MapConfig.scale*256.0), (int)(MapConfig.scale*256.0), Bitmap.Config.ARGB_4444);
				bm.eraseColor(Color.argb(0, 0, 0, 0));
				Canvas canvas = new Canvas(bm);	
				canvas.drawBitmap(tempBm, 0, 0, null);
		        return bm;
			}
			catch(Exception ex)
			{
				if(bm!=null)
				{
					bm.recycle();
					bm = null;
				}
				ex.printStackTrace();
				System.gc();
			}
			finally
			{
				if(tempBm!=null)
				{
					tempBm.recycle();
					tempBm = null;
					System.gc();
				}
			}
			return null;
		}
	}
	
	TileImage getEntry(TileKey tileKey)
	{
		return (TileImage)tileEntries.get(tileKey);
	}
	
	int getState()
	{
		return 0;
	}
	
	boolean hasBitmap(TileKey tileKey)
	{
		TileImage tileEntry = (TileImage)tileEntries.get(tileKey);
		// True only when the tile is in the current view and has a bitmap.
		if(tileEntry==null || (tileEntry.bitmap==null))
			return false;
		return true;
	}
	
	/**
	 * Order matters: collect the visible keys, attach memory hits, then read from disk only the
	 * tiles still empty. Synchronized with clear2 and addTile: each centre set queues a
	 * TitleTimeCheck, whose clear2 runs on a worker while this runs on the main thread.
	 */
	synchronized int refresh()
	{
		// The map is cleared even when the renderer is not ready, which leaves no visible tiles.
		tileEntries.clear();
		
		if(engine.getRenderer().isReady())
		{
			collectVisibleTiles();
			attachCachedBitmaps();
			loadFromDisk();
		}
		return 0;
	}
	
	TileCache(CNMKMapView mapView,MapEngine engine)
	{
		diskTiles = new ArrayList(512);
		// The static block has already set maxBitmaps, so this list is sized to the memory cap.
		memoryOrder = new ArrayList(maxBitmaps);
		bitmapCache = new HashMap();
		tileEntries = new HashMap();
		this.tileIterator = null;
		readBuffer = null;
		cachePath = null;
		this.mapView = mapView;
		// The field is static, so the cache constructed last sets the engine for all instances.
		TileCache.engine = engine;
	}
	
	
	static
	{
		// Fixed at class load; for example, a displayScale of 1.5 gives 36 bitmaps.
		maxBitmaps = (int)(24*MapSessionManager.displayScale);
		baseUrl = "";
		mapVersion = "";
		serverPath = "";
		tileStamp = "";
		offlineMode = false;
	}
	
	/**
	 * Empties all four collections without recycling any bitmaps.
	 */
	public synchronized void clear2()
	{
		tileEntries.clear();
		diskTiles.clear();
		memoryOrder.clear();
		bitmapCache.clear();
	}
}
