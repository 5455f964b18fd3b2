package com.calderex.rcms.cash.device.discovery;

import java.awt.Image;

/**
  Interface to a device item representing a service object and some
  service information.
*/
public interface DeviceItem {

  /**
   * Status codes for getStatus, from NORMAL at 0 to ERROR at 3.
   */
  static final int NORMAL = 0;
  static final int NOTICE = 1;
  static final int WARNING = 2;
  static final int ERROR = 3;

  /**
   * DeviceDiscoverer merges items from several caches in a HashSet, so equality decides
   * duplicates.
   */
  boolean equals(Object o);

  int hashCode();

  /**
    Service type, human-readable.

    @return service type
  */
  String getType();

  Image getIcon(int iconIndex);

  String getServiceInfo();

  String getServiceModel();

  /**
    Friendly device name, human-readable.

    @return friendly device name
  */
  String getName();

  String getQualifiedHostName();

  String getPortName();

  boolean isOn();

  int getStatus();

}
