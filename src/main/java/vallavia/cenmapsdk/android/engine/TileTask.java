/*
 * Fetches one tile's base image and, when enabled, its overlay images over HTTP, then stores and
 * draws them through the owning OverlayManager. execute runs the per-layer loaders. Each loader
 * opens a session, retries the connection, decodes the bytes through the matching layer,
 * optionally rescales by MapConfig.scale and posts a refresh to the map engine. A layer's done
 * flag stays false after a failure, so a repeated execute retries only the missing layers, and
 * saveTiles caches only what succeeded. tileKey and tileUrl must be set before execute.
 */
package vallavia.cenmapsdk.android.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import vallavia.cenmapsdk.android.MapConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

class TileTask implements Task {
	final OverlayManager layer;
	TileKey tileKey;

	String tileUrl;
	boolean mainLoaded, primaryDone, secondaryDone, tertiaryDone, cancelled;
	Bitmap landBitmap, roadBitmap, tfcBitmap;
	String timestamp;
	public TileTask(OverlayManager layer){
		this.layer = layer;
		this.tileKey = null;
		mainLoaded = false;
		primaryDone = false;
		secondaryDone = false;
		tertiaryDone = false;

		cancelled = false;
		roadBitmap = null;
		tfcBitmap = null;
		// The layer's shared placeholder, which drawMain uses until a downloaded base image
		// replaces it.
		landBitmap = layer.landBitmap;
	}

	/**
	 * 下载并缩放底图
	 **/
	private int loadMain() {
		if (!mainLoaded) {
			HttpSession session = new HttpSession();
			// tileUrl must be non-null. A URL without "http" skips the download and leaves
			// mainLoaded false.
			if (tileUrl.indexOf("http") != -1) {
				boolean success = session.open(tileUrl); //Http连接
				if (success) {
					success = false;
					int count = 0;
					// count runs from 0 through 3, so up to four connect attempts are made, each
					// passed 3000.
					while ((count <= 3) && (success == false)) { //重试连接
						success = session.connect(3000);
						count++;
					}
					if (success) {
						// 读取数据
						session.readResponse();
						byte[] data = session.getBuffer();
						
						SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// The same timestamp string goes to the decoder now and to cacheTile later
						// in saveTiles.
						timestamp=sdf.format(new Date());
						
						landBitmap = layer.tileProvider.decodeAndSave(tileKey, data, session.getLength(),timestamp);
						if (landBitmap != null) {
							if (MapConfig.enableScaling == true) {
								Matrix matrix = new Matrix();
								matrix.postScale((float) MapConfig.scale, (float) MapConfig.scale);
								// Scaling copies the 256 by 256 source region, so the decoded
								// bitmap must be at least that large or createBitmap throws.
								Bitmap scaled = Bitmap.createBitmap(landBitmap, 0, 0, 256, 256, matrix, true);
								landBitmap = scaled;
							}
							mainLoaded = true;
						} else {
							// On a decode failure the placeholder is used, scaled the same way.
							// mainLoaded stays false, so the placeholder is neither cached nor
							// counted as done.
							landBitmap = layer.landBitmap;
							if(MapConfig.enableScaling == true){
								Matrix matrix = new Matrix();
								matrix.postScale((float)MapConfig.scale, (float)MapConfig.scale);
								Bitmap scaled= Bitmap.createBitmap(layer.landBitmap,0,0,256,256,matrix,true);
								landBitmap = scaled;
							}
						}
					}
				}
				// disconnect runs whether or not open and connect succeeded.
				session.disconnect();
				if(!mainLoaded)
					Log.e("cenmapapi", "TileMapDownloadFailed" + "=" + tileUrl);
			}
		}
		return 0;
	}

	/**
	 * 下载一级覆盖物
	 **/
	private int loadPrimary() {
		if (!primaryDone) {
			// Unlike the other loaders, this one opens the URL without first checking it for
			// "http".
			String url = layer.roadLayer.buildTileUrl(tileKey);
			HttpSession session = new HttpSession();
			boolean success = session.open(url);// 连接数据源
			if (success) {
				success = false;
				int count = 0;
				while ((count <= 3) && (success == false)) {
					success = session.connect(3000);
					count++;
				}
				if (success) {
					// 读取数据
					session.readResponse();
					byte[] data = session.getBuffer();
					int size = session.getLength();
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					timestamp=sdf.format(new Date());
					roadBitmap = layer.roadLayer.decodeTile(tileKey, data, size,timestamp);
					if (roadBitmap != null) {
						if(MapConfig.enableScaling == true){
							Matrix matrix = new Matrix();
							matrix.postScale((float)MapConfig.scale, (float)MapConfig.scale);
							Bitmap scaled= Bitmap.createBitmap(roadBitmap,0,0,256,256,matrix,true);
							roadBitmap = scaled;
						}
						primaryDone=true;
					}
				}
			}
			session.disconnect();
			if(!primaryDone){
				Log.e("cenmapapi", "TileMapDownloadFailed" + "=" + tileUrl);
			}
			// A refresh is posted even after a failed download, so the view redraws with whatever
			// is cached.
			layer.mapView.mapEngine.sendMessage(MapEngine.MSG_REFRESH, this);
		}
		return 0;
	}

	/**
	 * 下载二级覆盖物
	 **/
	private int loadSecondary() {
		if (!secondaryDone) {
			String url = layer.trafficLayer.buildTileUrl(tileKey);
			// A URL without "http" skips both the request and the refresh.
			if (url.indexOf("http") != -1) {
				HttpSession session = new HttpSession();
				boolean success = session.open(url);
				if (success) {
					success = false;
					int count = 0;
					while ((count <= 3) && (success == false)) {
						success = session.connect(3000);
						count++;
					}
					if (success) {
						// 读取数据
						session.readResponse();
						byte[] data = session.getBuffer();
						int size = session.getLength();
						SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						timestamp=sdf.format(new Date());
						tfcBitmap = layer.trafficLayer.decodeTile(tileKey, data, size,timestamp);
						if (tfcBitmap != null) {
							if(MapConfig.enableScaling == true){
								Matrix matrix = new Matrix();
								matrix.postScale((float)MapConfig.scale, (float)MapConfig.scale);
								Bitmap scaled= Bitmap.createBitmap(tfcBitmap,0,0,256,256,matrix,true);
								tfcBitmap = scaled;
							}
							secondaryDone=true;
						}
					}
				}
				session.disconnect();
				if(!secondaryDone){
					Log.e("cenmapapi", "TileMapDownloadFailed" + "=" + tileUrl);
				}
				layer.mapView.mapEngine.sendMessage(MapEngine.MSG_REFRESH, this);
			}
		}
		return 0;
	}

	/**
	 * 下载三级覆盖物
	 **/
	private int loadTertiary() {
		int ret = 0;
		if (!tertiaryDone) {
			String url = layer.trafficLayer.buildTileUrl(tileKey);
			// Returns -1 without any request when the URL lacks "http"; otherwise returns 0.
			if (url.indexOf("http") == -1) {
				ret = -1;
			} else {
				HttpSession session = new HttpSession();
				boolean success = session.open(url);
				if (success) {
					success = false;
					int count = 0;
					while ((count <= 3) && (success == false)) {
						success = session.connect(3000);
						count++;
					}
					if (success) {
						// 读取数据
						session.readResponse();
						byte[] data = session.getBuffer();
						int size = session.getLength();
						SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						timestamp=sdf.format(new Date());
						tfcBitmap = layer.trafficLayer.decodeTile(tileKey, data, size,timestamp);
						if (tfcBitmap != null) {
							if(MapConfig.enableScaling == true){
								Matrix matrix = new Matrix();
								matrix.postScale((float)MapConfig.scale, (float)MapConfig.scale);
								Bitmap scaled= Bitmap.createBitmap(tfcBitmap,0,0,256,256,matrix,true);
								tfcBitmap = scaled;
							}
							secondaryDone=true;
						}
					}
				}
				session.disconnect();
				if(!secondaryDone){
					Log.e("cenmapapi", "TileMapDownloadFailed" + "=" + tileUrl);
				}
				layer.mapView.mapEngine.sendMessage(MapEngine.MSG_REFRESH, this);
			}
		}
		return ret;
	}

	/**
	 * 任务执行：下载各层瓦片并发起刷新
	 **/
	@Override
	public int execute() {
		// The base layer is always attempted; the two overlays depend on layer switches. The third
		// layer has no source of its own (loadTertiary fetches the hotpoint tile again), so it is
		// not fetched. One final refresh follows, and the call always returns 0.
		loadMain(); // 下载底图
		if (layer.isOverlayEnabled()) {
			loadPrimary(); // 下载一级覆盖物
		}
		if (layer.isLabelEnabled()) {
			loadSecondary(); // 下载二级覆盖物
		}
		// loadPrimary and loadSecondary may each have posted their own refresh, so one execute can
		// send up to three.
		layer.mapView.mapEngine.sendMessage(MapEngine.MSG_REFRESH, this); // 刷新
		return 0;
	}

	/**
	 * 绘制底图
	 **/
	public void drawMain(Canvas c) {
		// The provider's pending entry supplies the screen position; without that entry nothing is
		// drawn, even when landBitmap is set.
		TileImage tileImage = layer.tileProvider.getPendingTile(tileKey);
		if (tileImage != null && tileImage.bitmap != null)
			c.drawBitmap(tileImage.bitmap, tileImage.screenPoint.x,tileImage.screenPoint.y, null);
		else if(tileImage != null && landBitmap != null){
			c.drawBitmap(landBitmap, tileImage.screenPoint.x,tileImage.screenPoint.y, null);
		}
			
	}

	/**
	 * 设置瓦片编号
	 **/
	public void setTileKey(TileKey tileKey) {
		this.tileKey = tileKey;
	}

	/**
	 * 保存瓦片
	 **/
	public void saveTiles() {
		// Each layer is stored only when its done flag is set, so placeholder and failed images
		// are not cached.
		if (mainLoaded)
			layer.tileProvider.cacheTile(tileKey, landBitmap,timestamp);
		if (primaryDone)
			layer.roadLayer.addTile(tileKey, roadBitmap,timestamp);
		if (secondaryDone)
			layer.trafficLayer.putTile(tileKey, tfcBitmap,timestamp);
		if (tertiaryDone)
			layer.nodeLayer.addTile(tileKey, tfcBitmap,timestamp);
	}

	/**
	 * 绘制一级覆盖物
	 **/
	public void drawPrimary(Canvas c) {
		// Draws the roadLayer entry for this key rather than this task's roadBitmap.
		TileImage tileImage = layer.roadLayer.getEntry(tileKey);
		if (tileImage != null && tileImage.bitmap != null){
			c.drawBitmap(tileImage.bitmap, tileImage.screenPoint.x,tileImage.screenPoint.y, null);
		}
	}

	/**
	 * 绘制二级覆盖物
	 **/
	public void drawSecondary(Canvas c) {
		// Same as drawPrimary, but for the traffic layer.
		TileImage tileImage = layer.trafficLayer.getTile(tileKey);
		if (tileImage != null && tileImage.bitmap != null)
			c.drawBitmap(tileImage.bitmap, tileImage.screenPoint.x,tileImage.screenPoint.y, null);
	}
}
