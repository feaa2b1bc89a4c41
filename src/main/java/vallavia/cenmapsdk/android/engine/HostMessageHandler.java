/*
 * Passes each message to the engine, and to the engine's renderer only when the engine returns
 * false.
 */
package vallavia.cenmapsdk.android.engine;

import android.os.Handler;
import android.os.Message;

class HostMessageHandler extends Handler {
	final MapEngine host;

	HostMessageHandler(MapEngine engine) {
		this.host = engine;
	}

	@Override
	public void handleMessage(Message message) {
		if(!this.host.handleMessage(message)) {
			this.host.renderer.handleMessage(message);
		}

	}
}
