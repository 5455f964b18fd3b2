package com.calderex.device.cdm;

import com.calderex.device.DeviceResult;

/**
 * The result of a dispense: the notes dispensed per module.
 */
public class CDMDispenseResult implements DeviceResult {
    private static final long serialVersionUID = 1L;

    private ModuleDenomination denomination;

    public CDMDispenseResult(ModuleDenomination denomination) {
        this.denomination = denomination;
    }

    public ModuleDenomination getDenomination() {
        return denomination;
    }
}
