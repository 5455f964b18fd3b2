package com.calderex.rcms.cash.device.discovery.event;

import com.calderex.rcms.cash.device.discovery.DeviceItem;

import java.util.EventObject;

/**
 * Event class describing the deviceItem changes that have occurred when the
 * DeviceDiscoverer rebuilds its cache.
 * 
 * For each deviceItem type, a separate array of CacheChangeInfo
 * objects is returned, which in turn contains hints what changes have occurred
 * by template, and which deviceItems have been added, changed, or removed.
 */
public class DeviceDiscovererEvent extends EventObject {
	//
	// Protected members
	//
	protected CacheChangeInfo[][] changes;
	
	//
	// Public methods
	//
	
	/**
	 * Constructor.
	 * @param source the object on which the Event initially occurred.
	 * @param changes array of CacheChangeInfo object sets which describe the
	 * deviceItem changes for every device type.
	 */
	public DeviceDiscovererEvent(Object source, CacheChangeInfo[][] changes) {
		// EventObject rejects a null source with IllegalArgumentException, so every event must
		// name the object that fired it.
		super(source);
		// The outer array is stored as given, not copied. Later writes by the caller to it or its
		// rows show through this event.
		this.changes = changes;
	}

	/**
	 * @param deviceType the index of the device type
	 * @return the array of CacheChangeInfo objects describing the changes that
	 * have occured in the device list
	 */
	public CacheChangeInfo[] getChanges(int deviceType) {
		// The index must lie within the outer array, or this throws
		// ArrayIndexOutOfBoundsException. A null outer array gives NullPointerException.
		return changes[deviceType];
	}

	//
	// Public inter class definitions
	//

	/**
	 * Change info class describing the changes in a specific template of a
	 * device type.
	 */
	public static class CacheChangeInfo {
		private int deviceTypeIndex;
		private int templateIndex;
		private DeviceItem[] added;
		private DeviceItem[] changed;
		private DeviceItem[] removed;
		
		/**
		 * constructor
		 * @param deviceTypeIndex the index of the device type where the changes 
		 * occurred
		 * @param templateIndex the index of the template where the changes 
		 * occurred
		 * @param added array of device items that were added to the cache
		 * @param changed array of device items that were changed
		 * @param removed array of device items that were removed
		 */
		public CacheChangeInfo(int deviceTypeIndex,
								 int templateIndex,
								 DeviceItem[] added,
								 DeviceItem[] changed,
								 DeviceItem[] removed) {
			// save data ...
			this.deviceTypeIndex = deviceTypeIndex;
			this.templateIndex = templateIndex;
			// The added, changed and removed arrays are kept by reference, and the getters hand
			// back the same instances. A listener that edits one changes what later listeners see.
			this.added = added;
			this.changed = changed;
			this.removed = removed;
		}
		
		/**
		 * @return the index of the device type where the 
		 * changes have occurred
		 */
		public int getDeviceTypeIndex() {
			return deviceTypeIndex;
		}

		/**
		 * @return the index of the template where the 
		 * changes have occurred
		 */
		public int getTemplateIndex() {
			return templateIndex;
		}

		/**
		 * @return array of device items that have been added by the device
		 * discovery
		 */
		public DeviceItem[] getAdded() {
			return added;
		}

		/**
		 * @return array of device items that have changed in the device
		 * discovery
		 */
		public DeviceItem[] getChanged() {
			return changed;
		}

		/**
		 * @return array of device items that have been removed in the device
		 * discovery
		 */
		public DeviceItem[] getRemoved() {
			return removed;
		}

	}
}
