/*
 * Hosts a map: it inflates the map layout, hands the map view to the superclass before
 * initialize() runs, turns on the built-in zoom controls and overlay drawing during zoom
 * animation, then centres the map on a fixed coordinate scaled by MapConfig.scale and cut to int.
 */
package com.belrero.cst.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vallavia.cenmapsdk.android.MapConfig;
import vallavia.cenmapsdk.android.search.ResultHub;
import vallavia.cenmapsdk.android.GeoPoint;
import vallavia.cenmapsdk.android.map.CNMKMapFragment;
import vallavia.cenmapsdk.android.map.CNMKMapView;
import vallavia.cenmapsdk.android.map.MyLocationOverlay;

import com.belrero.cst.R;

public class OneFragment extends CNMKMapFragment {
	CNMKMapView mapView = null;
	ResultHub resultHub = null;

	MyLocationOverlay myLocationOverlay = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.map_view, container, false);
		mapView = (CNMKMapView) view.findViewById(R.id.cnmapView);
		super.setMapView(mapView);
		initialize();
		mapView.setBuiltInZoomControls(true); // 设置启用内置的缩放控件
		mapView.setDrawOverlayWhenZooming(true); // 设置在缩放动画过程中也显示overlay
		// 设置经纬度
		GeoPoint center = new GeoPoint(
				(int) (3.123053E07 * MapConfig.scale),
				(int) (1.2147379E08 * MapConfig.scale));
		// A NullPointerException from centring is swallowed, so the inflated view is still
		// returned when centring fails.
		try {
			mapView.getController().setCenterIfIdle(center);
		} catch (NullPointerException e) {

		}

		return view;
	}

}
