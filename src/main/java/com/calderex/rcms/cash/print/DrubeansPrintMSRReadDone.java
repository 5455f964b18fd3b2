/*
 * Runnable that disposes the wait dialog of the read job's outer object when run.
 */
package com.calderex.rcms.cash.print;

class DrubeansPrintMSRReadDone implements Runnable {

	private final DrubeansPrint.MSRReadJob job;

	DrubeansPrintMSRReadDone(final DrubeansPrint.MSRReadJob msrReadJob) {
		job = msrReadJob;
	}

	public void run() {
		job.outer.jobWaitDialog.dispose();
	}
}
