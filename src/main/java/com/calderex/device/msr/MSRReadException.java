package com.calderex.device.msr;

import com.calderex.device.DeviceErrorException;

/**
 * A failed read of a magnetic stripe; carries the tracks that could be read.
 */
public class MSRReadException extends DeviceErrorException {
    private static final long serialVersionUID = 1L;

    private TrackIdentification[] tracks;
    private byte[][] dataRecords;

    public MSRReadException(String message, TrackIdentification[] tracks, byte[][] dataRecords) {
        super(message);
        this.tracks = tracks;
        this.dataRecords = dataRecords;
    }

    public TrackIdentification[] getTracks() {
        return tracks;
    }

    public byte[][] getDataRecords() {
        return dataRecords;
    }
}
