package com.calderex.device.cdm;

import com.calderex.device.DeviceErrorException;

/**
 * A failed deposit; carries the notes deposited per module before it failed, which
 * may be none.
 */
public class CDMDepositException extends DeviceErrorException {
    private static final long serialVersionUID = 1L;

    private ModuleDenomination denomination;

    public CDMDepositException(String message, ModuleDenomination denomination) {
        super(message);
        this.denomination = denomination;
    }

    public ModuleDenomination getDenomination() {
        return denomination;
    }
}
