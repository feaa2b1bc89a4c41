/*
 * Caches decoded map pages, each an 8x8 grid of tile records with coordinates, bounds and size,
 * keyed by the page's sequence id. When the engine delivers MSG_PAGE_READY, handleMessage decodes
 * the task's downloaded bytes into a LayerSlot, adds it with first-in first-out eviction at 16
 * pages, and then either reposts the shared task for the next queued id or unlocks it. loadInfo
 * sets the cache directory and seeds the cache from a loc.info file there. saveInfo later writes
 * the current page back to that file and empties the cache, so loadInfo must run first.
 */
package vallavia.cenmapsdk.android.engine;

import android.os.Message;

import vallavia.cenmapsdk.android.MapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MapCache {

	/**
	 * Static, so every cache shares it; MapEngine.loadConfig sets it to an empty string.
	 */
	static String apiUrl = "";
	
	private IntQueue task = new IntQueue(this);
	/**
	 * Page id to LayerSlot; pageOrder holds the same ids in insertion order, so index 0 is always
	 * the oldest page to evict.
	 */
	private Map cachedPages = new HashMap();
	private ArrayList pageOrder = new ArrayList();
	private String cacheDir = null;
	/**
	 * Id of the page most recently decoded by handleMessage; lastPageId is the page read from disk
	 * by loadInfo.
	 */
	private int pageId = 0;
	private int lastPageId = 0;
	
	/**
	 * Persists the current page to loc.info only when it is cached and differs from the one loaded
	 * from disk; errors are swallowed and 0 is always returned.
	 */
	int saveInfo() {

		// Withdraws the shared task from the session queue before the cache is emptied below.
		cancelPending();
		try {
			LayerSlot slot = (LayerSlot)cachedPages.get(pageId);
			if(slot!=null&&lastPageId!=pageId){
				File file = new File(String.format("%s/%s/", cacheDir, "loc.info"));
	            file.createNewFile();
	            FileOutputStream fos = new FileOutputStream(String.format("%s/%s/", cacheDir, "loc.info"));
	            
	            // layout: page id, then 8x8 tiles of two ints and six shorts each
	            byte[] basicinfo = new byte[4];
	            // lastUsed holds the page id; the same 4-byte buffer is reused, and shorts fill
	            // only its first 2 bytes.
	            MapUtils.writeInt((int)slot.lastUsed, basicinfo, 0);
	            fos.write(basicinfo,0,4);
	            
	            // Each tile takes 4 + 4 + 6×2 = 20 bytes, so the file is 4 + 64×20 = 1284 bytes.
	            for(int i=0;i<8;i++){
	    			for(int j=0;j<8;j++){
	    				MapUtils.writeInt((int)slot.layer.tiles[i][j].lon, basicinfo, 0);
	    				fos.write(basicinfo,0,4);
	    				
	    				MapUtils.writeInt((int)slot.layer.tiles[i][j].lat, basicinfo, 0);
	    				fos.write(basicinfo,0,4);
	    				
	    				MapUtils.writeShort(slot.layer.tiles[i][j].minX, basicinfo, 0);
	    				fos.write(basicinfo,0,2);
	    				MapUtils.writeShort(slot.layer.tiles[i][j].minY, basicinfo, 0);
	    				fos.write(basicinfo,0,2);
	    				
	    				MapUtils.writeShort(slot.layer.tiles[i][j].maxX, basicinfo, 0);
	    				fos.write(basicinfo,0,2);
	    				MapUtils.writeShort(slot.layer.tiles[i][j].maxY, basicinfo, 0);
	    				fos.write(basicinfo,0,2);
	    				
	    				MapUtils.writeShort(slot.layer.tiles[i][j].width, basicinfo, 0);
	    				fos.write(basicinfo,0,2);
	    				MapUtils.writeShort(slot.layer.tiles[i][j].height, basicinfo, 0);
	    				fos.write(basicinfo,0,2);
	    			}
	    		}
	            fos.close();
			}
			
            
		} catch (Exception e) {
			
		} 
		// Runs even when the write was skipped or failed, so the cache is always empty afterwards.
		cachedPages.clear();
		pageOrder.clear();
		
		return 0;
	}

	/**
	 * Reads back the layout written by saveInfo; a missing file or any read error leaves the cache
	 * as it was, and 0 is always returned.
	 */
	int loadInfo(String path) {

		this.cacheDir = path;
		
		try {
			File file = new File(String.format("%s/%s/", cacheDir, "loc.info"));
			if(file.exists()){
				FileInputStream in = new FileInputStream(String.format("%s/%s/", cacheDir, "loc.info"));
				// A file shorter than 1284 bytes makes an index below throw; the catch then adds
				// no slot.
				byte[] buffer = new byte[in.available()];
				in.read(buffer,0,buffer.length);	
				in.close();
				
				LayerSlot slot = new LayerSlot(this);
				
				slot.lastUsed = MapUtils.bytesToInt(buffer[0], buffer[1], buffer[2], buffer[3]);
				
				int pos = 4;
				for(int i=0;i<8;i++){
	    			for(int j=0;j<8;j++){
	    				slot.layer.tiles[i][j].lon = MapUtils.bytesToInt(buffer[pos], buffer[pos+1], buffer[pos+2], buffer[pos+3]);
	    				pos+=4;
	    				
	    				slot.layer.tiles[i][j].lat = MapUtils.bytesToInt(buffer[pos], buffer[pos+1], buffer[pos+2], buffer[pos+3]);
	    				pos+=4;
	    				
	    				slot.layer.tiles[i][j].minX=MapUtils.bytesToShort(buffer[pos], buffer[pos+1]);
	    				pos+=2;
	    				slot.layer.tiles[i][j].minY=MapUtils.bytesToShort(buffer[pos], buffer[pos+1]);
	    				pos+=2;
	    				
	    				slot.layer.tiles[i][j].maxX=MapUtils.bytesToShort(buffer[pos], buffer[pos+1]);
	    				pos+=2;
	    				slot.layer.tiles[i][j].maxY=MapUtils.bytesToShort(buffer[pos], buffer[pos+1]);
	    				pos+=2;
	    				
	    				slot.layer.tiles[i][j].width=MapUtils.bytesToShort(buffer[pos], buffer[pos+1]);
	    				pos+=2;
	    				slot.layer.tiles[i][j].height=MapUtils.bytesToShort(buffer[pos], buffer[pos+1]);
	    				pos+=2;
	    			}
	    		}
				
				// Setting lastPageId to this id keeps saveInfo from rewriting the same page.
				cachedPages.put((int)slot.lastUsed, slot);
				pageOrder.add((int)slot.lastUsed);
				lastPageId=(int)slot.lastUsed;
			}
		} catch (Exception e) {
			
		} 
		
		return 0;
	}
	
	int isReady() {

		return 0;
	}
	
	boolean handleMessage(final Message msg) {

		boolean handled = false;

		if (msg.what == MapEngine.MSG_PAGE_READY) {

			if (task.ready) {

				// Same tile layout as loc.info but with no 4-byte header, so 64×20 = 1280 bytes
				// starting at pos 0.
				byte[] bytes = task.buffer.getBuffer();
				task.buffer.clear();

				LayerSlot slot = new LayerSlot(this);

				slot.lastUsed = task.sequence;

				int pos = 0;
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 8; j++) {
						slot.layer.tiles[i][j].lon = MapUtils.bytesToInt(bytes[pos], bytes[pos + 1], bytes[pos + 2],
								bytes[pos + 3]);
						pos += 4;

						slot.layer.tiles[i][j].lat = MapUtils.bytesToInt(bytes[pos], bytes[pos + 1], bytes[pos + 2],
								bytes[pos + 3]);
						pos += 4;

						slot.layer.tiles[i][j].minX = MapUtils.bytesToShort(bytes[pos], bytes[pos + 1]);
						pos += 2;
						slot.layer.tiles[i][j].minY = MapUtils.bytesToShort(bytes[pos], bytes[pos + 1]);
						pos += 2;

						slot.layer.tiles[i][j].maxX = MapUtils.bytesToShort(bytes[pos], bytes[pos + 1]);
						pos += 2;
						slot.layer.tiles[i][j].maxY = MapUtils.bytesToShort(bytes[pos], bytes[pos + 1]);
						pos += 2;

						slot.layer.tiles[i][j].width = MapUtils.bytesToShort(bytes[pos], bytes[pos + 1]);
						pos += 2;
						slot.layer.tiles[i][j].height = MapUtils.bytesToShort(bytes[pos], bytes[pos + 1]);
						pos += 2;
					}
				}

				// evict the oldest page once the cache holds 16
				if (pageOrder.size() >= 16) {
					// With ids 1 to 16 cached, page 17 removes id 1 first, so the count stays at
					// 16.
					Integer pid = (Integer) pageOrder.get(0);
					cachedPages.remove(pid);
					pageOrder.remove(0);
				}

				cachedPages.put(task.sequence, slot);
				pageOrder.add(task.sequence);
				pageId = task.sequence;

				// After removing the delivered id, firstId gives the next queued id, or 0 when
				// none remain.
				task.removeId(task.sequence);
			}

			// Runs whether or not task.ready was set.
			task.buffer.disconnect();
			int nextSequence = task.firstId();
			if (nextSequence != 0) {
				task.sequence = nextSequence;
				// Reposts the same task object with its new sequence; locked is cleared only once
				// the queue is empty.
				MapSessionManager.getInstance().getTaskQueue().post(task);
			}
			else {
				task.locked = false;
			}

			handled = true;
		}

		return handled;
	}

	/**
	 * Cancels the shared task on the session-wide task queue; always returns 0.
	 */
	int cancelPending() {

		MapSessionManager.getInstance().getTaskQueue().cancelTask(task);
		return 0;
	}

	void release() {

	}
}
