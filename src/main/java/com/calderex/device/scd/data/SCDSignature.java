package com.calderex.device.scd.data;

import java.io.Serializable;

/**
 * A captured signature: its points in the order they were drawn.
 */
public class SCDSignature implements Serializable {
    private static final long serialVersionUID = 1L;

    private SCDPoint[] points;

    public SCDSignature(SCDPoint[] points) {
        this.points = points;
    }

    public SCDPoint[] getSCDPoints() {
        return points;
    }

    /**
     * Returns the points as text, "x,y,position" separated by ";", which
     * {@link SCDSignatureFactory#createSCDSignature(String)} reads back.
     */
    public String getStringRepresentation() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < points.length; i++) {
            if (i > 0) {
                buffer.append(';');
            }
            buffer.append(points[i].getX()).append(',').append(points[i].getY()).append(',').append(points[i].getPosition());
        }
        return buffer.toString();
    }
}
