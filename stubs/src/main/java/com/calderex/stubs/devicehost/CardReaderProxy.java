/*
 * Stands in for the service proxy of a Jini magnetic card reader service, as
 * registered by the device host.
 */
package com.calderex.stubs.devicehost;

import com.calderex.device.DeviceCommand;
import com.calderex.jini.device.msr.MagneticCardAttributes;
import com.calderex.jini.device.msr.MagneticCardService;

import java.rmi.RemoteException;

/**
 * The proxy of a simulated card reader.
 */
public class CardReaderProxy extends DeviceProxy implements MagneticCardService {
    private static final long serialVersionUID = 1L;

    CardReaderProxy(CardReader reader) {
        super(reader.stub);
    }

    public MagneticCardAttributes getMagneticCardAttributes() throws RemoteException {
        return (MagneticCardAttributes) backend.getAttributes();
    }

    public DeviceCommand createReadCommand() {
        return new Command("read", new Object[0]);
    }
}
