/*
 * Wraps a CNMKMapView to offer zoom, pan and centering calls. It registers itself as the key
 * listener of the view's mapWidget, so each directional-pad press pans the map 50 pixels through
 * panBy.
 */
package vallavia.cenmapsdk.android.map;

import android.view.KeyEvent;
import android.view.View;

import vallavia.cenmapsdk.android.GeoPoint;

/**
 * 地图的控制器，提供地图的缩放、平移控制。OnKeyListener监听某个View的键盘事件，需要该View获得焦点
 */
public class MapController implements View.OnKeyListener {
	/**
	 * 绑定的MapView
	 */
	private CNMKMapView mapView = null;

	/**
	 * 构造函数
	 * 
	 * @param mapView MapView对象
	 */
	MapController(CNMKMapView mapView) {
		this.mapView = mapView;
		// Registering here means key presses on mapWidget reach onKey as soon as the controller
		// exists.
		mapView.mapWidget.setOnKeyListener(this);
	}

	/**
	 * 缩放地图
	 * 
	 * @param zoomLevel 缩放等级
	 * @return 返回缩放后的等级值
	 */
	public int zoomBy(int zoomLevel) {
		// The argument goes straight to setZoomLevel as the target level, not as an offset from
		// the current one. The return value is read back from the view rather than echoing the
		// argument.
		mapView.setZoomLevel(zoomLevel);
		return mapView.getZoomLevel();
	}
	
	/**
	 * 平移指定距离
	 * 
	 * @param x X轴方向平移距离，单位是像素
	 * @param y Y轴方向平移距离，单位是像素
	 */
	public void panBy(int x, int y) {
		// A zero move in both axes skips the scroll call entirely.
		if (x != 0 || y != 0) {
			mapView.scrollMapBy(x, y);
		}
	}
	
	/**
	 * 以平滑移动的动画效果让地图显示到指定的中心点
	 * 
	 * @param point 目标中心点坐标
	 */
	public void setCenter(GeoPoint point) {
		mapView.animateTo(point, null, null);
	}
	
	/**
	 * 设置地图中心点，如果MapView正在进行缩放则不设置
	 * 
	 * @param point 要设置的中心点坐标
	 */
	public void setCenterIfIdle(GeoPoint point) {
		if (!mapView.isZooming()) {
			mapView.setMapCenter(point);
		}
	}
	
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean handle = false;
		// Only key-down events from the bound widget are handled. Key-up events and events from
		// other views return false, so they keep propagating.
		if (mapView.mapWidget == view && event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				panBy(0, -50);
				handle = true;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				panBy(-50, 0);
				handle = true;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				panBy(0, 50);
				handle = true;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				panBy(50, 0);
				handle = true;
				break;
			default:
				break;
			}
		}
		return handle;
	}
}
