/*
 * Base class for map overlays. Every event hook returns false by default, so unclaimed input keeps
 * passing to other overlays and to map panning, and drawAnimated simply delegates to drawOverlay.
 * The static helpers draw a Drawable offset by (x, y), optionally followed by a shadow copy.
 */
package vallavia.cenmapsdk.android.map;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;

import vallavia.cenmapsdk.android.GeoPoint;

/**
 * 在地图MapView上可以显示覆盖物来指示用户的地理位置或叠加一些资源。使用时先创建一个Overlay的子类，
 * 并且重写子类中的drawOverlay函数来完成绘制
 */
public class Overlay {

	/**
	 * 绘制图层到MapView中
	 * 
	 * @param canvas 画布对象
	 * @param mapView MapView对象
	 * @param shadow 是否绘制成阴影
	 */
	public void drawOverlay(Canvas canvas, CNMKMapView mapView, boolean shadow)
	{
	}

	static void drawDrawable(Canvas canvas, Drawable drawable, int x, int y) {
		Rect bounds = drawable.getBounds();
		// Zero-size bounds fall back to the intrinsic size, so a Drawable without bounds still
		// draws. Example: bounds (0,0,0,0) with an intrinsic size of 32×48 become (0,0,32,48).
		if (bounds.width() == 0)
			bounds.right = (bounds.left + drawable.getIntrinsicWidth());
		if (bounds.height() == 0)
			bounds.bottom = (bounds.top + drawable.getIntrinsicHeight());
		// The offset is applied only for this draw call. The bounds are then set again with the
		// offset subtracted.
		drawable.setBounds(bounds.left + x, bounds.top + y, bounds.right + x, bounds.bottom + y);
		drawable.draw(canvas);
		drawable.setBounds(bounds.left - x, bounds.top - y, bounds.right - x, bounds.bottom - y);
	}

	protected static void drawDrawableWithShadow(Canvas canvas, Drawable drawable, int x, int y, boolean shadow) {
		if (shadow) {
			drawDrawable(canvas, drawable, x, y);
			// The shadow is built from the drawable, bounded relative to it, and drawn at the same
			// offset after the drawable itself.
			Drawable shadowDrawable = new ShadowRenderer().createShadow(drawable);
			ShadowRenderer.setShadowBounds(shadowDrawable, drawable);
			drawDrawable(canvas, shadowDrawable, x, y);
		} else {
			drawDrawable(canvas, drawable, x, y);
		}
	}

	/**
	 * 触屏点击事件，若重写此方法返回false，事件会将继续传递
	 * 
	 * @param point 点击点的地理坐标
	 * @param mapView MapView对象
	 * @return 返回false，事件会将继续传递
	 */
	public boolean onTap(GeoPoint point, CNMKMapView mapView)
	{
		return false;
	}

	public boolean drawAnimated(Canvas canvas, CNMKMapView mapView, boolean shadow, long time)
	{
		drawOverlay(canvas, mapView, shadow);
		return false;
	}

	public boolean handleKeyDown(int keyCode, KeyEvent event, CNMKMapView mapView) {
		return false;
	}

	public boolean handleKeyUp(int keyCode, KeyEvent event, CNMKMapView mapView)
	{
		return false;
	}


	/**
	 * 触屏事件
	 * 
	 * @param e 触摸事件
	 * @param mapView MapView对象
	 * @return 返回false，事件会将继续传递
	 */
	public boolean onTouch(MotionEvent e, CNMKMapView mapView) {
		return false;
	}

	public boolean onTrackball(MotionEvent event, CNMKMapView mapView)
	{
		return false;
	}
}
