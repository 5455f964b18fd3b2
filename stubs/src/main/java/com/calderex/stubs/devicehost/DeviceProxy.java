/*
 * Stands in for the service proxy of a Jini device service: what a client gets from
 * the lookup service for a device of the device host, with the session, request, job
 * and lease objects it hands out.
 */
package com.calderex.stubs.devicehost;

import com.calderex.device.DeviceCommand;
import com.calderex.device.DeviceErrorException;
import com.calderex.device.DeviceResult;
import com.calderex.jini.device.DeviceAttributes;
import com.calderex.jini.device.DeviceJob;
import com.calderex.jini.device.DeviceJobException;
import com.calderex.jini.device.DeviceRequest;
import com.calderex.jini.device.DeviceRequestException;
import com.calderex.jini.device.DeviceService;
import com.calderex.jini.device.DeviceServiceException;
import com.calderex.jini.device.DeviceSession;
import com.calderex.jini.device.DeviceSessionException;

import java.io.Serializable;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;

import net.jini.admin.Administrable;
import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.Lease;
import net.jini.core.lease.LeaseMap;
import net.jini.core.lease.UnknownLeaseException;

/**
 * The proxy of a simulated device: local methods are answered here, the others
 * are sent to the device.
 */
public class DeviceProxy implements DeviceService, Administrable, Serializable {
    private static final long serialVersionUID = 1L;

    final Backend backend;

    DeviceProxy(Backend backend) {
        this.backend = backend;
    }

    public DeviceSession createSession() throws RemoteException {
        return backend.createSession();
    }

    public DeviceRequest createRequest(DeviceSession session, DeviceCommand command)
        throws DeviceSessionException, DeviceServiceException, RemoteException {
        if (!(session instanceof Session) || !backend.equals(((Session) session).backend)) {
            throw new DeviceSessionException("not a session of this device");
        }
        return backend.createRequest(((Session) session).id, command);
    }

    public DeviceAttributes getDeviceAttributes() throws RemoteException {
        return backend.getAttributes();
    }

    public EventRegistration addAttributeListener(String[] attributeNames, RemoteEventListener listener,
        MarshalledObject handback, long leaseDuration) throws RemoteException {
        return backend.addAttributeListener(attributeNames, listener, handback, leaseDuration);
    }

    public Object getAdmin() throws RemoteException {
        return backend.getAdmin();
    }

    public boolean equals(Object o) {
        return o instanceof DeviceProxy && backend.equals(((DeviceProxy) o).backend);
    }

    public int hashCode() {
        return backend.hashCode();
    }

    /**
     * A session with a device.
     */
    static class Session implements DeviceSession, Serializable {
        private static final long serialVersionUID = 1L;

        final Backend backend;

        final long id;

        Session(Backend backend, long id) {
            this.backend = backend;
            this.id = id;
        }

        public boolean claim(long timeout) throws DeviceSessionException, RemoteException {
            return backend.claim(id, timeout);
        }

        public void release() throws DeviceSessionException, RemoteException {
            backend.release(id);
        }

        public boolean equals(Object o) {
            return o instanceof Session && id == ((Session) o).id && backend.equals(((Session) o).backend);
        }

        public int hashCode() {
            return (int) id;
        }
    }

    /**
     * A command of a session.
     */
    static class Request implements DeviceRequest, Serializable {
        private static final long serialVersionUID = 1L;

        final Backend backend;

        final long id;

        Request(Backend backend, long id) {
            this.backend = backend;
            this.id = id;
        }

        public JobAndLease execute(long leaseDuration)
            throws DeviceSessionException, DeviceRequestException, RemoteException {
            return backend.execute(id, leaseDuration);
        }

        public EventRegistration addEventListener(RemoteEventListener listener, MarshalledObject handback,
            long leaseDuration) throws RemoteException {
            return backend.addEventListener(id, listener, handback, leaseDuration);
        }
    }

    /**
     * A command being executed.
     */
    static class Job implements DeviceJob, Serializable {
        private static final long serialVersionUID = 1L;

        final Backend backend;

        final long id;

        Job(Backend backend, long id) {
            this.backend = backend;
            this.id = id;
        }

        public DeviceResult getResult() throws DeviceErrorException, DeviceJobException, RemoteException {
            return backend.getResult(id);
        }

        public void cancel() throws DeviceJobException, RemoteException {
            backend.cancel(id);
        }
    }

    /**
     * The lease of a job or of a listener registration.
     */
    static class SimLease implements Lease, Serializable {
        private static final long serialVersionUID = 1L;

        final Backend backend;

        final long id;

        private long expiration;

        private int serialFormat = Lease.DURATION;

        SimLease(Backend backend, long id, long expiration) {
            this.backend = backend;
            this.id = id;
            this.expiration = expiration;
        }

        public long getExpiration() {
            return expiration;
        }

        public void cancel() throws UnknownLeaseException, RemoteException {
            backend.cancelLease(id);
        }

        public void renew(long duration) throws UnknownLeaseException, RemoteException {
            expiration = backend.renewLease(id, duration);
        }

        /**
         * The Jini Lease contract has this format decide whether the expiration is serialized as a
         * duration or as an absolute time; this stub only stores it, and default serialization
         * writes the expiration field as it stands.
         */
        public void setSerialFormat(int format) {
            serialFormat = format;
        }

        public int getSerialFormat() {
            return serialFormat;
        }

        /**
         * The Jini Lease contract has this return a map through which leases are renewed or
         * cancelled together; this stub throws instead, and canBatch below answers false for every
         * lease.
         */
        public LeaseMap createLeaseMap(long duration) {
            throw new UnsupportedOperationException("leases of the device host are renewed one by one");
        }

        public boolean canBatch(Lease lease) {
            return false;
        }
    }
}
