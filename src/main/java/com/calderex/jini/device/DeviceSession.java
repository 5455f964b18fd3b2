package com.calderex.jini.device;

import java.rmi.RemoteException;

/**
 * A session of a client with a device. Two sessions are equal if they are the
 * same session of the same device.
 */
public interface DeviceSession {
    /**
     * Claims the device for this session, waiting at most the given
     * milliseconds for another session to release it.
     *
     * @return whether the device is claimed by this session
     */
    boolean claim(long timeout) throws DeviceSessionException, RemoteException;

    /**
     * Releases the device if this session claimed it.
     */
    void release() throws DeviceSessionException, RemoteException;
}
