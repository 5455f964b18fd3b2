package com.calderex.rcms.forms;

/**
 * This touches Swing components, so it is meant to run on the event dispatch thread.
 */
final class JournalTreeRefresh implements Runnable {
			JournalEntryPanel.LoadingThread thread;
			
			JournalTreeRefresh(JournalEntryPanel.LoadingThread threadIn) {
				this.thread = threadIn;
			}
			
			public void run() {
				thread.panel.tree.updateUI();
				thread.panel.moveLast();
			}
}
