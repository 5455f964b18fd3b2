/*
 * A serializable record of a dispenser's limits and optional features, filled once by the
 * constructor and read only through getters.
 */
package com.calderex.jini.device.cdm;

import java.io.Serializable;

/**
 * What a cash dispenser can do.
 */
public class CashDispenserCapabilities implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Upper bound on notes in one dispense, as the device reports it; nothing here checks a
     * denomination against it.
     */
    private int maxBillsPerDispense;
    private boolean resetSupported;
    private boolean automaticDoorSupported;

    public CashDispenserCapabilities(int maxBillsPerDispense, boolean resetSupported, boolean automaticDoorSupported) {
        this.maxBillsPerDispense = maxBillsPerDispense;
        this.resetSupported = resetSupported;
        this.automaticDoorSupported = automaticDoorSupported;
    }

    public int getMaxBillsPerDispense() {
        return maxBillsPerDispense;
    }

    public boolean isResetSupported() {
        return resetSupported;
    }

    public boolean isAutomaticDoorSupported() {
        return automaticDoorSupported;
    }
}
