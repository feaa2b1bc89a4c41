/*
 * Moves the map center toward a target point at a steady screen velocity. start converts the
 * target to screen pixels, works out a speed for each axis, and sets up the timing and distance
 * state. After that, step must be called repeatedly: it advances the position by speed times
 * elapsed time. The move ends through stop, which snaps to the target, plus cancelTimer(1).
 */
package vallavia.cenmapsdk.android.engine;

import android.graphics.Point;
import android.os.SystemClock;

import vallavia.cenmapsdk.android.GeoPoint;

class PointAnimator {
	final OverlayManager mapView;
	float maxSpeed;// 最大速度 px/s
	int durationMs;// 移动时间 ms
	/**
	 * Pixels per second along each screen axis, set by start. The overall speed is maxSpeed unless
	 * the move would take longer than durationMs.
	 */
	private float speedX, speedY;
	private long lastTimeMs;
	/**
	 * Squared distance from the target to tileProvider.center at the previous step. It is computed
	 * in long so the squares cannot overflow int.
	 */
	private long lastDistance;
	private GeoPoint targetPoint;

	PointAnimator(OverlayManager mapView) {
		this.mapView = mapView;
		this.maxSpeed = 400;// 默认400px/s
		this.durationMs = 5 * 1000;// 默认5秒
		lastTimeMs = 0;
		lastDistance = 0;
	}

	public boolean step() {
		long newTimeMs = SystemClock.uptimeMillis();
		float deltaTimeSec = (newTimeMs - lastTimeMs) / 1000f;

		int newX = (int) (mapView.screenX + speedX * deltaTimeSec);
		int newY = (int) (mapView.screenY + speedY * deltaTimeSec);
		GeoPoint pt = mapView.toGeoPoint(newX, newY);
		lastTimeMs = newTimeMs;

		int deltaX = targetPoint.getLongitude() - pt.getLongitude();
		// The y sign is flipped because screen y grows downward while latitude grows upward. A
		// product with the axis speed of zero or less means that axis has reached or passed the
		// target.
		int deltaY = pt.getLatitude() - targetPoint.getLatitude();

		// 两个方向都已越过目标点时停止，否则继续移动
		if (!(deltaX * speedX <= 0 && deltaY * speedY <= 0)) {
			if (deltaX * speedX <= 0) {
				pt.setLongitude(targetPoint.getLongitude());
			}
			if (deltaY * speedY <= 0) {
				pt.setLatitude(targetPoint.getLatitude());
			}
			mapView.center.setLatitude(pt.getLatitude());
			mapView.center.setLongitude(pt.getLongitude());

			mapView.loadTiles();
			if (mapView.listener != null) {
				mapView.listener.onFinished();
			}
		} else {
			stop();
			mapView.cancelTimer(1);
		}
		long nextDistance = targetPoint.longitude - mapView.tileProvider.center.longitude;
		long nextDistanceY = targetPoint.latitude - mapView.tileProvider.center.latitude;
		long dis = nextDistance * nextDistance + nextDistanceY * nextDistanceY;
		// Ends the move once the squared distance stops shrinking, so an overshoot or a stall also
		// stops it.
		if (lastDistance <= dis) {
			lastDistance = 0;
			stop();
			mapView.cancelTimer(1);
		} else {
			lastDistance = dis;
		}
		return true;
	}

	public boolean start(GeoPoint endPoint) {
		boolean bStart;
		targetPoint = endPoint;
		Point pt = mapView.toPoint(targetPoint.getLongitude(),
				targetPoint.getLatitude());
		int deltaX = pt.x - mapView.screenX;
		int deltaY = pt.y - mapView.screenY;
		double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		// Moves longer than 3200 px, and moves of no whole pixel (whose speed would be 0/0), are
		// refused and return false without animating.
		if (distance > 3200 || distance == 0) {
			// 距离大于3200
			bStart = false;
		} else {
			speedX = (float) (maxSpeed * deltaX / distance);
			speedY = (float) (maxSpeed * deltaY / distance);
			double time = 1000.0 * ((double) deltaX / speedX);
			double timeY = 1000.0 * ((double) deltaY / speedY);
			// 取两个方向中较长的时间
			if (!(time > timeY)) {
				time = timeY;
			}
			// Example: dx 1800 and dy 2400 give a distance of 3000, speeds of 240 and 320, and a
			// time of 7500 ms. Since that is over 5000 ms, the speeds become 1800/5 = 360 and 480
			// px/s.
			if (time > durationMs) {
				speedX = (float) (deltaX / (durationMs / 1000));
				speedY = (float) (deltaY / (durationMs / 1000));
			}
			lastTimeMs = SystemClock.uptimeMillis();
			long nextDistance = targetPoint.longitude
					- mapView.tileProvider.center.longitude;
			long nextDistanceY = targetPoint.latitude
					- mapView.tileProvider.center.latitude;
			lastDistance = nextDistance * nextDistance + nextDistanceY
					* nextDistanceY;
			bStart = true;
		}
		return bStart;
	}

	public void stop() {
		mapView.setCenterImmediate(targetPoint);
	}
}
