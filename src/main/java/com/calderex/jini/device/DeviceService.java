package com.calderex.jini.device;

import com.calderex.device.DeviceCommand;

import java.rmi.MarshalledObject;
import java.rmi.RemoteException;

import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;

/**
 * A device found through Jini. A client opens a session, claims the device
 * through it if it needs it alone, and sends commands as requests.
 */
public interface DeviceService {
    /**
     * Opens a new session with the device.
     */
    DeviceSession createSession() throws RemoteException;

    /**
     * Creates a request that executes the command within the session.
     */
    DeviceRequest createRequest(DeviceSession session, DeviceCommand command)
        throws DeviceSessionException, DeviceServiceException, RemoteException;

    /**
     * Returns the current attributes of the device.
     */
    DeviceAttributes getDeviceAttributes() throws RemoteException;

    /**
     * Registers a listener that is notified whenever one of the named
     * attributes (the bean properties of the device's attributes) changes.
     */
    EventRegistration addAttributeListener(String[] attributeNames, RemoteEventListener listener,
        MarshalledObject handback, long leaseDuration) throws RemoteException;
}
