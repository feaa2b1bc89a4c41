/*
 * Owns the background thread and its MessageHandler. start creates both, and postTask queues a
 * task, then sends an empty message to wake the handler.
 */
package vallavia.cenmapsdk.android.engine;

import android.os.HandlerThread;
import android.os.Message;

import vallavia.cenmapsdk.android.map.CNMKMapView;

import java.util.ArrayList;

class MessageManager {
	private HandlerThread thread;
	CNMKMapView mapView;
	private MessageHandler handler;

	MessageManager(CNMKMapView mapView) {
		this.thread = null;
		this.handler = null;
		this.mapView = mapView;
	}

	public int start() {
		// Quits any earlier thread first, so a restart leaves one looper running.
		stop();
		this.thread = new HandlerThread("vallavia_msgmgrthread");
		thread.start();
		handler = new MessageHandler(this, thread.getLooper());
		return 0;
	}

	/**
	 * start must run first, since handler stays null until then.
	 */
	public void removeTasks(ArrayList keys) {
		handler.removeObsolete(keys);
	}

	public boolean cancelTask(Task task) {
		boolean exist = handler.removeTask(task);
		return exist;
	}

	public int stop() {
		if (thread != null) {
			thread.quit();
		}
		return 0;
	}

	public void postTask(Task task) {
		handler.enqueue(task);
		Message message = handler.obtainMessage();
		message.sendToTarget();
	}

}
