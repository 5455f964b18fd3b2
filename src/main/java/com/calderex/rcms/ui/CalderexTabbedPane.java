/*
 * A JTabbedPane with an empty border that opts out of focus traversal and focus requests, and can
 * enable or disable every tab except the selected one in a single call.
 */
package com.calderex.rcms.ui;

import javax.swing.BorderFactory;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;

public class CalderexTabbedPane extends JTabbedPane {

	Border border1;


	public CalderexTabbedPane() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * When no tab is selected, getSelectedIndex returns -1, so every tab gets the new enabled
	 * state.
	 */
	public void setDeselectedTabsEnabled(boolean b) {
		int tabCount = getTabCount();
		int sel = getSelectedIndex();

		for (int i = 0; i < tabCount; i++) {
			if(i != sel) {
				setEnabledAt(i, b);
			}
		}
	}
	
	private void jbInit() throws Exception {
		border1 = BorderFactory.createEmptyBorder();
		this.setBorder(border1);
	}
	
	public boolean isFocusTraversable() {
		return false;
	}
    public boolean isRequestFocusEnabled() {
        return false;
    }
}
