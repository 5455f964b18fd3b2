/*
 * Pairs a captured signature with its commit flag; both are set once by the constructor and only
 * read afterwards.
 */
package com.calderex.device.scd;

import com.calderex.device.DeviceResult;
import com.calderex.device.scd.data.SCDSignature;

/**
 * A captured signature and whether the signer committed it.
 */
public class SCDCaptureResult implements DeviceResult {
    private static final long serialVersionUID = 1L;

    /**
     * The captured points; getStringRepresentation turns them into text that SCDSignatureFactory
     * reads back.
     */
    private SCDSignature signature;
    private boolean committed;

    public SCDCaptureResult(SCDSignature signature, boolean committed) {
        this.signature = signature;
        this.committed = committed;
    }

    public SCDSignature getSignature() {
        return signature;
    }

    public boolean isCommitted() {
        return committed;
    }
}
