package com.calderex.rcms.cash.device.discovery.event;

import java.util.EventListener;

/**
 * Listener that is notified when the device manager has something to say.
 */
public interface DeviceManagerListener extends EventListener {
	//
	// Public methods
	//

	/**
	 * There is a change of assignments available.
	 * @param event the event description
	 */
	public void assignmentChanged(DeviceManagerEvent event);
	
	/**
	 * There is a deviceItem that has changed.
	 * @param event the event description
	 */
	public void deviceItemChanged(DeviceManagerEvent event);
}
