package com.calderex.jini.device.printer.control.passbook;

import com.calderex.jini.device.DeviceAttributes;

/**
 * The state of a passbook printer.
 */
public interface PassbookPrinterAttributes extends DeviceAttributes {
    /**
     * Returns whether no passbook or sheet is inserted.
     */
    boolean isPassbookEmpty();
}
