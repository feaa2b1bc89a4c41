package com.belrero.cst;

/**
 * Finishes the activity, then ends the whole process with status 0. The activity field must be set
 * before run.
 */
class StartUpActivity$1 implements Runnable {
   StartUpActivity activity;
	public void run () {
		activity.finish();
		System.exit(0);
	}
}
