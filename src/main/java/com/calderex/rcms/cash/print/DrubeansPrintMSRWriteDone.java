/*
 * Runnable that, when run, disposes the wait dialog belonging to the write job's outer object.
 */
package com.calderex.rcms.cash.print;

class DrubeansPrintMSRWriteDone implements Runnable {

	private final DrubeansPrint.MSRWriteJob job;

	DrubeansPrintMSRWriteDone(final DrubeansPrint.MSRWriteJob msrWriteJob) {
		job = msrWriteJob;
	}

	public void run() {
		job.outer.jobWaitDialog.dispose();
	}
}
