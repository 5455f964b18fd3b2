/*
 * Stands in for the service proxy of a Jini passbook printer service, as registered
 * by the device host.
 */
package com.calderex.stubs.devicehost;

import com.calderex.device.DeviceCommand;
import com.calderex.device.printer.control.passbook.MSRFormat;
import com.calderex.jini.device.printer.control.passbook.PassbookPrinterAttributes;
import com.calderex.jini.device.printer.control.passbook.PassbookPrinterCapabilities;
import com.calderex.jini.device.printer.control.passbook.PassbookPrinterService;

import java.math.BigDecimal;
import java.rmi.RemoteException;

/**
 * The proxy of a simulated passbook printer. It moves to positions and tells
 * whether a passbook is inserted; pages need no acknowledge.
 */
public class PassbookPrinterProxy extends DeviceProxy implements PassbookPrinterService {
    private static final long serialVersionUID = 1L;

    PassbookPrinterProxy(PassbookPrinter printer) {
        super(printer.stub);
    }

    public PassbookPrinterCapabilities getPassbookPrinterCapabilities() {
        return new PassbookPrinterCapabilities(true, false, true);
    }

    public PassbookPrinterAttributes getPassbookPrinterAttributes() throws RemoteException {
        return (PassbookPrinterAttributes) backend.getAttributes();
    }

    public DeviceCommand createInsertCommand(boolean passbook) {
        return new Command("insert", new Object[] { Boolean.valueOf(passbook) });
    }

    public DeviceCommand createPrintCommand(String text) {
        return new Command("print", new Object[] { text });
    }

    public DeviceCommand createAbsMoveCommand(BigDecimal x, BigDecimal y) {
        return new Command("absMove", new Object[] { x, y });
    }

    public DeviceCommand createEjectCommand() {
        return new Command("eject", new Object[0]);
    }

    public DeviceCommand createResetCommand() {
        return new Command("reset", new Object[0]);
    }

    public DeviceCommand createAcknowledgeCommand() {
        return new Command("acknowledge", new Object[0]);
    }

    public DeviceCommand createSetCpiCommand(BigDecimal cpi) {
        return new Command("setCpi", new Object[] { cpi });
    }

    public DeviceCommand createSetLpiCommand(BigDecimal lpi) {
        return new Command("setLpi", new Object[] { lpi });
    }

    public DeviceCommand createMSRReadCommand(MSRFormat format, BigDecimal stripPosition) {
        return new Command("msrRead", new Object[] { format, stripPosition });
    }

    public DeviceCommand createMSRWriteCommand(String data, MSRFormat format, BigDecimal stripPosition) {
        return new Command("msrWrite", new Object[] { data, format, stripPosition });
    }
}
