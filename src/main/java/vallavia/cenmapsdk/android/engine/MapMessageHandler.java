package vallavia.cenmapsdk.android.engine;

import android.os.Handler;
import android.os.Message;

class MapMessageHandler extends Handler {
	final MapSessionManager owner;

	MapMessageHandler(MapSessionManager sessionManager) {
		this.owner = sessionManager;
	}

	@Override
	public void handleMessage(Message message) {
		// Offers the message to the session manager, then the result dispatcher, then the map cache.
		// It stops at the first that returns true.
		boolean handled = this.owner.dispatchMessage(message);
		if(!handled) {
			handled = this.owner.resultDispatcher.handleMessage(message);
		}

		if(!handled) {
			this.owner.mapCache.handleMessage(message);
		}
	}
}
