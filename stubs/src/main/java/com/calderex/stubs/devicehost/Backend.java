/*
 * Stands in for the remote side of the Jini device services (cash dispenser, card
 * reader, signature pad, passbook printer) that the device host simulates: what the
 * service proxies call on their device.
 */
package com.calderex.stubs.devicehost;

import com.calderex.device.DeviceCommand;
import com.calderex.device.DeviceErrorException;
import com.calderex.device.DeviceResult;
import com.calderex.jini.device.DeviceAttributes;
import com.calderex.jini.device.DeviceJobException;
import com.calderex.jini.device.DeviceRequest;
import com.calderex.jini.device.DeviceRequestException;
import com.calderex.jini.device.DeviceServiceException;
import com.calderex.jini.device.DeviceSession;
import com.calderex.jini.device.DeviceSessionException;

import java.rmi.MarshalledObject;
import java.rmi.Remote;
import java.rmi.RemoteException;

import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.UnknownLeaseException;

/**
 * The remote interface of a simulated device. Sessions, requests and jobs are
 * known by their ids.
 */
public interface Backend extends Remote {
    DeviceSession createSession() throws RemoteException;

    boolean claim(long session, long timeout) throws DeviceSessionException, RemoteException;

    void release(long session) throws DeviceSessionException, RemoteException;

    DeviceRequest createRequest(long session, DeviceCommand command)
        throws DeviceSessionException, DeviceServiceException, RemoteException;

    DeviceRequest.JobAndLease execute(long request, long leaseDuration)
        throws DeviceSessionException, DeviceRequestException, RemoteException;

    EventRegistration addEventListener(long request, RemoteEventListener listener, MarshalledObject handback,
        long leaseDuration) throws RemoteException;

    DeviceResult getResult(long job) throws DeviceErrorException, DeviceJobException, RemoteException;

    void cancel(long job) throws DeviceJobException, RemoteException;

    DeviceAttributes getAttributes() throws RemoteException;

    EventRegistration addAttributeListener(String[] attributeNames, RemoteEventListener listener,
        MarshalledObject handback, long leaseDuration) throws RemoteException;

    /**
     * Renews a lease of a job or a listener; returns the new expiration.
     */
    long renewLease(long id, long duration) throws UnknownLeaseException, RemoteException;

    void cancelLease(long id) throws UnknownLeaseException, RemoteException;

    /**
     * Returns the administration object of the device (the device itself).
     */
    Object getAdmin() throws RemoteException;
}
