package vallavia.cenmapsdk.android.engine;

interface Task {
	/**
	 * 执行任务
	 * 
	 * @return 执行结果
	 */
	int execute();
}
