package com.calderex.rcms.cash.device.discovery;

/**
  Internal device item for a cash dispenser, with its default port
  selection.
*/
interface InternalCashDispenserItem extends InternalDeviceItem {

  /**
   * Default port selection for this dispenser, returned as an Integer.
   */
  Integer getDefaultPortSelection();
  
}
