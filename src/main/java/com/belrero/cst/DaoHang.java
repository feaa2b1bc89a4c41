package com.belrero.cst;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.NaviHelper;

/**
 * The navigation screen the service-point maps open once AMapNavi has started on their route: the
 * navigation view, with the guidance spoken. Leaving it ends the navigation.
 */
public class DaoHang extends BaseActivity implements AMapNaviViewListener {

	private AMapNaviView naviView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.activity_simplenavi);
		naviView = (AMapNaviView) findViewById(R.id.simplenavimap);
		naviView.onCreate(savedInstanceState);
		naviView.setAMapNaviViewListener(this);
		NaviHelper.getInstance(this).start();
	}

	@Override
	public void onNaviCancel() {
		finish();
	}

	@Override
	public boolean onNaviBackClick() {
		return false;
	}

	@Override
	public void onNaviSetting() {
	}

	@Override
	public void onNaviMapMode(int mode) {
	}

	@Override
	public void onNaviTurnClick() {
	}

	@Override
	public void onNextRoadClick() {
	}

	@Override
	public void onScanViewButtonClick() {
	}

	@Override
	public void onNaviViewLoaded() {
	}

	@Override
	public void onLockMap(boolean locked) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		naviView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		naviView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		naviView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		naviView.onDestroy();
		AMapNavi.getInstance(this).stopNavi();
		NaviHelper.getInstance(this).stop();
	}
}
