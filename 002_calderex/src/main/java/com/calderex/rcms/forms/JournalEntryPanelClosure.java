package com.calderex.rcms.forms;

final class JournalEntryPanelClosure implements Runnable {
			JournalEntryPanel.LoadingThread thread;
			
			JournalEntryPanelClosure(JournalEntryPanel.LoadingThread threadIn) {
				this.thread = threadIn;
			}
			
			public void run() {
				thread.outer.tree.updateUI();
				thread.outer.moveLast();
			}
}
