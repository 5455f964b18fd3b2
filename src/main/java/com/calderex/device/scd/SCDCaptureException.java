package com.calderex.device.scd;

import com.calderex.device.DeviceErrorException;
import com.calderex.device.scd.data.SCDSignature;

/**
 * A failed signature capture; carries the signature captured so far, if any.
 */
public class SCDCaptureException extends DeviceErrorException {
    private static final long serialVersionUID = 1L;

    private SCDSignature signature;

    public SCDCaptureException(String message, SCDSignature signature) {
        super(message);
        this.signature = signature;
    }

    public SCDSignature getSignature() {
        return signature;
    }
}
