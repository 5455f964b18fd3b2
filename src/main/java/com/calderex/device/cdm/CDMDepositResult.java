package com.calderex.device.cdm;

import com.calderex.device.DeviceResult;

/**
 * The result of a deposit: the notes deposited per module.
 */
public class CDMDepositResult implements DeviceResult {
    private static final long serialVersionUID = 1L;

    private ModuleDenomination denomination;

    public CDMDepositResult(ModuleDenomination denomination) {
        this.denomination = denomination;
    }

    public ModuleDenomination getDenomination() {
        return denomination;
    }
}
