package com.calderex.jini.device.printer.control.passbook;

import java.io.Serializable;

/**
 * What a passbook printer can do.
 */
public class PassbookPrinterCapabilities implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean capAbsMove;
    private boolean capAcknowledge;
    private boolean capPassbookEmpty;

    public PassbookPrinterCapabilities(boolean capAbsMove, boolean capAcknowledge, boolean capPassbookEmpty) {
        this.capAbsMove = capAbsMove;
        this.capAcknowledge = capAcknowledge;
        this.capPassbookEmpty = capPassbookEmpty;
    }

    /**
     * Returns whether the print head can be moved to a position.
     */
    public boolean isCapAbsMove() {
        return capAbsMove;
    }

    /**
     * Returns whether the operator can acknowledge pages.
     */
    public boolean isCapAcknowledge() {
        return capAcknowledge;
    }

    /**
     * Returns whether the printer tells if no passbook is inserted.
     */
    public boolean isCapPassbookEmpty() {
        return capPassbookEmpty;
    }
}
