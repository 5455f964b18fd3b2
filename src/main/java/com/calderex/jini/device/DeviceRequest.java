package com.calderex.jini.device;

import java.io.Serializable;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;

import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.Lease;

/**
 * A command of a session, ready to be executed by the device.
 */
public interface DeviceRequest {
    /**
     * Starts the job that executes the command.
     *
     * @param leaseDuration the wanted duration of the job's lease, or <code>Lease.ANY</code>
     */
    JobAndLease execute(long leaseDuration) throws DeviceSessionException, DeviceRequestException, RemoteException;

    /**
     * Registers a listener for the events of the job of this request.
     */
    EventRegistration addEventListener(RemoteEventListener listener, MarshalledObject handback, long leaseDuration)
        throws RemoteException;

    /**
     * A started job and the lease that keeps it.
     */
    public static class JobAndLease implements Serializable {
        private static final long serialVersionUID = 1L;

        public DeviceJob job;
        public Lease lease;

        public JobAndLease(DeviceJob job, Lease lease) {
            this.job = job;
            this.lease = lease;
        }
    }
}
