/*
 * Receives MenuTree's notification when an entry with a class is activated.
 */
package com.calderex.rcms.msf;

import java.util.EventListener;

public interface MenuSelectionListener extends EventListener {

	public void menuSelected(MenuSelectedEvent evt);
}
