package com.calderex.rcms.cash.device.discovery.event;

import java.util.EventListener;

/**
 * Listener that is notified when the device discoverer has discovered 
 * something new.
 */
public interface DeviceDiscovererListener extends EventListener {
	//
	// Public methods
	//

	/**
	 * The discoverer has discovered something new.
	 * @param event the event description
	 */
	public void notify(DeviceDiscovererEvent event);
}
