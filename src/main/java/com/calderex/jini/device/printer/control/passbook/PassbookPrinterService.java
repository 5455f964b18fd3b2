package com.calderex.jini.device.printer.control.passbook;

import com.calderex.device.DeviceCommand;
import com.calderex.device.printer.control.passbook.MSRFormat;
import com.calderex.jini.device.DeviceService;

import java.math.BigDecimal;
import java.rmi.RemoteException;

/**
 * A passbook and receipt printer with a magnetic stripe unit for passbooks.
 */
public interface PassbookPrinterService extends DeviceService {
    PassbookPrinterCapabilities getPassbookPrinterCapabilities();

    PassbookPrinterAttributes getPassbookPrinterAttributes() throws RemoteException;

    /**
     * Creates a command that waits for a passbook or a sheet to be inserted.
     */
    DeviceCommand createInsertCommand(boolean passbook);

    DeviceCommand createPrintCommand(String text);

    /**
     * Creates a command that moves the print head to a position, in inches.
     */
    DeviceCommand createAbsMoveCommand(BigDecimal x, BigDecimal y);

    DeviceCommand createEjectCommand();

    DeviceCommand createResetCommand();

    /**
     * Creates a command that waits until the operator acknowledges the next page.
     */
    DeviceCommand createAcknowledgeCommand();

    /**
     * Creates a command that sets the characters per inch.
     */
    DeviceCommand createSetCpiCommand(BigDecimal cpi);

    /**
     * Creates a command that sets the lines per inch.
     */
    DeviceCommand createSetLpiCommand(BigDecimal lpi);

    DeviceCommand createMSRReadCommand(MSRFormat format, BigDecimal stripPosition);

    DeviceCommand createMSRWriteCommand(String data, MSRFormat format, BigDecimal stripPosition);
}
