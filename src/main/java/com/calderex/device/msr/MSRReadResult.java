package com.calderex.device.msr;

import com.calderex.device.DeviceResult;

/**
 * The tracks read from a magnetic stripe; the data record of each track stands
 * at the same index as the track.
 */
public class MSRReadResult implements DeviceResult {
    private static final long serialVersionUID = 1L;

    private TrackIdentification[] tracks;
    private byte[][] dataRecords;

    public MSRReadResult(TrackIdentification[] tracks, byte[][] dataRecords) {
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
