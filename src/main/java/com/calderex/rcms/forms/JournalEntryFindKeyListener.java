package com.calderex.rcms.forms;

import com.calderex.rcms.ui.CalderexOptionPane;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

/**
 * Pressing Enter in the find field selects the top-level journal whose number was typed.
 */
final class JournalEntryFindKeyListener extends KeyAdapter {
	
	final JournalEntryPanel panel;
	
	JournalEntryFindKeyListener(JournalEntryPanel panelIn) {
		this.panel = panelIn;
	}
	/**
	 * Perintah pencarian entry by ID.
	 * 
	 * @param ev Key Event
	 */
	public void keyPressed(KeyEvent ev) {
		if (ev.getKeyCode() == KeyEvent.VK_ENTER) {
			
			TreePath[] treePaths;
			try {
				// An empty find field does nothing.
				if (panel.txtFind.getValue() == null) return;

				treePaths = panel.getJournalPath((Integer)panel.txtFind.getValue());

				if (treePaths == null || treePaths.length == 0) {
					JOptionPane.showMessageDialog(panel,
							panel.res.getString("JournalEntryPanel.noEntryFound"), "S1 Enterprise Teller",
							JOptionPane.ERROR_MESSAGE);
					return;
				} else if (treePaths.length == 1) {
					int rowForPath = panel.tree.getRowForPath(treePaths[0]);
					if (rowForPath != -1) {
						panel.tree.setSelectionRow(rowForPath);
						panel.scrollSelectedRowToVisible(rowForPath);
					}
				} else {

					// Several top-level nodes can share a journal number. Each is selected in
					// turn, and answering No stops. After the last one no question is asked.
					for (int i = 0; i < treePaths.length; i++) {
						int rowForPath = panel.tree.getRowForPath(treePaths[i]);
						if (rowForPath != -1) {
							panel.tree.setSelectionRow(rowForPath);
							panel.scrollSelectedRowToVisible(rowForPath);
						}
						if (i < treePaths.length - 1) {
							if (CalderexOptionPane.showConfirmDialog(panel,
									"Show next entry?", "S1 Enterprise Teller", JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION) {
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				
			}
			
		}
	}
}
