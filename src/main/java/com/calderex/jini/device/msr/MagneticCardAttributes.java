package com.calderex.jini.device.msr;

import com.calderex.device.msr.TrackIdentification;
import com.calderex.jini.device.DeviceAttributes;

/**
 * The state of a card reader: the tracks it reads and writes.
 */
public interface MagneticCardAttributes extends DeviceAttributes {
    TrackIdentification[] getReadHeads();

    TrackIdentification[] getWriteHeads();
}
