/*
 * Hosts a CNMKMapView in a support Fragment and ties its setup to the lifecycle. The view is
 * passed once to setMapView; then initialize fetches the renderer and prepares the view, and
 * onResume relies on that renderer.
 */
package vallavia.cenmapsdk.android.map;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import vallavia.cenmapsdk.android.engine.OverlayManager;

import dalvik.system.VMRuntime;

public class CNMKMapFragment extends Fragment {

	private CNMKMapView mapView;
	private OverlayManager engine;

	public CNMKMapFragment() {
		mapView = null;
		engine = null;
	}

	/**
	 * Throws if setMapView was not called first; otherwise returns true.
	 */
	public boolean initialize() {
		if (mapView != null) {
			// initMapView
			engine = mapView.mapEngine.getRenderer();
			mapView.initMapView2();
		} else {
			throw new RuntimeException("A mapview has not been created!!");
		}

		return true;
	}

	/**
	 * Accepts only the first view; a second call throws until onDestroy resets the field.
	 */
	protected boolean setMapView(CNMKMapView mapview) {
		if (mapView == null) {
			mapView = mapview;
			return true;
		}

		throw new RuntimeException("A mapview has been created!!");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Swaps RouteOverlay's two static counters on each configuration change.
		int temp = RouteOverlay.drawCount;
		RouteOverlay.drawCount = RouteOverlay.hitCount;
		RouteOverlay.hitCount = temp;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks the VM to aim for 75% heap use and keep at least 6 * 1024 * 1024 = 6,291,456 bytes.
		float TARGET_HEAP_UTILIZATION = 0.75f;
		long MIN_HEAP_SIZE = 6 * 1024 * 1024;
		VMRuntime.getRuntime().setTargetHeapUtilization(
				TARGET_HEAP_UTILIZATION);
		VMRuntime.getRuntime().setMinimumHeapSize(MIN_HEAP_SIZE);
	}

	@Override
	public void onDestroy() {
		// Clears the view's overlays, then drops the reference so setMapView will accept a new
		// view.
		if (null != mapView) {
			mapView.clearOverlays();
		}

		mapView = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// engine is set only by initialize, so initialize must run before the fragment resumes.
		engine.ensureInitialized();
		if (mapView != null) {
			// Passes the view's current place and size so the widget's buffers match its layout.
			mapView.mapWidget.resizeBuffers(mapView.getLeft(), mapView.getTop(), mapView.getWidth(), mapView.getHeight());
		}
		
		super.onResume();
	}
}
