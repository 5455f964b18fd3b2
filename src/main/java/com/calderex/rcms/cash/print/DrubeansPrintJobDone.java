/*
 * Runnable that disposes the wait dialog of the job thread's outer object when run.
 */
package com.calderex.rcms.cash.print;

class DrubeansPrintJobDone implements Runnable {

	private final DrubeansPrint.JobThread thread;

	DrubeansPrintJobDone(final DrubeansPrint.JobThread jobThread) {
		thread = jobThread;
	}

	public void run() {
		thread.outer.jobWaitDialog.dispose();
	}
}
