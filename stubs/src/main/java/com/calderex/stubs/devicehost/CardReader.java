/*
 * Stands in for a magnetic stripe card reader with its Jini service: a read answers,
 * after the time a card takes to be swiped, with the track data of the device host's settings.
 */
package com.calderex.stubs.devicehost;

import com.calderex.device.DeviceErrorException;
import com.calderex.device.DeviceResult;
import com.calderex.device.msr.MSRReadException;
import com.calderex.device.msr.MSRReadResult;
import com.calderex.device.msr.TrackIdentification;
import com.calderex.jini.device.DeviceAttributes;
import com.calderex.jini.device.msr.MagneticCardAttributes;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

/**
 * A simulated card reader that reads the tracks ISO1, ISO2 and ISO3.
 */
class CardReader extends SimDevice {
    private static final long serialVersionUID = 1L;

    static final TrackIdentification[] HEADS = { new TrackIdentification("ISO1"), new TrackIdentification("ISO2"),
        new TrackIdentification("ISO3") };

    /** The time a card takes to be swiped, in ms: a read answers only then, as a real reader does. */
    static final long SWIPE = 1000;

    /** The data of each track of the card, or null. */
    private String[] trackData;

    CardReader(String name, String[] trackData) throws RemoteException {
        super(name);
        this.trackData = trackData;
    }

    public DeviceAttributes getAttributes() {
        return new Attributes(isClaimed());
    }

    DeviceResult perform(Command command) throws DeviceErrorException {
        if (!command.name.equals("read")) {
            throw new DeviceErrorException("unknown command " + command.name);
        }
        try {
            Thread.sleep(SWIPE);
        }
        catch (InterruptedException e) {
            throw new DeviceErrorException("interrupted");
        }
        List tracks = new ArrayList();
        List records = new ArrayList();
        for (int i = 0; i < HEADS.length; i++) {
            if (trackData[i] != null) {
                tracks.add(HEADS[i]);
                records.add(trackData[i].getBytes());
            }
        }
        TrackIdentification[] readTracks = (TrackIdentification[]) tracks.toArray(new TrackIdentification[0]);
        byte[][] dataRecords = (byte[][]) records.toArray(new byte[0][]);
        if (readTracks.length == 0) {
            throw new MSRReadException("the card has no data", readTracks, dataRecords);
        }
        return new MSRReadResult(readTracks, dataRecords);
    }

    static class Attributes implements MagneticCardAttributes {
        private static final long serialVersionUID = 1L;

        private boolean claimed;

        Attributes(boolean claimed) {
            this.claimed = claimed;
        }

        public boolean isClaimed() {
            return claimed;
        }

        public TrackIdentification[] getReadHeads() {
            return HEADS;
        }

        public TrackIdentification[] getWriteHeads() {
            return new TrackIdentification[0];
        }
    }
}
