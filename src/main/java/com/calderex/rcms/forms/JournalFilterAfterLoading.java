package com.calderex.rcms.forms;

import javax.swing.SwingUtilities;

/**
 * Polls the panel's loading state every 200 ms. Only the complete state reapplies the selected
 * filter, and that runs on the event dispatch thread. Cancel or error end the thread with no
 * filtering.
 */
final class JournalFilterAfterLoading extends Thread {
	
		final JournalEntryPanel panel;
		JournalFilterAfterLoading(JournalEntryPanel panelIn) {
			this.panel = panelIn;
		}
		
		public void run() {
			// Tunggu sampai status loading 3 (jalankan filter), 2 atau 4 (selesai tanpa aksi)
			while(true) {
				
				if (panel.loadingState == JournalEntryPanel.PROPERTY_LOADING_COMPLETE) {
					Runnable r = new Runnable() {
                        public void run() {
                        	panel.findByType((String)panel.cmbFilter.getSelectedItem());        
                        }
                    };
                    SwingUtilities.invokeLater(r);
					return;					
				} else if (panel.loadingState == JournalEntryPanel.PROPERTY_LOADING_CANCEL) {
					return;
				} else if (panel.loadingState == JournalEntryPanel.PROPERTY_LOADING_ERROR) {
					return;
				}
				
				
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {					
				}				
			}
		}
}
