package com.calderex.rcms.cash.print;

class DrubeansPrintClosure5 implements Runnable {

	private final DrubeansPrint.MSRWriteJob job;

	DrubeansPrintClosure5(final DrubeansPrint.MSRWriteJob msrWriteJob) {
		job = msrWriteJob;
	}

	public void run() {
		job.outer.jobWaitDialog.dispose();
	}
}
