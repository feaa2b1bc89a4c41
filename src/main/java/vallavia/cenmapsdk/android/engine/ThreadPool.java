/*
 * Starts a fixed set of worker threads plus one managing thread and routes tasks between them.
 * post queues a task on the dispatcher and wakes it; the dispatcher asks findIdleWorker for a free
 * WorkerHandler, marks it busy and hands over the task, and the worker marks itself idle when
 * done. start2 must run before post or cancelTask, since it creates the dispatcher.
 */
package vallavia.cenmapsdk.android.engine;

import android.os.HandlerThread;

/**
 * 线程池管理类
 */
class ThreadPool {	
	private HandlerThread threads[] = null;
	WorkerHandler workers[] = null;
	private HandlerThread managerThread = null;
	private DispatchHandler dispatcher = null;
	/**
	 * Computed once when the class loads; a scale of 1.5 gives 12 workers, and a scale below 0.125
	 * gives none, so findIdleWorker then always returns -1.
	 */
	private static int threadCount = (int)(8 * MapSessionManager.displayScale);

	/**
	 * 构造函数
	 */
	ThreadPool() {
		threads = new HandlerThread[threadCount];
		workers = new WorkerHandler[threadCount];
	}

	/**
	 * 启动线程池
	 * 
	 * @return 0：成功，-1：失败
	 */
	public int start2() {
		// 启动工作线程
		for (int i = 0; i < threadCount; i++) {
			// getLooper waits until the newly started thread has prepared its looper, so each
			// worker is bound to a running thread.
			threads[i] = new HandlerThread("sdk_msgthread"+i);
			threads[i].start();
			workers[i] = new WorkerHandler(this,threads[i].getLooper());
		}

		managerThread = new HandlerThread("sdk_msgmgrthread");
		managerThread.start();
		dispatcher = new DispatchHandler(this,managerThread.getLooper());
		
		return 0;
	}

	/**
	 * 从待执行队列中移除任务
	 * 
	 * @param task
	 *            任务
	 * @return true：移除成功，false：队列中无此任务
	 */
	public boolean cancelTask(Task task) {
		return dispatcher.removeTask(task);
	}

	/**
	 * 停止线程池
	 * 
	 * @return 0：成功，-1：失败
	 */
	public int stop2() {
		// 停止所有的工作线程
		try {
			// Exceptions are swallowed, so stop2 returns 0 even if a thread was never started.
			for (int i = 0; i < threadCount; i++) {
				threads[i].quit();
				threads[i] = null;
			}
			managerThread.quit();
			managerThread = null;
		} catch (Exception e) {
		}
		return 0;
	}


	/**
	 * 提交任务
	 * 
	 * @param task
	 *            任务
	 */
	public void post(Task task) {
		dispatcher.enqueue(task);
		// The empty message runs the dispatcher's assignment loop on the managing thread.
		dispatcher.obtainMessage().sendToTarget();
	}

	/**
	 * 暂停
	 * 
	 * @return 0：成功，否则失败
	 */
	public int suspend() {
		return 0;
	}

	/**
	 * 恢复
	 * 
	 * @return 0：成功，否则失败
	 */
	public int resume() {
		return 0;
	}

	/**
	 * 查找空闲线程
	 * 
	 * @return -1：没有空闲线程，否则返回线程编号
	 */
	protected int findIdleWorker() {
		int idx = 0;

		// Returns the first worker not marked busy; with 8 workers and the first three busy, the
		// result is 3, and with all busy the loop ends at 8 and -1 is returned.
		for (idx = 0; idx < threadCount; idx++) {
			if (!workers[idx].isBusy()) {
				break;
			}
		}

		return (idx == threadCount)?-1:idx;
	}
}
