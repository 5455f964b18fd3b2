/*
 * One captured signature point with its pad coordinates and a position marker, fixed once built.
 */
package com.calderex.device.scd.data;

import java.io.Serializable;

/**
 * A point of a captured signature. Position 1 starts a stroke.
 */
public class SCDPoint implements Serializable {
    private static final long serialVersionUID = 1L;

    private int x;
    private int y;
    /**
     * 1 marks the first point of a stroke; SCDSignature writes this as the third comma-separated
     * value.
     */
    private int position;

    public SCDPoint(int x, int y, int position) {
        this.x = x;
        this.y = y;
        this.position = position;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getPosition() {
        return position;
    }
}
