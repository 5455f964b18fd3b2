package com.calderex.rcms.cash.print;

class DrubeansPrintClosure4 implements Runnable {

	private final DrubeansPrint.MSRReadJob job;

	DrubeansPrintClosure4(final DrubeansPrint.MSRReadJob msrReadJob) {
		job = msrReadJob;
	}

	public void run() {
		job.outer.jobWaitDialog.dispose();
	}
}
