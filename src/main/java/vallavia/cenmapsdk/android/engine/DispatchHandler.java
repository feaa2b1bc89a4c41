/*
 * Keeps pending tasks and assigns them to idle workers of the pool from the looper it was built
 * with. enqueue, poll, queueSize and removeTask share this object's lock; each message sent to the
 * handler runs the assignment loop in handleMessage.
 */
package vallavia.cenmapsdk.android.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

class DispatchHandler extends Handler{
	final ThreadPool pool;
	private ArrayList queue = new ArrayList();
	public DispatchHandler(ThreadPool pool,Looper looper) {
		super(looper);
		this.pool = pool;
	}
	/**
	 * Takes the most recently enqueued task, so tasks waiting together run newest first; returns
	 * null when the list is empty.
	 */
	public Task poll() {
		Task task = null;
		synchronized(this) {
			int length = queue.size();
			if((length-1)<0) {
				return task;
			}else {
				task = (Task)queue.get(length-1);
				queue.remove(length-1);
			}
		}
		return task;
	}
	/**
	 * 将指定的任务添加到查询链表中。当有空闲工作线程的时候，就会获取该任务并执行。
	 * 
	 * @param task
	 *            任务
	 */
	public void enqueue(Task task) {
		synchronized(this) {
			queue.add(task);
		}
	}
	/**
	 * 获取当前查询队列的大小
	 * 
	 * @return 队列大小
	 */
	public int queueSize() {
		int size;
		synchronized(this) {
			size = queue.size();
		}
		return size;
	}
	/**
	 * 移除相应任务
	 * 
	 * @param task
	 *            任务
	 * @return true：移除成功，false：查询无任务
	 */
	public boolean removeTask(Task task) {
		synchronized(this) {
			for (int i = 0; i < queue.size(); i++) {
				// Matches by identity and removes only the first match; a task already handed to a
				// worker is no longer here, so false is returned for it.
				if ((Task)queue.get(i) == task) {
					queue.remove(i);
					return true;
				}
			}
		}

		return false;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		// 将队列中的任务分派给空闲的工作线程
		while (true) {
			if (queueSize()==0) {
				break;
			}else {
				int idle = pool.findIdleWorker();
				if (idle != -1) {
					Task task = poll();
					if (task != null) {
						WorkerHandler worker = pool.workers[idle];
						// Marking the worker busy before sending keeps the next findIdleWorker
						// call from choosing it again.
						worker.markBusy();
						worker.setTask(task);
						worker.obtainMessage().sendToTarget();
					}else {
						break;
					}
				}
			}
		}
	}
	
}
