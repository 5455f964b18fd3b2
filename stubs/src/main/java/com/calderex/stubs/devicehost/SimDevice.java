/*
 * Stands in for the remote side of a Jini device service: sessions and their claim,
 * requests, jobs executed one at a time, job and attribute events, and leases, common
 * to the devices the device host simulates.
 */
package com.calderex.stubs.devicehost;

import com.calderex.device.DeviceCommand;
import com.calderex.device.DeviceErrorException;
import com.calderex.device.DeviceResponse;
import com.calderex.device.DeviceResult;
import com.calderex.jini.device.DeviceClaimedException;
import com.calderex.jini.device.DeviceJobCancelledEvent;
import com.calderex.jini.device.DeviceJobException;
import com.calderex.jini.device.DeviceJobFinishedEvent;
import com.calderex.jini.device.DeviceRequest;
import com.calderex.jini.device.DeviceRequestException;
import com.calderex.jini.device.DeviceServiceException;
import com.calderex.jini.device.DeviceSession;
import com.calderex.jini.device.DeviceSessionException;

import java.io.IOException;
import java.rmi.MarshalledObject;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.jini.core.event.EventRegistration;
import net.jini.core.event.RemoteEvent;
import net.jini.core.event.RemoteEventListener;
import net.jini.core.lease.Lease;
import net.jini.core.lease.UnknownLeaseException;

/**
 * A simulated device. Subclasses execute the commands and tell their attributes.
 */
abstract class SimDevice extends UnicastRemoteObject implements Backend {
    /** The name of the device, for the log. */
    final String name;

    /** The stub of this device, which the proxies hold. */
    final Backend stub;

    private long nextId = 1;

    private Set sessions = new HashSet();

    /** The session that claimed the device, or null. */
    private Long claimedBy;

    private Map requests = new HashMap();

    private Map jobs = new HashMap();

    /** The listener registrations by id. */
    private Map registrations = new HashMap();

    private List attributeRegistrations = new ArrayList();

    /** Held while a command is executed: one at a time. */
    private Object busy = new Object();

    SimDevice(String name) throws RemoteException {
        this.name = name;
        stub = (Backend) toStub(this);
    }

    /**
     * Executes a command.
     *
     * @exception DeviceErrorException the error of the device
     */
    abstract DeviceResult perform(Command command) throws DeviceErrorException;

    synchronized boolean isClaimed() {
        return claimedBy != null;
    }

    public synchronized DeviceSession createSession() {
        Long id = new Long(nextId++);
        sessions.add(id);
        return new DeviceProxy.Session(stub, id.longValue());
    }

    public boolean claim(long session, long timeout) throws DeviceSessionException {
        synchronized (this) {
            checkSession(session);
            long end = System.currentTimeMillis() + timeout;
            while (claimedBy != null && claimedBy.longValue() != session && System.currentTimeMillis() < end) {
                try {
                    wait(end - System.currentTimeMillis());
                }
                catch (InterruptedException e) {
                    break;
                }
            }
            if (claimedBy != null) {
                return claimedBy.longValue() == session;
            }
            claimedBy = new Long(session);
        }
        attributesChanged("claimed");
        return true;
    }

    public void release(long session) throws DeviceSessionException {
        synchronized (this) {
            checkSession(session);
            if (claimedBy == null || claimedBy.longValue() != session) {
                return;
            }
            claimedBy = null;
            notifyAll();
        }
        attributesChanged("claimed");
    }

    public synchronized DeviceRequest createRequest(long session, DeviceCommand command)
        throws DeviceSessionException, DeviceServiceException {
        checkSession(session);
        if (!(command instanceof Command)) {
            throw new DeviceServiceException("not a command of this device");
        }
        Long id = new Long(nextId++);
        requests.put(id, new RequestRecord(id.longValue(), session, (Command) command));
        return new DeviceProxy.Request(stub, id.longValue());
    }

    public DeviceRequest.JobAndLease execute(long request, long leaseDuration)
        throws DeviceSessionException, DeviceRequestException {
        final JobRecord job;
        synchronized (this) {
            RequestRecord record = (RequestRecord) requests.get(new Long(request));
            if (record == null) {
                throw new DeviceRequestException("unknown request", new DeviceProxy.Request(stub, request));
            }
            checkSession(record.session);
            if (claimedBy != null && claimedBy.longValue() != record.session) {
                throw new DeviceClaimedException(name + " is claimed by another session", new DeviceProxy.Request(stub, request));
            }
            job = new JobRecord(nextId++, record);
            jobs.put(new Long(job.id), job);
        }
        new Thread(name + " job " + job.id) {
            public void run() {
                job.run();
            }
        }.start();
        return new DeviceRequest.JobAndLease(new DeviceProxy.Job(stub, job.id), new DeviceProxy.SimLease(stub,
            job.id, expiration(leaseDuration)));
    }

    public synchronized EventRegistration addEventListener(long request, RemoteEventListener listener,
        MarshalledObject handback, long leaseDuration) throws RemoteException {
        RequestRecord record = (RequestRecord) requests.get(new Long(request));
        if (record == null) {
            throw new RemoteException("unknown request");
        }
        Registration registration = new Registration(nextId++, listener, handback, null);
        record.registrations.add(registration);
        registrations.put(new Long(registration.id), registration);
        return new EventRegistration(registration.id, new DeviceProxy.Request(stub, request),
            new DeviceProxy.SimLease(stub, registration.id, expiration(leaseDuration)), 0);
    }

    public synchronized DeviceResult getResult(long job) throws DeviceErrorException, DeviceJobException {
        JobRecord record = (JobRecord) jobs.get(new Long(job));
        if (record == null) {
            throw new DeviceJobException("unknown job");
        }
        while (!record.done) {
            try {
                wait();
            }
            catch (InterruptedException e) {
                throw new DeviceJobException("interrupted");
            }
        }
        jobs.remove(new Long(job));
        if (record.cancelled) {
            throw new DeviceJobException("the job has been cancelled");
        }
        if (record.error != null) {
            throw record.error;
        }
        return record.result;
    }

    public void cancel(long job) throws DeviceJobException {
        JobRecord record;
        synchronized (this) {
            record = (JobRecord) jobs.get(new Long(job));
            if (record == null) {
                throw new DeviceJobException("unknown job");
            }
            if (record.started) {
                throw new DeviceJobException("the job is running or finished");
            }
            record.cancelled = true;
        }
        record.send(false);
    }

    public EventRegistration addAttributeListener(String[] attributeNames, RemoteEventListener listener,
        MarshalledObject handback, long leaseDuration) {
        synchronized (this) {
            Registration registration = new Registration(nextId++, listener, handback, attributeNames);
            attributeRegistrations.add(registration);
            registrations.put(new Long(registration.id), registration);
            return new EventRegistration(registration.id, stub, new DeviceProxy.SimLease(stub, registration.id,
                expiration(leaseDuration)), 0);
        }
    }

    /**
     * The Jini lease contract ends the leased resource once its expiration passes without renewal,
     * but this stub only checks that the id is known and hands back a fresh expiration; it never
     * records or enforces one. Jobs and registrations therefore last until cancelLease, getResult
     * or a failed event delivery removes them.
     */
    public synchronized long renewLease(long id, long duration) throws UnknownLeaseException {
        if (!jobs.containsKey(new Long(id)) && !registrations.containsKey(new Long(id))) {
            throw new UnknownLeaseException();
        }
        return expiration(duration);
    }

    public synchronized void cancelLease(long id) throws UnknownLeaseException {
        Object registration = registrations.remove(new Long(id));
        if (registration != null) {
            attributeRegistrations.remove(registration);
            for (java.util.Iterator it = requests.values().iterator(); it.hasNext();) {
                ((RequestRecord) it.next()).registrations.remove(registration);
            }
        }
        else if (jobs.remove(new Long(id)) == null) {
            throw new UnknownLeaseException();
        }
    }

    public Object getAdmin() {
        return stub;
    }

    /**
     * Tells the listeners of the attribute that it changed.
     */
    void attributesChanged(String attributeName) {
        Object[] current;
        synchronized (this) {
            current = attributeRegistrations.toArray();
        }
        for (int i = 0; i < current.length; i++) {
            Registration registration = (Registration) current[i];
            if (Arrays.asList(registration.attributeNames).contains(attributeName)) {
                registration.send(new RemoteEvent(stub, registration.id, registration.nextSeqNum(),
                    registration.handback));
            }
        }
    }

    private void checkSession(long session) throws DeviceSessionException {
        if (!sessions.contains(new Long(session))) {
            throw new DeviceSessionException("unknown session");
        }
    }

    private static long expiration(long duration) {
        long now = System.currentTimeMillis();
        return (duration == Lease.ANY || duration > Lease.FOREVER - now) ? Lease.FOREVER : now + duration;
    }

    private final class RequestRecord {
        final long id;

        final long session;

        final Command command;

        final List registrations = new ArrayList();

        RequestRecord(long id, long session, Command command) {
            this.id = id;
            this.session = session;
            this.command = command;
        }
    }

    private final class JobRecord {
        final long id;

        final RequestRecord request;

        boolean started;

        boolean cancelled;

        boolean done;

        DeviceResult result;

        DeviceErrorException error;

        JobRecord(long id, RequestRecord request) {
            this.id = id;
            this.request = request;
        }

        void run() {
            synchronized (busy) {
                synchronized (SimDevice.this) {
                    started = !cancelled;
                }
                if (started) {
                    try {
                        result = perform(request.command);
                    }
                    catch (DeviceErrorException e) {
                        error = e;
                    }
                    catch (RuntimeException e) {
                        error = new DeviceErrorException(e.toString());
                    }
                    System.out.println(name + ": " + request.command
                        + (error != null ? " failed: " + error.getMessage() : " done"));
                }
            }
            synchronized (SimDevice.this) {
                done = true;
                requests.remove(new Long(request.id));
                SimDevice.this.notifyAll();
            }
            if (started) {
                send(true);
            }
        }

        /**
         * Tells the listeners of the request that the job finished or was cancelled.
         */
        void send(boolean finished) {
            Object[] current;
            synchronized (SimDevice.this) {
                current = request.registrations.toArray();
            }
            for (int i = 0; i < current.length; i++) {
                Registration registration = (Registration) current[i];
                DeviceProxy.Request source = new DeviceProxy.Request(stub, request.id);
                try {
                    registration.send(finished
                        ? (RemoteEvent) new DeviceJobFinishedEvent(source, registration.id,
                            registration.nextSeqNum(), registration.handback,
                            new MarshalledObject(new DeviceResponse(error, result)))
                        : new DeviceJobCancelledEvent(source, registration.id, registration.nextSeqNum(),
                            registration.handback));
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private final class Registration {
        final long id;

        final RemoteEventListener listener;

        final MarshalledObject handback;

        final String[] attributeNames;

        private long seqNum;

        Registration(long id, RemoteEventListener listener, MarshalledObject handback, String[] attributeNames) {
            this.id = id;
            this.listener = listener;
            this.handback = handback;
            this.attributeNames = attributeNames;
        }

        synchronized long nextSeqNum() {
            return ++seqNum;
        }

        /**
         * Sends an event on its own thread; a listener that cannot be reached is dropped.
         */
        void send(final RemoteEvent event) {
            new Thread(name + " event") {
                public void run() {
                    try {
                        listener.notify(event);
                    }
                    catch (Exception e) {
                        try {
                            cancelLease(id);
                        }
                        catch (UnknownLeaseException ex) {
                        }
                    }
                }
            }.start();
        }
    }
}
