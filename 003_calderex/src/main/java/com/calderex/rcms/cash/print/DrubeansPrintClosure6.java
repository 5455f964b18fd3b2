package com.calderex.rcms.cash.print;

class DrubeansPrintClosure6 implements Runnable {

	private final DrubeansPrint.JobThread thread;

	DrubeansPrintClosure6(final DrubeansPrint.JobThread jobThread) {
		thread = jobThread;
	}

	public void run() {
		thread.outer.jobWaitDialog.dispose();
	}
}
