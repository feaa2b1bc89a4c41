/*
 * Draws the device location, taken from the session's location provider, as an icon with a
 * translucent circle sized from the reported speed. Taps on the icon are passed to onIconTapped.
 * enableLocation registers this object as a listener and seeds the point from the last known fix.
 * onLocation then replaces the point on each update, and disableLocation unregisters and clears
 * it. Each change invalidates the map, and drawing happens only in the non-shadow pass once both a
 * location and a point are held.
 */
package vallavia.cenmapsdk.android.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.GpsStatus;

import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.location.LocationCallback;
import vallavia.cenmapsdk.android.location.LocationData;
import vallavia.cenmapsdk.android.engine.MapSessionManager;

import java.io.InputStream;

/**
 * 在地图MapView上显示当前定位覆盖物，通过重写{@link #onIconTapped()}
 * 能够监听定位图标的点击事件
 */
public class MyLocationOverlay extends Overlay implements LocationCallback
{
	private LocationData locationInfo = null;
	private GeoPoint point = null;
	private Runnable pendingAction = null;
	private CNMKMapView mapView = null;
	private Bitmap icon = null;
	private boolean enabled = false;
	private Paint circlePaint = null;

	/**
	 * MyLocationOverlay.java的实例,使用它启动或停止地理定位
	 * 
	 * @param context 上下文
	 * @param mapView MapView对象
	 */
	public MyLocationOverlay(Context context, CNMKMapView mapView)
	{
		if (mapView == null)
			throw new IllegalArgumentException("mapView is null");
		this.mapView = mapView;
		circlePaint = new Paint();
		// A low alpha of 35 keeps the speed circle see-through over the map.
		circlePaint.setARGB(35, 0, 0, 128);
		circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		circlePaint.setAntiAlias(true);
		try { 
			// The icon is loaded from assets. On any failure it stays null, so nothing is drawn
			// and taps are never matched.
			InputStream stream = context.getAssets().open("icon_my.png");
			icon = BitmapFactory.decodeStream(stream);
			stream.close();
			
		} catch (Exception e) { 
			
		}
		
	}

	/**
	 * 禁用“我的位置”功能
	 */
	public void disableLocation()
	{
		enabled = false;
		locationInfo = null;
		point = null;
		
		// Unregistering stops further onLocation calls. The cleared point means the next draw
		// shows nothing.
		MapSessionManager.getInstance().getLocationProvider().removeListener(this);
		mapView.invalidate();
	}

	protected void drawLocation(Canvas canvas, CNMKMapView mapView, LocationData locationData, GeoPoint point, long currentTime)
	{
		if (point != null && icon != null){
			Point pt = mapView.getProjection().toScreenPoint(point, null);
			// Offsets by half the icon size so the icon is centred on the projected point.
			int x = pt.x-icon.getWidth()/2;
			int y = pt.y-icon.getHeight()/2;
			canvas.drawBitmap(this.icon, x, y, null);
			if (locationData.isValid()){
				float speedInMeters = locationData.getSpeed();
				// The circle radius is the speed value converted from metres to pixels, and it is
				// drawn only for valid fixes.
				float pixels = mapView.getProjection().metersToPixels(speedInMeters);
				canvas.drawCircle(pt.x, pt.y, pixels, circlePaint);
			}
				
		}
	}

	public void onGpsStatus(GpsStatus status)
	{
	}

	public void onLocation(LocationData locationData)
	{
		// A null fix clears the shown location rather than keeping the old one.
		if (locationData == null)
		{
			this.locationInfo = null;
			this.point = null;
			mapView.invalidate();
			return;
		}

		GeoPoint geoPoint = new GeoPoint(locationData.getLatitude(), locationData.getLongitude());
		this.locationInfo = locationData;
		this.point = geoPoint;
		mapView.invalidate();
		if (this.pendingAction != null)
		{
			// The pending action runs once, after the first non-null fix, and is then dropped.
			this.pendingAction.run();
			this.pendingAction = null;
		}
	}

	@Override
	public boolean drawAnimated(Canvas canvas, CNMKMapView mapView, boolean shadow, long time)
	{
		if (shadow)
			return false;
		// Returns true even when there is no location to draw.
		if (this.locationInfo != null && this.point != null)
			drawLocation(canvas, mapView, this.locationInfo, this.point, time);
		return true;
	}
	
	@Override
	public boolean onTap(GeoPoint geoPt, CNMKMapView mapView)
	{
		GeoPoint myLocationItem = getPoint();

		if (myLocationItem != null) {
			Point myPoint = mapView.getProjection().toScreenPoint(myLocationItem, null);
			if(icon != null)
			{
				int width = icon.getWidth()/2;
		        int height = icon.getHeight()/2;
		        
				// The hit box matches the icon around the location. Example: a 40×40 icon accepts
				// taps within 20 px of it in each direction. The tap's geo point is projected back
				// to screen coordinates for the test.
				Rect rect = new Rect(myPoint.x - width,	myPoint.y - height, myPoint.x + width, myPoint.y + height);
				Point tapPoint = mapView.getProjection().toScreenPoint(geoPt,  null);
				
				if (rect.contains(tapPoint.x, tapPoint.y)) {
					return onIconTapped();
				}
			}
		}

		return false;
	}

	/**
	 * Subclasses override this. The default false lets the tap continue to other overlays.
	 */
	protected boolean onIconTapped() {
		return false;
	}

	/**
	 * 启用“我的位置”功能，追加"我的位置"监听器，对应的禁用函数为{@link #disableLocation()}
	 * 
	 * @return 总是返回true
	 */
	public boolean enableLocation()
	{
		// Seeds from the last fix so the icon can appear before the next update arrives. With no
		// last fix, any earlier point is cleared.
		MapSessionManager.getInstance().getLocationProvider().addListener(this);
		
		LocationData locData = MapSessionManager.getInstance().getLocationProvider().getLastLocation();
		if(locData != null){
			GeoPoint geoPoint = new GeoPoint(locData.getLatitude(), locData.getLongitude());
			this.locationInfo = locData;
			this.point = geoPoint;
		}
		else{
			this.locationInfo = null;
			this.point = null;
		}
		
		enabled = true;
		mapView.invalidate();
		return true;
	}
	
	/**
	 * 获取经较度坐标
	 * 
	 * @return 经较度坐标
	 */
	public GeoPoint getPoint() {
		return point;
	}
}
