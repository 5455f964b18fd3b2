package com.calderex.rcms.cash.device.discovery;

import com.calderex.jini.device.DeviceSession;

/**
 * Interface for an assigned device item.
 */
public interface AssignedDeviceItem
  extends DeviceItem
{
  /**
   * Returns whether the currently assigned device item has become stale.
   * 
   * @return stale
   */
  boolean isStale();

  /**
   * Returns a generic proxy object to service equipment that is provided by the
   * assigned device item. If the assigned device item has become stale, the
   * object may be out of date.
   * 
   * @return proxy object
   */
  Object getService();

  /**
   * Returns the current session that is associated with some device item.
   * 
   * @return the session or <code>null</code>
   * @see #isClaimed()
   */
  DeviceSession getSession();

  /**
   * Returns whether a claimed service is associated with the assigned device
   * item.
   * 
   * @return claimed
   * @see #getSession()
   */
  boolean isClaimed();
}
