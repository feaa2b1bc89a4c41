/*
 * Keeps tile bitmaps in a bounded memory cache and tracks tile files in a subdirectory of
 * cacheDir, each list ordered most recently used first. openCache must run first: it sets cacheDir
 * and the shared buffer, loads the index file into fileTiles, then reconciles that list with the
 * files actually on disk. addTile then stores a bitmap in memory and, if its file already exists,
 * moves it to the front of the file list. When memory reaches maxTiles or files reach 512, the
 * last list entry is evicted, and an evicted file is deleted. The static cacheProfile and
 * offlineOnly flags, shared by every instance, block additions when the profile is empty and
 * offlineOnly is true.
 */
package vallavia.cenmapsdk.android.engine;

import android.graphics.Bitmap;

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

public class VectorTileCache {
	/**
	 * Static, so each new instance replaces it for all instances; openCache reads the renderer's
	 * buffer through it.
	 */
	private static MapEngine host;
	/**
	 * Computed once at class load, e.g. a displayScale of 2.0 gives 48 memory tiles.
	 */
	private static int maxTiles = (int)(24.0F * MapSessionManager.displayScale);
	/**
	 * Keys of tile files on disk, index 0 most recent; capped at 512 entries.
	 */
	private ArrayList fileTiles = new ArrayList<>(512);
	/**
	 * Recency order of the bitmapCache keys; the last entry is evicted first.
	 */
	private ArrayList memoryTiles = new ArrayList<>(maxTiles);
	private Map bitmapCache = new HashMap<>();
	private Map tileHolders = new HashMap<>();
	private Iterator fileIterator = null;
	private ByteBuffer buffer = null;
	private String cacheDir = null;
	CNMKMapView mapView;
	static String cacheTag = "";
	static String cacheSource = "";
	static String cacheRegion = "";
	static String cacheProfile = "";
	static boolean offlineOnly = false;

	VectorTileCache(CNMKMapView mapView, MapEngine engine) {
		this.mapView = mapView;
		host = engine;
	}

	/**
	 * E.g. zoom 3, x 5, y 7 gives "3_5_7.dat"; parseTileKey reads this form back.
	 */
	private String tileFileName(TileKey key) {
		return String.format("%d_%d_%d", new Object[]{Integer.valueOf(key.zoom),Integer.valueOf(key.tileX),Integer.valueOf(key.tileY)})+".dat";
	}

	private void putMemoryTile(TileKey key, Bitmap bitmap) {
		if(this.bitmapCache.size() >= maxTiles) {
			TileKey key1 = (TileKey)this.memoryTiles.get(this.memoryTiles.size() - 1);
			this.memoryTiles.remove(this.memoryTiles.size() - 1);
			this.bitmapCache.remove(key1);
		}

		this.bitmapCache.put(key, bitmap);
		this.touchMemoryTile(key);
	}

	private void readIndex(byte[] buffer, int n) {
		this.fileTiles.clear();
		// each index record holds three 4-byte ints
		int n2 = n / 12 * 12;

		for(int i = 0; i < n2; ) {
			TileKey key = new TileKey();
			key.zoom = MapUtils.bytesToInt(buffer[i], buffer[i + 1], buffer[i + 2], buffer[i + 3]);
			key.tileX = MapUtils.bytesToInt(buffer[i + 4], buffer[i + 5], buffer[i + 6], buffer[i + 7]);
			key.tileY = MapUtils.bytesToInt(buffer[i + 8], buffer[i + 9], buffer[i + 10], buffer[i + 11]);
			i += 12;
			if(cacheProfile.equals("") && offlineOnly) {
				continue;
			}
			// Inserting at the front leaves the last record in the file first in the list.
			this.fileTiles.add(0, key);
		}

	}

	private void syncFileTiles(String[] fileList) {
		int size = this.fileTiles.size();
		for(int i = 0; i < size; ++i) {
			String string = this.tileFileName((TileKey)this.fileTiles.get(i));
			int i1;
			for(i1 = 0; i1 < fileList.length && !fileList[i1].equals(string); ++i1) {
			}

			// No file on disk for this key, so it is dropped; i and size step back so the
			// shifted-in entry is still checked.
			if(i1 == fileList.length) {
				this.fileTiles.remove(i);
				--i;
				--size;
			}
		}

		// Saved so the second pass only matches against indexed keys, not keys it appends itself.
		int tileSize = this.fileTiles.size();

		for(int i = 0; i < fileList.length; ++i) {
			// Only names containing ".dat" count, which excludes the index file.
			if(fileList[i].indexOf(".dat") != -1) {
				try {
					String fileName = String.format("%s/%s/%s", new Object[]{this.cacheDir, "vectorChardatacache", fileList[i]});
					File file = new File(fileName);
					if(file.isFile()) {
						FileInputStream stream = new FileInputStream(fileName);
						stream.available();
						stream.close();
						TileKey key = this.parseTileKey(fileList[i]);
						int i1;
						for(i1 = 0; i1 < tileSize && !key.equals(this.fileTiles.get(i1)); ++i1) {
						}

						if(i1 == tileSize) {
							// Unindexed files join the end of the list while under 512; any beyond
							// that are deleted.
							if(this.fileTiles.size() < 512) {
								if(cacheProfile.equals("") && offlineOnly) {
									continue;
								}
								this.fileTiles.add(this.fileTiles.size(), key);
								continue;
							}
							file.delete();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null unless the name has two underscores and a later dot; non-numeric parts make
	 * parseInt throw.
	 */
	private TileKey parseTileKey(String string) {
		int i = string.indexOf("_");
		if(i != -1) {
			int i1 = string.indexOf("_", i + 1);
			if(i1 != -1) {
				int i2 = string.indexOf(".", i1);
				if(i2 != -1) {
					String zoom = string.substring(0, i);
					String tx = string.substring(i + 1, i1);
					String ty = string.substring(i1 + 1, i2);
					TileKey key = new TileKey();
					key.zoom = Integer.parseInt(zoom);
					key.tileX = Integer.parseInt(tx);
					key.tileY = Integer.parseInt(ty);
					return key;
				}
			}
		}

		return null;
	}

	/**
	 * Found keys move to the front by shifting earlier entries back one, e.g. [A,B,C] touching C
	 * gives [C,A,B]; new keys are inserted at the front.
	 */
	private void touchMemoryTile(TileKey key) {
		int i;
		for(i = 0; i < memoryTiles.size(); ++i) {
			if(((TileKey)memoryTiles.get(i)).equals(key)) {
				for(int i1 = i - 1; i1 >= 0; --i1) {
					memoryTiles.set(i1 + 1, (TileKey)memoryTiles.get(i1));
				}

				memoryTiles.set(0, key);
				break;
			}
		}

		if(i == memoryTiles.size() && (!cacheProfile.equals("") || !offlineOnly)) {
			memoryTiles.add(0, key);
		}

	}

	private void touchFileTile(TileKey key) {
		int i;
		for(i = 0; i < this.fileTiles.size(); ++i) {
			if(((TileKey)this.fileTiles.get(i)).equals(key)) {
				for(int i1 = i - 1; i1 >= 0; --i1) {
					TileKey tileKey = (TileKey)this.fileTiles.get(i1);
					if(i1 + 1 < this.fileTiles.size()) {
						this.fileTiles.set(i1 + 1, tileKey);
					}
				}

				if(cacheProfile.equals("") && offlineOnly) {
					break;
				}

				this.fileTiles.set(0, key);
				break;
			}
		}

		if(i == this.fileTiles.size() && (!cacheProfile.equals("") || !offlineOnly)) {
			this.fileTiles.add( 0, key);
		}

	}

	/**
	 * Only records a tile whose file already exists; nothing here writes the file.
	 */
	private void addFileTile(TileKey key) {
		String dir = String.format("%s/%s/", new Object[]{this.cacheDir, "vectorChardatacache"});
		File file = new File(dir + this.tileFileName(key));
		if(file.exists()) {
			if(this.fileTiles.size() >= 512) {
				TileKey tileKey = (TileKey)this.fileTiles.get(this.fileTiles.size() - 1);
				this.fileTiles.remove(this.fileTiles.size() - 1);
				File file1 = new File(String.format("%s/%s/", new Object[]{this.cacheDir, "vectorChardatacache"}) + this.tileFileName(tileKey));
				file1.delete();
			}

			this.touchFileTile(key);
		}
	}

	int getStatus() {
		return 0;
	}

	/**
	 * Returns 2 when the key is already in the file list and changes nothing; otherwise returns 0.
	 */
	int addTile(TileKey key, Bitmap bitmap, String tag) {
		int i = 0;

		for(i = 0; i < this.fileTiles.size(); ++i) {
			if(key.equals(this.fileTiles.get(i))) {
				break;
			}
		}

		int ret = 0;
		if(i != this.fileTiles.size()) {
			ret = 2;
		} else {
			if(!cacheProfile.equals("") || !offlineOnly) {
				this.putMemoryTile(key, bitmap);
				this.addFileTile(key);
			}

			TileImage image = (TileImage)this.tileHolders.get(key);
			if(image != null) {
				// Null when the bitmap was not stored because additions are blocked.
				image.bitmap = (Bitmap)this.bitmapCache.get(key);
			}
		}

		return ret;
	}

	int openCache(String cacheDir) {
		this.buffer = host.getRenderer().tileProvider.getBuffer();
		this.cacheDir = cacheDir;
		File file = new File(String.format("%s/%s/", new Object[]{this.cacheDir, "vectorChardatacache"}));
		String fileName;
		if(!file.exists()) {
			file.mkdir();
		} else {
			fileName = String.format("%s/%s/%s", new Object[]{this.cacheDir, "vectorChardatacache", "vectorChardatatileaccess.info"});

			try {
				File file1 = new File(fileName);
				if(file1.exists()) {
					FileInputStream stream = new FileInputStream(fileName);
					int available = stream.available();
					byte[] inBuffer = null;
					// Index files up to 131072 bytes reuse the renderer's shared buffer; larger
					// ones get their own array.
					if(available > 131072) {
						inBuffer = new byte[stream.available()];
					} else {
						((Buffer)this.buffer).clear();
						inBuffer = this.buffer.array();
					}

					stream.read(inBuffer, 0, available);
					stream.close();
					this.readIndex(inBuffer, available);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs even when the index file is missing, so files on disk still populate the list.
			this.syncFileTiles(file.list());
		}

		return 0;
	}

}
