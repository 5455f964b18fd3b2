package com.calderex.rcms.forms;

final class JournalTreeRefresh implements Runnable {
			JournalEntryPanel.LoadingThread thread;
			
			JournalTreeRefresh(JournalEntryPanel.LoadingThread threadIn) {
				this.thread = threadIn;
			}
			
			public void run() {
				thread.outer.tree.updateUI();
				thread.outer.moveLast();
			}
}
