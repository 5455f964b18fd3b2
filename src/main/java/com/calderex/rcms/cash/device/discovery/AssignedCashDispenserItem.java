package com.calderex.rcms.cash.device.discovery;

import com.calderex.device.cdm.PortIdentification;
import com.calderex.jini.device.cdm.CashDispenserService;

/**
 * Interface for an assigned cash dispenser item.
 */
public interface AssignedCashDispenserItem
  extends AssignedDeviceItem, CashDispenserItem
{
  /**
   * Returns the cash dispenser service that is provided by this device item.
   * 
   * @return the cash dispenser service
   */
  CashDispenserService getCashDispenserService();

  /**
   * Returns whether the cash dispenser device item is in a "ready" state.
   * 
   * @return ready
   */
  boolean isReady();

  /**
   * Returns whether the cash dispenser device item is in a "locked for
   * exchange" state.
   * 
   * @return locked for exchange
   */
  boolean isLockedForExchange();

  /**
   * Returns whether a name has been configured for this device item.
   * 
   * @return name configured
   */
  boolean isNameConfigured();

  /**
   * Returns the port selection of this device item. This can be different from
   * the <em>assigned port</em>.
   * 
   * @return port selection
   * @see #getAssignedPort()
   */
  Integer getPortSelection();

  /**
   * Returns the <b>port</b> that is assigned to this cash dispenser.
   * 
   * @return cash dispenser port
   */
  PortIdentification getAssignedPort();
}
