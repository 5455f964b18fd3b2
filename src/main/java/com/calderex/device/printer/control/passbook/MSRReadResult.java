package com.calderex.device.printer.control.passbook;

import com.calderex.device.DeviceResult;

/**
 * The data read from the magnetic stripe of a passbook.
 */
public class MSRReadResult implements DeviceResult {
    private static final long serialVersionUID = 1L;

    private String data;

    public MSRReadResult(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
