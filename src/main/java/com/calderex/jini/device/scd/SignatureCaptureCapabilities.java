/*
 * Immutable value handed out by the signature pad service: the constructor sets all four ints and
 * the getters only return them, so a received copy cannot be changed.
 */
package com.calderex.jini.device.scd;

import java.io.Serializable;

/**
 * The coordinate ranges and resolutions (points per inch) of a signature pad.
 */
public class SignatureCaptureCapabilities implements Serializable {
    private static final long serialVersionUID = 1L;

    private int xCoordinates;
    private int yCoordinates;
    private int horizontalResolution;
    private int verticalResolution;

    /**
     * Stores the values as given; nothing checks that they are positive or non-zero.
     */
    public SignatureCaptureCapabilities(int xCoordinates, int yCoordinates, int horizontalResolution,
        int verticalResolution) {
        this.xCoordinates = xCoordinates;
        this.yCoordinates = yCoordinates;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;
    }

    public int getXCoordinates() {
        return xCoordinates;
    }

    public int getYCoordinates() {
        return yCoordinates;
    }

    public int getHorizontalResolution() {
        return horizontalResolution;
    }

    public int getVerticalResolution() {
        return verticalResolution;
    }
}
