package com.calderex.rcms.cash.device.discovery;

import com.calderex.jini.device.printer.control.passbook.PassbookPrinterService;

/**
 * Interface for an assigned printer item.
 */
public interface AssignedPrinterItem
  extends AssignedDeviceItem
{
  /**
   * Returns the passbook printer service that is provided by an assigned
   * passbook printer item.
   * 
   * @return the passbook printer service
   */
  PassbookPrinterService getPassbookPrinterService();
}
