package com.calderex.device.cdm;

import com.calderex.device.DeviceErrorException;

/**
 * A failed dispense; carries the notes dispensed per module before it failed, which
 * may be none.
 */
public class CDMDispenseException extends DeviceErrorException {
    private static final long serialVersionUID = 1L;

    private ModuleDenomination denomination;

    public CDMDispenseException(String message, ModuleDenomination denomination) {
        super(message);
        this.denomination = denomination;
    }

    public ModuleDenomination getDenomination() {
        return denomination;
    }
}
