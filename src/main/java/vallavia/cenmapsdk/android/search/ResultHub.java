/*
 * Links its own listener list to the session-wide result dispatcher. register wraps this hub in a
 * new ResultDispatcher and installs it, and unregister installs null.
 */
package vallavia.cenmapsdk.android.search;

import vallavia.cenmapsdk.android.engine.MapSessionManager;

import java.util.ArrayList;

public class ResultHub {
	private ResultDispatcher dispatcher = null;
	ArrayList listeners = new ArrayList();

	public ResultHub() {
	}

	/**
	 * Clears the result dispatcher's listener, whatever was installed.
	 */
	public void unregister() {
		MapSessionManager.getInstance().getResultDispatcher().setListener((ResultListener)null);
	}

	public void register() {
		dispatcher = new ResultDispatcher(this);
		MapSessionManager.getInstance().getResultDispatcher().setListener(dispatcher);
	}
}
