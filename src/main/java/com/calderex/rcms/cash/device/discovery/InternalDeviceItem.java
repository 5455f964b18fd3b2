package com.calderex.rcms.cash.device.discovery;

import net.jini.core.lookup.ServiceID;

/**
  Interface to an internal device item representing a service object
  and some service information, including its service ID and device
  type index.
*/
interface InternalDeviceItem extends DeviceItem {

  /**
    Gets the service ID.

    @return service ID
  */
  ServiceID getServiceID();

  /**
    Get a reference to the service for this item.
    This method is not part of the public DeviceItem API.

    @return service reference
  */
  Object getService();

  /**
   * Device type index of this item, the index used to group caches by device type.
   */
  int getDeviceTypeIndex();

}
