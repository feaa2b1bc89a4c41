/*
 * Full-screen turn-by-turn navigation that reads two extras, "isemulator" and "activityindex", and
 * attaches this activity to the navigation view. It starts NaviHelper and then starts AMapNavi in
 * either simulated or GPS mode. Lifecycle events are passed on to the navigation view. onDestroy
 * stops the navigation and NaviHelper again. The back key returns to the route-planning screen
 * when activityindex is 3.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.belrero.cst.common.BaseActivity;
import com.belrero.cst.common.NaviHelper;

public class SimpleNaviActivity extends BaseActivity implements
		AMapNaviViewListener {
	/** 导航View */
	private AMapNaviView naviView;
	/**
	 * Defaults to true, so starting this screen with no extras runs a simulated drive.
	 */
	private boolean isEmulator = true;
	/**
	 * Stays -1 only when there are no extras; 3 is the value SimpleNaviRouteActivity passes.
	 */
	private int activityIndex = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayoutWithoutTitle(R.layout.activity_simplenavi);
		Bundle bundle = getIntent().getExtras();
		readArguments(bundle);
		initNaviView(savedInstanceState);
	}

	/**
	 * 读取传递进来的参数，
	 * 
	 * @param bundle
	 *            bundle
	 */
	private void readArguments(Bundle bundle) {
		if (bundle != null) {
			isEmulator = bundle.getBoolean("isemulator", true);
			// Without a default argument, getInt returns 0 when the key is missing, so a bundle
			// without "activityindex" gives 0, not -1.
			activityIndex = bundle.getInt("activityindex");
		}
	}

	/**
	 * 初始化导航视图
	 * 
	 * @param savedInstanceState
	 *            bundle
	 */
	private void initNaviView(Bundle savedInstanceState) {
		naviView = (AMapNaviView) findViewById(R.id.simplenavimap);
		// The navigation view needs the activity's lifecycle calls; this one is matched by the
		// onResume, onPause, onSaveInstanceState and onDestroy overrides below.
		naviView.onCreate(savedInstanceState);
		naviView.setAMapNaviViewListener(this);
		NaviHelper helper = NaviHelper.getInstance(this);
		// Started before navigation begins and stopped in onDestroy, after stopNavi.
		helper.start();

		if (isEmulator) {// 模拟导航
			// The simulation speed is set before startNavi so the simulated run uses it.
			AMapNavi.getInstance(this).setEmulatorNaviSpeed(100);
			AMapNavi.getInstance(this).startNavi(AMapNavi.EmulatorNaviMode);
		} else {// 真实导航
			AMapNavi.getInstance(this).startNavi(AMapNavi.GPSNaviMode);
		}
	}

	/**
	 * 取消导航时返回
	 */
	@Override
	public void onNaviCancel() {
		Back();
	}

	@Override
	public void onNaviSetting() {

	}

	@Override
	public void onNaviMapMode(int i) {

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
	public boolean onNaviBackClick() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Index 3 brings the existing route screen back to the front with REORDER_TO_FRONT
			// rather than creating a new one, and then this screen closes. Any other index just
			// closes this screen.
			if (activityIndex == 3) {// 普通路线算路界面
				Intent _i = new Intent(this, SimpleNaviRouteActivity.class);
				_i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(_i);
				finish();
			} else {
				finish();
			}
		}
		// super is still called after finish, so the base class's back handling also runs.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the navigation view save its own state, which it gets back through
		// onCreate(savedInstanceState).
		naviView.onSaveInstanceState(outState);
	}

	@Override
	public void onNaviViewLoaded() {

	}

	@Override
	public void onResume() {
		super.onResume();
		naviView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		naviView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		naviView.onDestroy();
		// The navigation session ends with the screen, not when it pauses.
		AMapNavi.getInstance(this).stopNavi();
		NaviHelper helper = NaviHelper.getInstance(this);
		helper.stop();
	}

	@Override
	public void onLockMap(boolean arg0) {

	}

}
