package com.calderex.jini.device.msr;

import com.calderex.device.DeviceCommand;
import com.calderex.jini.device.DeviceService;

import java.rmi.RemoteException;

/**
 * A magnetic stripe card reader.
 */
public interface MagneticCardService extends DeviceService {
    MagneticCardAttributes getMagneticCardAttributes() throws RemoteException;

    /**
     * Creates a command that waits for a card and reads its tracks.
     */
    DeviceCommand createReadCommand();
}
