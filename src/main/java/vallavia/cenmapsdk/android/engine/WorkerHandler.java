/*
 * Runs one task at a time on its own looper thread for the pool. The dispatcher marks it busy,
 * sets the task and sends a message; handleMessage then runs the task, clears it and marks the
 * worker idle so findIdleWorker can pick it again.
 */
package vallavia.cenmapsdk.android.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WorkerHandler extends Handler{
	final ThreadPool pool;
	private Task task = null;
	private boolean busy = false;
	public WorkerHandler(ThreadPool pool, Looper looper) {
		super(looper);
		this.pool = pool;
	}
	/**
	 * 设置处理任务
	 * 
	 * @param task
	 *            任务
	 */
	public void setTask(Task task) {
		synchronized(this) {
			this.task = task;
		}
	}
	/**
	 * 获取工作线程的当前状态
	 * 
	 * @return true：忙，false：空闲
	 */
	public boolean isBusy() {
		boolean busy = false;
		synchronized(this) {
			busy = this.busy;
		}
		return busy;
	}
	/**
	 * 将当前工作线程标记为忙
	 */
	public void markBusy() {
		synchronized(this) {
			this.busy = true;
		}
	}
	/**
	 * 将当前工作线程标记为空闲
	 */
	public void markIdle() {
		synchronized(this) {
			this.busy = false;
		}
	}
	@Override
	public void handleMessage(Message msg){
		super.handleMessage(msg);
		// A message arriving with no task set does nothing but mark the worker idle.
		if(this.task != null){
			this.task.execute();
		}
		this.task = null;
		// Idle is set only after execute returns, so the dispatcher never hands this worker a
		// second task while one is running.
		this.markIdle();
	}
}
