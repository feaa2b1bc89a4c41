/*
 * Task that sends the engine MSG_SUCCESS with 0 when a network is available, otherwise MSG_ERROR
 * with 3; execute returns 0 either way.
 */
package vallavia.cenmapsdk.android.engine;

class StatusCallbackImpl implements Task {
	final MapEngine host;

	StatusCallbackImpl(MapEngine mapEgine) {
		this.host = mapEgine;
	}

	@Override
	public int execute() {
		if(MapEngine.isNetworkAvailable()) {
			this.host.sendMessage(MapEngine.MSG_SUCCESS, Integer.valueOf(0));
		} else {
			this.host.sendMessage(MapEngine.MSG_ERROR, Integer.valueOf(3));
		}

		return 0;
	}
}
