/*
 * Routes timer messages to the owning OverlayManager: code 1 advances its pending animator, and
 * code 2 refreshes its data.
 */
package vallavia.cenmapsdk.android.engine;

import android.os.Handler;
import android.os.Message;

class TileMessageHandler extends Handler {
	final OverlayManager layer;
	TileMessageHandler(OverlayManager layer) {
		this.layer=layer;
	}
	private void handleLoaded(Message msg) {
		// If the message's animator is no longer the pending one, timer 1 is cancelled instead of
		// stepping.
		if(layer.pendingRequest==(PointAnimator)msg.obj)
			(layer.pendingRequest).step();
		else layer.cancelTimer(1);
	}

	private void handleCleanup(Message msg) {
		layer.refreshData();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			handleLoaded(msg);
			break;
		case 2:
			handleCleanup(msg);
			break;
		}
	}
}
