/*
 * Mouse listener that activates its one CashDeviceBar icon on a double click.
 */
package com.calderex.rcms.cash.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Activates the icon on double click.
 */
class CashDeviceIconDoubleClick extends MouseAdapter {

	private final CashDeviceBar.CashDeviceIcon icon;

	CashDeviceIconDoubleClick(CashDeviceBar.CashDeviceIcon icon) {
		this.icon = icon;
	}

	public void mousePressed(final MouseEvent e) {
		// Only a count of exactly 2 activates, so a third rapid press does not activate again.
		if (e.getClickCount() == 2) {
			icon.activate();
		}
	}
}
