package com.calderex.device.cdm;

import com.calderex.device.DeviceErrorException;

/**
 * Reported by a cash dispenser that is locked while its cassettes are exchanged.
 */
public class CDMLockedForExchangeException extends DeviceErrorException {
    private static final long serialVersionUID = 1L;

    public CDMLockedForExchangeException(String message) {
        super(message);
    }
}
