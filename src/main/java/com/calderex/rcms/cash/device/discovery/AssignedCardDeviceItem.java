package com.calderex.rcms.cash.device.discovery;

import com.calderex.jini.device.msr.MagneticCardService;

/**
 * Interface for an assigned card device item.
 */
public interface AssignedCardDeviceItem
  extends AssignedDeviceItem, CardDeviceItem
{
  /**
   * Gets the magnetic card service that is provided by the assigned card device
   * item.
   * 
   * @return the magnetic card service
   */
  MagneticCardService getCardService();
}
