/*
 * Notified by MenuStructureProvider when a login or logout changes menu permissions.
 */
package com.calderex.rcms.msf;

import java.util.EventListener;

public interface MenuStructureChangeListener extends EventListener {
	public void menuStructureChanged(MenuStructureChangeEvent e);
}
