package com.calderex.rcms.forms;

import javax.swing.SwingUtilities;

final class JournalFilterAfterLoading extends Thread {
	
		final JournalEntryPanel panel;
		JournalFilterAfterLoading(JournalEntryPanel panelIn) {
			this.panel = panelIn;
		}
		
		public void run() {
			// Tunggu sampai status loading 3 (jalankan filter), 2 atau 4 (selesai tanpa aksi)
			while(true) {
				
				if (panel.loadingState == 3) {
					Runnable r = new Runnable() {
                        public void run() {
                        	panel.findByType((String)panel.cmbFilter.getSelectedItem());        
                        }
                    };
                    SwingUtilities.invokeLater(r);
					return;					
				} else if (panel.loadingState == 2) {
					return;
				} else if (panel.loadingState == 4) {
					return;
				}
				
				
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {					
				}				
			}
		}
}
