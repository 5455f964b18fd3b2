package com.calderex.rcms.cash.device.discovery;

/**
 * Interface for a card device item.
 */
public interface CardDeviceItem
  extends DeviceItem
{
  /**
   * Returns whether this card device item is a MOTO magnetic card device.
   * 
   * @return moto magnetic capable
   * @see com.calderex.jini.device.msr.MagneticCardService
   */
  boolean isMotoMagneticCard();

  /**
   * Returns whether this card device item is a secure magnetic card device.
   * 
   * @return secure magnetic card
   * @see com.calderex.jini.device.msr.MagneticCardService
   */
  boolean isSecureMagneticCard();
}
