/*
 * Keeps pending tasks in a list guarded by the handler's own lock, and runs them on its looper's
 * thread when a message arrives, newest first.
 */
package vallavia.cenmapsdk.android.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

class MessageHandler extends Handler {
	final MessageManager manager;
	private ArrayList pending;

	public MessageHandler(MessageManager manager, Looper looper) {
		super(looper);
		this.pending = new ArrayList();
		this.manager = manager;
	}

	public Task poll() {
		synchronized (this) {
			// The list works as a stack: the task enqueued last comes out first, and the method
			// returns null when the list is empty.
			if (pending.size() - 1 < 0)
				return null;
			Task task = (Task) pending.get(pending.size() - 1);
			pending.remove(pending.size() - 1);
			return task;
		}
	}

	public void enqueue(Task task) {
		synchronized (this) {
			pending.add(task);
		}
	}

	public void removeObsolete(ArrayList keys) {
		synchronized (this) {
			int k = 0;
			// Walking from the end lets entries be removed without skipping any. MapDataTask
			// entries stay, and a TileDownloadTask stays only if its key is in keys. Null or empty
			// keys therefore drop every download task, clearing started on each. All other tasks
			// are dropped.
			for (int i = pending.size() - 1; i >= 0; i--) {
				Task task = (Task) pending.get(i);
				if (task instanceof MapDataTask) {
					continue;
				} else if (task instanceof TileDownloadTask) {
					TileDownloadTask dTask = (TileDownloadTask) task;
					if (keys != null) {
						for (k = 0; k < keys.size(); k++) {
							if (dTask.key.equals(keys.get(k)))
								break;
						}
					}

					if (keys == null || k == keys.size()) {
						dTask.started = false;
						pending.remove(i);
					}
				} else {
					pending.remove(i);
				}
			}
		}
	}

	public boolean removeTask(Task task) {
		synchronized (this) {
			boolean exist = false;
			int i = 0;
			for (i = 0; i < pending.size(); i++) {
				// Matches by identity, not equals.
				if (((Task) pending.get(i)) == task) {
					pending.remove(i);
					exist = true;
					break;
				}

			}
			return exist;
		}
	}

	@Override
	public void handleMessage(Message message) {
		super.handleMessage(message);
		// One message drains every pending task, so later messages may find the list empty.
		Task task = poll();
		while (task != null) {
			task.execute();
			task = poll();
		}
	}
}
