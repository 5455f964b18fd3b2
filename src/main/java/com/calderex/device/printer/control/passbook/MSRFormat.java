package com.calderex.device.printer.control.passbook;

import java.io.Serializable;

/**
 * The format of the magnetic stripe of a passbook, named by the printer.
 */
public class MSRFormat implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public MSRFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
