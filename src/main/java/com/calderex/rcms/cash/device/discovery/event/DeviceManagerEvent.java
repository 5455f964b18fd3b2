package com.calderex.rcms.cash.device.discovery.event;

import com.calderex.rcms.cash.device.discovery.AssignedDeviceItem;

import java.util.EventObject;

/**
 * An event that the DeviceManager can send (e.g. device assigments 
 * changed, or deviceItem data has changed).
 */
public class DeviceManagerEvent extends EventObject {
	//
	// Public constants
	//

	/** A deviceItem assignment has changed. */
	public static final int ASSIGNMENT_CHANGED = 1;
	/** Some data of the assigned deviceItem has changed. */
	public static final int DEVICE_ITEM_CHANGED = 2;
	
	//
	// Protected members
	//
	protected int reason;
	protected int deviceTypeIndex;
	protected AssignedDeviceItem assignedDeviceItem;
	
	//
	// Public methods
	//

	/**
	 * Constructor.
	 * @param source the object on which the Event initially occurred.
	 * @param reason the reason why the event was sent
	 * @param deviceTypeIndex the index of the device type
	 * @param deviceItem the deviceItem that was changed
	 */
	public DeviceManagerEvent(Object source,
								int reason,
								int deviceTypeIndex,
								AssignedDeviceItem deviceItem) {
		// call super ...
		super(source);
		// save data ...
		this.reason = reason;
		// The reason is not checked, so values other than ASSIGNMENT_CHANGED and
		// DEVICE_ITEM_CHANGED pass through to listeners unchanged.
		this.deviceTypeIndex = deviceTypeIndex;
		this.assignedDeviceItem = deviceItem;
	}
	
	/**
	 * @return the reason for the notification
	 */
	public int getReason() {
		return reason;
	}

	/**
	 * @return the index to the device type
	 */
	public int getDeviceType() {
		// This returns the device type index given at construction, not a type object.
		return deviceTypeIndex;
	}

	/**
	 * @return the assigned deviceItem
	 */
	public AssignedDeviceItem getDeviceItem() {
		return assignedDeviceItem;
	}

}
