/*
 * Assigned device item for card devices. copyFrom accepts only a CardDeviceItem, copies the base
 * state through the superclass, then stores its two magnetic card flags for the getters to return.
 * getCardService casts the inherited service reference to MagneticCardService.
 */
package com.calderex.rcms.cash.device.discovery;

import com.calderex.jini.device.msr.MagneticCardService;

class MutableAssignedCardDeviceItemImpl extends MutableAssignedDeviceItemImpl implements AssignedCardDeviceItem {

  private static final long serialVersionUID = 1L;

  boolean motoMagneticCard, secureMagneticCard;  
  
  MutableAssignedCardDeviceItemImpl(InternalDeviceItem assignableItem) {
    super(assignableItem);
  }
  
  void copyFrom(InternalDeviceItem assignableItem) {
    // The type check runs before super.copyFrom, so an item of the wrong type leaves this item
    // unchanged.
    if (!(assignableItem instanceof CardDeviceItem)) {
      throw new IllegalArgumentException("illegal deviceItem type");
    }
    super.copyFrom(assignableItem);
    motoMagneticCard = ((CardDeviceItem) assignableItem).isMotoMagneticCard();
    secureMagneticCard = ((CardDeviceItem) assignableItem).isSecureMagneticCard();
  }
  
  public boolean isMotoMagneticCard() {
    return motoMagneticCard;
  }
  
  public boolean isSecureMagneticCard() {
    return secureMagneticCard;
  }
  
  public MagneticCardService getCardService() {
    return (MagneticCardService) super.service;
  }
}
