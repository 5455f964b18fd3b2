package com.calderex.rcms.cash.device.discovery;

/**
 * Interface for a cash dispenser item.
 */
public interface CashDispenserItem
  extends DeviceItem
{
  /**
   * Returns the ports of this cash dispenser.
   * 
   * @return list of names
   */
  String[] getPorts();

  /**
   * Returns whether this cash dispenser is a recycler.
   * 
   * @return is recycler
   */
  boolean isRecycler();

  /**
   * Returns whether this cash dispenser supports alarms.
   * 
   * @return alarm supported
   */
  boolean isAlarmSupported();
}
