/*
 * Checks whether the network is available and posts MSG_SUCCESS with 0 to the owning manager, or
 * MSG_ERROR with 3 when it is not.
 */
package vallavia.cenmapsdk.android.engine;

/**
 * 查询网络连通性任务
 * 
 */
class ConnectivityTask implements Task {
	final MapSessionManager owner;

	/**
	 * 构造函数
	 */
	ConnectivityTask(MapSessionManager manager) {
		this.owner = manager;
	}

	@Override
	public int execute() {
		if (MapSessionManager.isNetworkAvailable()) {
			this.owner.postMessage(MapEngine.MSG_SUCCESS, 0);
		} else {
			this.owner.postMessage(MapEngine.MSG_ERROR, 3);
		}

		return 0;
	}

}
