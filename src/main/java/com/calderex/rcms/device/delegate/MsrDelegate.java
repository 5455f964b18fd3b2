/*
 * Wraps the magnetic stripe reader that the CashDeviceManager assigns, and offers claim, release,
 * attribute lookup, a blocking read and cancel. Claim, release and attribute calls are Runnable
 * jobs handed to processRemoteCallJob; each job stores its result or exception, and processed()
 * then returns or rethrows it. A read puts a RequestInfo into currentRequestInfo under monitor,
 * and submitAndWait then registers a job listener, submits the request and waits until that
 * listener stores a response or the request is cleared. cancel clears currentRequestInfo, wakes
 * the waiter and cancels the remote job on a background thread. A RemoteException marks the item
 * stale and surfaces as ConnectionLostException.
 */
package com.calderex.rcms.device.delegate;

import com.calderex.device.DeviceCommand;
import com.calderex.device.DeviceErrorException;
import com.calderex.device.DeviceException;
import com.calderex.device.DeviceResponse;
import com.calderex.device.NoHardwareException;
import com.calderex.device.msr.MSRReadException;
import com.calderex.device.msr.MSRReadResult;
import com.calderex.device.msr.TrackIdentification;
import com.calderex.jini.device.DeviceJob;
import com.calderex.jini.device.DeviceJobCancelledEvent;
import com.calderex.jini.device.DeviceJobChangedEvent;
import com.calderex.jini.device.DeviceJobFinishedEvent;
import com.calderex.jini.device.DeviceRequest;
import com.calderex.jini.device.DeviceSession;
import com.calderex.jini.device.DeviceSessionException;
import com.calderex.jini.device.msr.MagneticCardAttributes;
import com.calderex.jini.device.msr.MagneticCardService;
import com.calderex.rcms.cash.device.discovery.AssignedCardDeviceItem;
import com.calderex.rcms.cash.device.discovery.AssignedDeviceItem;
import com.calderex.rcms.cash.device.discovery.CashDeviceManager;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerEvent;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerListener;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ResourceBundle;

import net.jini.core.lease.Lease;

/**
 * Delegate for the magnetic stripe reader assigned by the cash device manager.
 * Only one read command can be active at a time.
 */
public class MsrDelegate extends DeviceDelegate {

    /**
     * Claims the item's session inside run, passing 0 as it stands, and keeps the boolean result
     * or the thrown exception so that processed() can hand either back to the caller after
     * processRemoteCallJob returns.
     */
    protected class ClaimJob implements Runnable {

        private boolean result;

        private RemoteException remoteEx;

        private DeviceSessionException sessionEx;

        private AssignedCardDeviceItem item;

        protected ClaimJob(AssignedCardDeviceItem item) {
            this.item = item;
        }

        /**
         * A captured RemoteException is rethrown before a DeviceSessionException; the claim result
         * is returned only when neither was stored, and it stays false if run never set it.
         */
        protected boolean processed() throws RemoteException, DeviceSessionException {
            if (remoteEx != null) {
                throw remoteEx;
            }
            if (sessionEx != null) {
                throw sessionEx;
            }
            return result;
        }

        public void run() {
            try {
                result = item.getSession().claim(0);
            }
            catch (RemoteException ex) {
                remoteEx = ex;
            }
            catch (DeviceSessionException ex) {
                sessionEx = ex;
            }
        }
    }

    /**
     * Releases the item's session in run and keeps any exception for processed(), which has no
     * result and returns quietly when nothing was captured.
     */
    protected class ReleaseJob implements Runnable {

        private RemoteException remoteEx;

        private DeviceSessionException sessionEx;

        private AssignedCardDeviceItem item;

        protected ReleaseJob(AssignedCardDeviceItem item) {
            this.item = item;
        }

        protected void processed() throws RemoteException, DeviceSessionException {
            if (remoteEx != null) {
                throw remoteEx;
            }
            if (sessionEx != null) {
                throw sessionEx;
            }
        }

        public void run() {
            // With no session there is nothing to release, so run records no exception and
            // processed() succeeds.
            if (item.getSession() != null) {
                try {
                    item.getSession().release();
                }
                catch (RemoteException ex) {
                    remoteEx = ex;
                }
                catch (DeviceSessionException ex) {
                    sessionEx = ex;
                }
            }
        }
    }

    /**
     * Fetches the attributes from the item's card service in run; only RemoteException is
     * captured, and processed() returns null if no attributes were stored.
     */
    protected class GetMsrAttributesJob implements Runnable {
        private MagneticCardAttributes attributes;

        private RemoteException remoteEx;

        private AssignedCardDeviceItem item;

        protected GetMsrAttributesJob(AssignedCardDeviceItem item) {
            this.item = item;
        }

        protected MagneticCardAttributes processed() throws RemoteException {
            if (remoteEx != null) {
                throw remoteEx;
            }
            return attributes;
        }

        public void run() {
            try {
                attributes = item.getCardService().getMagneticCardAttributes();
            }
            catch (RemoteException ex) {
                remoteEx = ex;
            }
        }
    }

    /**
     * Holds the outcome of read(); the enclosing class fills the private fields directly, and
     * errorMessage is set only when a read error still delivered some tracks.
     */
    public static class ReadResult {
        private TrackIdentification[] tracks;

        private byte[][] dataRecords;

        private String errorMessage;

        public TrackIdentification[] getTracks() {
            return tracks;
        }

        public byte[][] getDataRecords() {
            return dataRecords;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    public static class ReadSecureResult extends ReadResult {
        private byte[] checkResult;

        public byte[] getCheckResult() {
            return checkResult;
        }
    }

    /**
     * Per-read state shared between the reading thread, the job listener and cancel(): the
     * submitted job, then either the response or the exception raised while decoding it. Code
     * compares its identity with currentRequestInfo to tell whether this read is still active.
     */
    protected class RequestInfo {

        private DeviceResponse deviceResponse;

        private Exception unmarshalResponseException;

        private DeviceJob job;

        protected RequestInfo() {
        }

        public void setDeviceJob(DeviceJob job) {
            this.job = job;
        }

        public DeviceJob getDeviceJob() {
            return job;
        }

        public void setDeviceResponse(DeviceResponse response) {
            deviceResponse = response;
        }

        public DeviceResponse getDeviceResponse() {
            return deviceResponse;
        }

        public void setUnmarshalResponseException(Exception ex) {
            unmarshalResponseException = ex;
        }

        public Exception getUnmarshalResponseException() {
            return unmarshalResponseException;
        }
    }

    /**
     * First non-null session seen by getMsrItem, kept as the reference for detecting that the
     * device session was replaced.
     */
    private DeviceSession firstSession;

    /**
     * When false, getMsrItem throws ConnectionLostException once the item's session differs from
     * firstSession.
     */
    private boolean sessionChangePossible = true;

    /**
     * Guards currentRequestInfo and carries the wait/notify between the waiting read thread and
     * the listener or cancel().
     */
    private Object monitor = new Object();

    /**
     * The active read, or null; while it is non-null a new read is refused, and once it is null or
     * a different object, any code still holding the old RequestInfo treats that request as
     * abandoned.
     */
    private RequestInfo currentRequestInfo;

    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.device.delegate.Res"); //$NON-NLS-1$

    public MsrDelegate(CashDeviceManager manager) {
        super(manager);
    }

    public MsrDelegate(CashDeviceManager manager, boolean sessionChangePossible) {
        super(manager);
        this.sessionChangePossible = sessionChangePossible;
    }

    /**
     * Compared with DeviceManagerEvent.getDeviceType() in submitAndWait, so only session changes
     * for this delegate's device type interrupt a waiting read.
     */
    protected int getDeviceType() {
        return 2;
    }

    /**
     * Returns the assigned item without checking it, possibly null. Example with
     * sessionChangePossible false: the first call sees session A and stores it, and a later call
     * that sees session B throws ConnectionLostException. An item without a session skips this
     * check.
     */
    protected AssignedCardDeviceItem getMsrItem() throws DeviceDelegateException {
        AssignedCardDeviceItem item = deviceManager.getAssignedCardDevice();
        if (item != null) {
            if (item.getSession() != null) {
                if (firstSession == null) {
                    firstSession = item.getSession();
                }
                else if (!sessionChangePossible && !item.getSession().equals(firstSession)) {
                    throw new ConnectionLostException();
                }
            }
        }
        return item;
    }

    /**
     * Fetches the item with the session check of getMsrItem, then applies checkMsrItem before
     * handing it out.
     */
    protected AssignedCardDeviceItem getAndCheckMsrItem() throws DeviceDelegateException {
        AssignedCardDeviceItem item = getMsrItem();
        checkMsrItem(item);
        return item;
    }

    protected void checkMsrItem(AssignedCardDeviceItem item) throws DeviceDelegateException {
        super.checkItem(item);
    }

    public MagneticCardService getMsrService() throws DeviceDelegateException {
        AssignedCardDeviceItem item = getAndCheckMsrItem();
        return item.getCardService();
    }

    /**
     * A RemoteException can come only from the attribute call, so item is already set when it is
     * marked stale; a DeviceDelegateException from the item check passes through unchanged.
     */
    public MagneticCardAttributes getMsrAttributes() throws DeviceDelegateException {
        AssignedCardDeviceItem item = null;
        try {
            item = getAndCheckMsrItem();
            return getMsrAttributes(item);
        }
        catch (RemoteException ex) {
            deviceManager.setStale(item);
            throw new ConnectionLostException(ex);
        }
    }

    /**
     * Runs the job through processRemoteCallJob, then rethrows any RemoteException the job
     * captured.
     */
    protected MagneticCardAttributes getMsrAttributes(AssignedCardDeviceItem item) throws RemoteException,
            ConnectionLostException {
        GetMsrAttributesJob job = new GetMsrAttributesJob(item);
        processRemoteCallJob(item, job);
        return job.processed();
    }

    /**
     * Each call fetches the attributes remotely again; nothing is cached.
     */
    public TrackIdentification[] getReadHeads() throws DeviceDelegateException {
        return getMsrAttributes().getReadHeads();
    }

    public TrackIdentification[] getWriteHeads() throws DeviceDelegateException {
        return getMsrAttributes().getWriteHeads();
    }

    public boolean isMotoMagneticCard() throws DeviceDelegateException {
        AssignedCardDeviceItem item = getAndCheckMsrItem();
        return item.isMotoMagneticCard();
    }

    public boolean isSecureMagneticCard() throws DeviceDelegateException {
        AssignedCardDeviceItem item = getAndCheckMsrItem();
        return item.isSecureMagneticCard();
    }

    /**
     * Uses the exception's display message when it has one, otherwise the given default.
     */
    private String getErrorMessage(DeviceErrorException ex, String defaultMessage) {
        String msg = defaultMessage;
        if (ex.getDisplayMessage() != null) {
            msg = ex.getDisplayMessage();
        }
        return msg;
    }

    /**
     * A false claim result is reported with the error.deviceClaimed message, a
     * DeviceSessionException becomes an unexpected-error DeviceDelegateException, and a remote
     * failure marks the item stale.
     */
    public void claim() throws DeviceDelegateException {
        AssignedCardDeviceItem item = null;
        try {
            item = getAndCheckMsrItem();
            if (!claim(item)) {
                throw new DeviceDelegateException(res.getString("error.deviceClaimed")); //$NON-NLS-1$
            }
        }
        catch (RemoteException ex) {
            deviceManager.setStale(item);
            throw new ConnectionLostException(ex);
        }
        catch (DeviceSessionException e) {
            throw new DeviceDelegateException(res.getString("error.unexpectedError"), e); //$NON-NLS-1$
        }
    }

    protected boolean claim(AssignedCardDeviceItem item) throws ConnectionLostException, RemoteException,
            DeviceSessionException {
        ClaimJob job = new ClaimJob(item);
        processRemoteCallJob(item, job);
        return job.processed();
    }

    /**
     * Best effort: every exception is swallowed and a RemoteException only marks the item stale.
     * It uses getMsrItem rather than the checked variant, and does nothing when no item is
     * assigned.
     */
    public void release() {
        try {
            AssignedCardDeviceItem item = getMsrItem();
            if (item != null) {
                try {
                    release(item);
                }
                catch (RemoteException ex) {
                    deviceManager.setStale(item);
                }
                catch (DeviceSessionException e) {
                }
            }
        }
        catch (DeviceDelegateException e) {
        }
    }

    protected void release(AssignedCardDeviceItem item) throws RemoteException, DeviceSessionException,
            ConnectionLostException {
        ReleaseJob job = new ReleaseJob(item);
        processRemoteCallJob(item, job);
        job.processed();
    }

    /**
     * Returns a ReadResult, or null when the read was cancelled or replaced while it was in
     * progress.
     */
    public ReadResult read() throws DeviceDelegateException {
        final RequestInfo requestInfo;
        // Checking and setting the slot in one synchronized block keeps two concurrent reads from
        // both proceeding.
        synchronized (monitor) {
            if (currentRequestInfo != null) {
                throw new DeviceDelegateException(res.getString("error.commandActive")); //$NON-NLS-1$
            }
            requestInfo = new RequestInfo();
            currentRequestInfo = requestInfo;
        }
        try {
            AssignedCardDeviceItem item = getAndCheckMsrItem();
            MagneticCardService service = item.getCardService();
            DeviceCommand command = service.createReadCommand();
            submitAndWait(item, command, requestInfo);
        }
        catch (DeviceDelegateException ex) {
            // If this request is still current, the failure belongs to this read, so the slot is
            // freed and the exception rethrown. If cancel() already cleared it, the exception is
            // dropped and null is returned. An interrupt ConnectionLostException also ends up
            // here.
            synchronized (monitor) {
                if (requestInfo == currentRequestInfo) {
                    currentRequestInfo = null;
                    throw ex;
                }
            }
            return null;
        }

        synchronized (monitor) {
            // Cancelled after the wait ended but before this block ran.
            if (requestInfo != currentRequestInfo) {
                return null;
            }
            try {
                if (requestInfo.getUnmarshalResponseException() != null) {
                    throw new DeviceDelegateException(res.getString("error.unexpectedError"), requestInfo //$NON-NLS-1$
                            .getUnmarshalResponseException());
                }
                else {
                    // The response is non-null here: while the request is still current, the wait
                    // loop ends only once a response or a decoding exception has been stored.
                    DeviceErrorException error = requestInfo.getDeviceResponse().error;
                    if (error == null) {
                        Object msrDeviceResult = requestInfo.getDeviceResponse().result;
                        MSRReadResult readMsrResult = (MSRReadResult) msrDeviceResult;
                        ReadResult result = new ReadResult();
                        result.tracks = readMsrResult.getTracks();
                        result.dataRecords = readMsrResult.getDataRecords();
                        return result;
                    }
                    else if (error instanceof MSRReadException) {
                        MSRReadException msrReadExc = (MSRReadException) error;
                        if (msrReadExc.getTracks() == null || msrReadExc.getTracks().length == 0) {
                            throw new DeviceDelegateException(getErrorMessage(error, res
                                    .getString("error.msrReadError")), error); //$NON-NLS-1$
                        }
                        ReadResult result = new ReadResult();
                        result.tracks = msrReadExc.getTracks();
                        result.dataRecords = msrReadExc.getDataRecords();
                        result.errorMessage = getErrorMessage(msrReadExc, res.getString("error.msrReadError")); //$NON-NLS-1$
                        return result;
                    }
                    else if ((Object) error instanceof NoHardwareException) {
                        throw new DeviceDelegateException(res.getString("error.deviceNotAvailabe"), error); //$NON-NLS-1$
                    }
                    else if (error instanceof DeviceErrorException) {
                        throw new DeviceDelegateException(getErrorMessage(error, res.getString("error.msrReadError")), //$NON-NLS-1$
                                error);
                    }
                }
            }
            finally {
                // Frees the slot whether a result is returned or an exception is thrown.
                currentRequestInfo = null;
            }
        }
        return null;
    }

    /**
     * Before each remote step it checks that requestInfo is still current and returns early if
     * not. It then blocks until a response, a decoding error, a cancel or a session change, and
     * cancels both leases on exit.
     */
    protected void submitAndWait(final AssignedDeviceItem item, DeviceCommand command, final RequestInfo requestInfo)
            throws DeviceDelegateException {
        DeviceRequest request = createRequest(item, command);

        synchronized (monitor) {
            if (requestInfo != currentRequestInfo) {
                return;
            }
        }

        Lease reqEvtRegLease = null;
        Lease deviceJobLease = null;
        try {
            // Both callbacks act only while requestInfo is still current, so late events for an
            // abandoned request are ignored. Cancellation clears the slot, and completion stores
            // the response or the IOException or ClassNotFoundException raised while reading it;
            // both wake the waiter.
            DeviceJobListener listener = new DeviceJobListener() {
                public void jobCancelled(DeviceJobCancelledEvent event) {
                    synchronized (monitor) {
                        if (requestInfo == currentRequestInfo) {
                            currentRequestInfo = null;
                            monitor.notify();
                        }
                    }
                }

                public void jobChanged(DeviceJobChangedEvent event) {
                }

                public void jobFinished(DeviceJobFinishedEvent event) {
                    synchronized (monitor) {
                        if (requestInfo == currentRequestInfo) {
                            try {
                                currentRequestInfo.setDeviceResponse(event.getResponse());
                            }
                            catch (IOException ex) {
                                currentRequestInfo.setUnmarshalResponseException(ex);
                            }
                            catch (ClassNotFoundException ex) {
                                currentRequestInfo.setUnmarshalResponseException(ex);
                            }
                            monitor.notify();
                        }
                    }
                }
            };
            // The listener is registered before the request is submitted, so a finish event that
            // arrives right after submission already has a listener to reach.
            reqEvtRegLease = addRequestEventListener(item, request, listener).getLease();

            synchronized (monitor) {
                if (requestInfo != currentRequestInfo) {
                    return;
                }
            }

            DeviceRequest.JobAndLease jobAndLease = submitRequest(item, request);
            deviceJobLease = jobAndLease.lease;
            // If cancel() ran during submission, it found no job to cancel, so the job is
            // cancelled here; otherwise it is recorded so that a later cancel() can reach it.
            synchronized (monitor) {
                if (requestInfo != currentRequestInfo) {
                    cancelDeviceJob(item, jobAndLease.job);
                    return;
                }
                else {
                    currentRequestInfo.setDeviceJob(jobAndLease.job);
                }
            }

            // A new session for this device type interrupts the waiting thread, which turns the
            // wait into a ConnectionLostException.
            final DeviceSession session = item.getSession();
            final Thread currentThread = Thread.currentThread();
            DeviceManagerListener deviceManagerListener = new DeviceManagerListener() {
                public void assignmentChanged(DeviceManagerEvent event) {
                }

                public void deviceItemChanged(DeviceManagerEvent event) {
                    if (getDeviceType() == event.getDeviceType()) {
                        DeviceSession newSession = event.getDeviceItem().getSession();
                        if (!session.equals(newSession)) {
                            currentThread.interrupt();
                        }
                    }
                }
            };
            deviceManager.addDeviceManagerListener(deviceManagerListener);
            try {
                synchronized (monitor) {
                    // The loop condition is rechecked after each wake-up. It ends when the slot
                    // changes (cancel), when a response arrives or when a decoding error is
                    // stored, and spurious wake-ups simply wait again.
                    while (requestInfo == currentRequestInfo && currentRequestInfo.getDeviceResponse() == null
                            && currentRequestInfo.getUnmarshalResponseException() == null) {

                        try {
                            monitor.wait();
                        }
                        catch (InterruptedException ex) {
                            // Clears the interrupt flag before reporting the lost connection.
                            // currentRequestInfo is still this request, so read() frees the slot
                            // and rethrows.
                            Thread.interrupted();
                            throw new ConnectionLostException();
                        }
                    }
                }
            }
            finally {
                // Removed on every exit path so later session changes cannot interrupt this thread
                // during unrelated work.
                deviceManager.removeDeviceManagerListener(deviceManagerListener);
            }
        }
        finally {
            // Both leases are cancelled on a separate thread so the caller does not wait for the
            // remote calls; failures there are ignored.
            if (reqEvtRegLease != null || deviceJobLease != null) {
                final Lease reqEvtRegLeaseCopy = reqEvtRegLease;
                final Lease deviceJobLeaseCopy = deviceJobLease;
                new Thread(new Runnable() {
                    public void run() {
                        if (reqEvtRegLeaseCopy != null) {
                            try {
                                cancelLease(item, reqEvtRegLeaseCopy);
                            }
                            catch (DeviceDelegateException ex) {
                                // noop
                            }
                        }
                        if (deviceJobLeaseCopy != null) {
                            try {
                                cancelLease(item, deviceJobLeaseCopy);
                            }
                            catch (DeviceDelegateException ex) {
                                // noop
                            }
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Throws when no read is active. Otherwise it clears the slot and wakes the waiting read,
     * which then returns null, and cancels the remote job if one was already recorded. If the job
     * is not yet recorded, submitAndWait cancels it after submission.
     */
    public void cancel() throws DeviceDelegateException {
        RequestInfo requestInfo = null;
        synchronized (monitor) {
            if (currentRequestInfo == null) {
                throw new DeviceDelegateException(res.getString("error.noCommandActive")); //$NON-NLS-1$
            }
            else if (currentRequestInfo.getDeviceResponse() == null
                    && currentRequestInfo.getUnmarshalResponseException() != null) {
            }
            requestInfo = currentRequestInfo;
            currentRequestInfo = null;
            monitor.notify();
        }
        // The item is fetched only after the slot has been freed, so an item-check failure here
        // leaves the read cancelled locally but the remote job not cancelled.
        if (requestInfo.getDeviceJob() != null) {
            cancelDeviceJob(getAndCheckMsrItem(), requestInfo.getDeviceJob());
        }
    }

    /**
     * Tries to cancel up to three times without delay on a new thread. Trace: a failure with i at
     * 0 tests 0 < 2 and retries with i at 1, a second failure retries with i at 2, and a third
     * failure stops because 2 < 2 is false.
     */
    protected void cancelDeviceJob(final AssignedDeviceItem item, final DeviceJob job) {
        new Thread(new Runnable() {
            public void run() {
                int i = 0;
                boolean canceled = false;
                do {
                    try {
                        cancel(item, job);
                        canceled = true;
                    }
                    catch (DeviceDelegateException ex) {
                        // noop
                    }
                } while (!canceled && i++ < 2);
            }
        }).start();
    }
}
