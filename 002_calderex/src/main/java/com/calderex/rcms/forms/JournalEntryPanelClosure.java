package com.calderex.rcms.forms;

final class JournalEntryPanelClosure implements Runnable {
			JournalEntryPanel.LoadingThread thread;
			
			JournalEntryPanelClosure(JournalEntryPanel.LoadingThread threadIn) {
				this.thread = threadIn;
			}
			
			public void run() {
				thread.this$0.tree.updateUI();
				thread.this$0.moveLast();
			}
}
