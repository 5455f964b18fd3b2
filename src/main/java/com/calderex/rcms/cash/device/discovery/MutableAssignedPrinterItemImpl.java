/*
 * Assigned passbook printer that adds only a typed view of the base service; the cast throws
 * ClassCastException for another service type and returns null when the service is null.
 */
package com.calderex.rcms.cash.device.discovery;

import com.calderex.jini.device.printer.control.passbook.PassbookPrinterService;

class MutableAssignedPrinterItemImpl extends MutableAssignedDeviceItemImpl implements AssignedPrinterItem {
    private static final long serialVersionUID = 1L;

    MutableAssignedPrinterItemImpl(InternalDeviceItem printerItem) {
        super(printerItem);
    }

    public PassbookPrinterService getPassbookPrinterService() {
        return (PassbookPrinterService)service;
    }
}
