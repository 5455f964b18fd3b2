/*
 * Runs each remote device-service call (create, execute or submit a request, add a job listener,
 * cancel a job or lease) as a small Runnable on its own thread, while the calling thread waits in
 * processRemoteCallJob. Each job stores either its result or the checked exception it caught, and
 * its processed() method rethrows that after the join. The calling method then turns it into
 * DeviceDelegateException or ConnectionLostException. While the caller waits, a device manager
 * listener interrupts it if an item of this delegate's device type reports a different session,
 * and that interruption becomes ConnectionLostException. Any RemoteException also marks the item
 * stale in the manager. Leases from submitting a request or registering a listener are renewed by
 * the shared leaseManager until cancelLease removes them.
 */
package com.calderex.rcms.device.delegate;

import com.calderex.device.DeviceCommand;
import com.calderex.device.DeviceErrorException;
import com.calderex.device.DeviceResult;
import com.calderex.jini.device.DeviceClaimedException;
import com.calderex.jini.device.DeviceJob;
import com.calderex.jini.device.DeviceJobException;
import com.calderex.jini.device.DeviceRequest;
import com.calderex.jini.device.DeviceRequestDelayedException;
import com.calderex.jini.device.DeviceRequestException;
import com.calderex.jini.device.DeviceService;
import com.calderex.jini.device.DeviceServiceException;
import com.calderex.jini.device.DeviceSession;
import com.calderex.jini.device.DeviceSessionException;
import com.calderex.rcms.cash.device.discovery.AssignedDeviceItem;
import com.calderex.rcms.cash.device.discovery.CashDeviceManager;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerEvent;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerListener;

import java.rmi.RemoteException;
import java.util.ResourceBundle;

import net.jini.core.event.EventRegistration;
import net.jini.core.lease.Lease;
import net.jini.core.lease.UnknownLeaseException;
import net.jini.lease.LeaseListener;
import net.jini.lease.LeaseRenewalEvent;
import net.jini.lease.LeaseRenewalManager;

/** Can be used as helper in devices delegates developing.
  * Device service remote method calls extracted in separate {@code Runnable job}
  * and are executed in separate thread.
  * While a {@code job} is executed, the device manager is monitored.
  * If the session of the device has been changed the current operation breaks.
  * */
public abstract class DeviceDelegate {
   /**
    * Used twice during each remote call: a session-change listener is registered on it for the
    * duration of the call, and setStale is called on it when a RemoteException comes back.
    */
   protected CashDeviceManager deviceManager;
   private ResourceBundle res =
      ResourceBundle.getBundle( "com.calderex.rcms.device.delegate.Res");
   
   // Check level constants
   
   /** Constant, means that only the service stale check is enabled. */
   public final static int CHECK_LEVEL_SERVICE = 1;
   /** Constant, means that the device turned off check is enabled as well.*/
   public final static int CHECK_LEVEL_DEVICE = 2;
   /** Constant, means that all checks are enabled. This level used by default.*/
   public final static int CHECK_LEVEL_DEVICE_READY = 3;
   /**
    * checkItem compares with >=, so the levels are cumulative: 1 runs only the stale check, 2 or
    * more adds the on/off check, and a value below 1 skips both state checks.
    */
   protected int checkLevel = CHECK_LEVEL_DEVICE_READY;
   
   /** Lease manager maintains leases. */
   protected LeaseRenewalManager leaseManager = new LeaseRenewalManager();
   /** Lease renewal events are ignored.*/
   protected LeaseListener leaseListener = new LeaseListener() {
      // Renewal failures are dropped, so a lease that cannot be renewed simply expires and the
      // delegate is not told.
      public void notify( LeaseRenewalEvent event) { };
   };
   
   /** Constructor requires valid {@code CashDeviceManager}.*/
   public DeviceDelegate( CashDeviceManager manager) {
      // The manager must not be null, since every remote call registers a listener on it and every
      // RemoteException handler calls setStale on it.
      this.deviceManager = manager;
   }
   
   /** Main method for executing command, creates the request and executes it.
    * No listener is used in this method. */
   protected DeviceResult executeCommand(
   AssignedDeviceItem assignedInfoItem, DeviceCommand command)
   throws DeviceDelegateException, com.calderex.device.DeviceErrorException {
      // Two remote jobs run one after the other, each on its own thread with its own session
      // watch. DeviceDelegateException, ConnectionLostException and DeviceErrorException from
      // executeRequest are not caught here, so they pass through unchanged.
      try {
         CreateRequestJob createRequest = new CreateRequestJob( assignedInfoItem, command);
         processRemoteCallJob( assignedInfoItem, createRequest);
         // processed() rethrows any failure from the creation job first, so execution is never
         // attempted with a missing request.
         return executeRequest( assignedInfoItem, createRequest.processed());
      }
      catch( DeviceSessionException e) {
         throw new DeviceDelegateException( res.getString( "error.unexpectedError"), e);
      }
      catch( DeviceServiceException e) {
         throw new DeviceDelegateException( res.getString( "error.unexpectedError"), e);
      }
      catch( RemoteException e) {
         // The item is marked stale before the throw, so later users of the manager can see that
         // the connection failed.
         deviceManager.setStale( assignedInfoItem);
         throw new ConnectionLostException( e);
      }
   }
   
   /** Brings device actions step by step. First of steps is creating request for
    * {@code command}. */   
   protected DeviceRequest createRequest( AssignedDeviceItem assignedInfoItem,
   DeviceCommand command) throws DeviceDelegateException {
      // Performs only the creation step of executeCommand and returns the request, so the caller
      // can attach listeners with addRequestEventListener before calling submitRequest or
      // executeRequest.
      try {
         CreateRequestJob createRequest = new CreateRequestJob( assignedInfoItem, command);
         processRemoteCallJob( assignedInfoItem, createRequest);
         return createRequest.processed();
      }
      catch( DeviceSessionException e) {
         throw new DeviceDelegateException( res.getString( "error.unexpectedError"), e);
      }
      catch( DeviceServiceException e) {
         throw new DeviceDelegateException( res.getString( "error.unexpectedError"), e);
      }
      catch( RemoteException e) {
         deviceManager.setStale( assignedInfoItem);
         throw new ConnectionLostException( e);
      }
   }
   
   /** Executes device request. Before this operation is recommended to be sure
    * that all job listeners are installed (that is created). */
   protected DeviceResult executeRequest(
   AssignedDeviceItem assignedInfoItem, DeviceRequest request)
   throws DeviceDelegateException, com.calderex.device.DeviceErrorException {
      // The job thread both executes the request and waits for its result, so the whole wait is
      // covered by the session watch. DeviceErrorException from the device is not caught and
      // reaches the caller as is.
      try {
         ExecuteRequestJob executeRequest = new ExecuteRequestJob( request);
         processRemoteCallJob( assignedInfoItem, executeRequest);
         return executeRequest.processed();
      }
      catch( DeviceSessionException e) {
         throw new DeviceDelegateException( res.getString( "error.unexpectedError"), e);
      }
      catch( RemoteException e) {
         deviceManager.setStale( assignedInfoItem);
         throw new ConnectionLostException( e);
      }
      catch( DeviceClaimedException e) {
         // Claimed and delayed requests arrive here through the job's stored request exception,
         // and they are handled before the general DeviceRequestException catch at the end. A
         // finite delay is passed on as RequestDelayedException together with the duration and the
         // original request.
         throw new DeviceDelegateException( res.getString( "error.deviceClaimed"), e);
      }
      catch( DeviceRequestDelayedException e) {
         // a delay duration of -1 means an infinite delay
         if( e.getDelayDuration() == -1L)
            throw new DeviceDelegateException( res.getString( "error.infiniteDelay"), e);
         else
            throw new RequestDelayedException(
               e.getDelayDuration(), ((DeviceRequestException)e).getRequest());
      }
      catch( com.calderex.jini.device.DeviceRequestException e) {
         throw new DeviceDelegateException( res.getString( "error.unexpectedError"), e);
      }
      catch( DeviceJobException e) {
         // Comes from job.getResult() inside ExecuteRequestJob.
         throw new DeviceDelegateException( res.getString( "error.unexpectedError"), e);
      }
   }
   
   /** Adds event listener to the device job. This method returns valid {@code EventRegistration}
    * only if device service is able to create event and listener lease.
    * All leases maintains by {@code leaseManager}.*/
   protected EventRegistration addRequestEventListener(
   AssignedDeviceItem assignedInfoItem, DeviceRequest request, DeviceJobListener jobListener)
   throws DeviceDelegateException {
      // The job listener is wrapped in an exported DeviceJobAdapter, so the service delivers job
      // events back to this process.
      try {
         AddRequestEventListenerJob addRequestEventListener =
            new AddRequestEventListenerJob( request, jobListener);
         processRemoteCallJob( assignedInfoItem, addRequestEventListener);
         EventRegistration eventRegistration = addRequestEventListener.processed();
         // The registration lease is renewed for Long.MAX_VALUE, in effect until cancelLease is
         // called or renewal fails. A null registration or lease shows up as the
         // NullPointerException caught below.
         leaseManager.renewFor( eventRegistration.getLease(), Long.MAX_VALUE, leaseListener);
         return eventRegistration;
      }
      catch( NullPointerException e) {
         throw new DeviceDelegateException( res.getString( "error.unexpectedError"), e);
      }
      catch( IllegalArgumentException e) {
         throw new DeviceDelegateException( res.getString( "error.unexpectedError"), e);
      }
      catch( RemoteException e) {
         // This also covers a failure to export the local DeviceJobAdapter, because its
         // constructor throws RemoteException inside the job thread.
         deviceManager.setStale( assignedInfoItem);
         throw new ConnectionLostException( e);
      }
   }
   
   /** Submit request and maintain the request lease. */
   protected DeviceRequest.JobAndLease submitRequest(
   AssignedDeviceItem assignedInfoItem, DeviceRequest request)
   throws DeviceDelegateException {
      // Unlike executeRequest, this does not wait for the job's result. It returns the job
      // together with its lease, and the outcome is left to listeners or to later calls such as
      // cancel.
      try {
         SubmitRequestJob submitRequest = new SubmitRequestJob( request);
         processRemoteCallJob( assignedInfoItem, submitRequest);
         DeviceRequest.JobAndLease jobAndLease = submitRequest.processed();
         // The request lease stays renewed until the caller passes it to cancelLease.
         leaseManager.renewFor( jobAndLease.lease, Long.MAX_VALUE, leaseListener);
         return jobAndLease;
      }
      catch( NullPointerException e) {
         throw new DeviceDelegateException( res.getString( "error.unexpectedError"), e);
      }
      catch( IllegalArgumentException e) {
         throw new DeviceDelegateException( res.getString( "error.unexpectedError"), e);
      }
      catch( DeviceSessionException e) {
         throw new DeviceDelegateException( res.getString( "error.unexpectedError"), e);
      }
      catch( RemoteException e) {
         deviceManager.setStale( assignedInfoItem);
         throw new ConnectionLostException( e);
      }
      catch( DeviceClaimedException e) {
         throw new DeviceDelegateException( res.getString( "error.deviceClaimed"), e);
      }
      catch( DeviceRequestDelayedException e) {
         // a delay duration of -1 means an infinite delay
         if( e.getDelayDuration() == -1L)
            throw new DeviceDelegateException( res.getString( "error.infiniteDelay"), e);
         else
            throw new RequestDelayedException(
               e.getDelayDuration(), ((DeviceRequestException)e).getRequest());
      }
      catch( com.calderex.jini.device.DeviceRequestException e) {
         throw new DeviceDelegateException( res.getString( "error.unexpectedError"), e);
      }
   }
   
   /**
    * Asks the device service to cancel a running job, under the same thread and session watch as
    * every other remote call.
    */
   protected void cancel( AssignedDeviceItem assignedInfoItem, DeviceJob deviceJob)
   throws DeviceDelegateException {
   try {
      CancelDeviceJob cancelDeviceJob = new CancelDeviceJob( deviceJob);
      processRemoteCallJob( assignedInfoItem, cancelDeviceJob);
      cancelDeviceJob.processed();
   }
      catch( RemoteException e) {
         deviceManager.setStale( assignedInfoItem);
         throw new ConnectionLostException( e);
      }
      catch( DeviceJobException e) {
         throw new DeviceDelegateException( res.getString( "error.unexpectedError"), e);
      }
   }
   
   /**
    * Goes through leaseManager, so the lease is also dropped from automatic renewal. An
    * UnknownLeaseException means the grantor no longer knows the lease.
    */
   protected void cancelLease( AssignedDeviceItem assignedInfoItem, Lease lease)
   throws DeviceDelegateException {
   try {
      CancelLeaseJob cancelLeaseJob = new CancelLeaseJob( lease);
      processRemoteCallJob( assignedInfoItem, cancelLeaseJob);
      cancelLeaseJob.processed();
   }
      catch( RemoteException e) {
         deviceManager.setStale( assignedInfoItem);
         throw new ConnectionLostException( e);
      }
      catch( UnknownLeaseException e) {
         throw new DeviceDelegateException( res.getString( "error.unexpectedError"), e);
      }
   }
   
   /** Sets the check level. The values can be one of the constants:
    * {@code CHECK_LEVEL_SERVICE}, {@code CHECK_LEVEL_DEVICE}, {@code CHECK_LEVEL_DEVICE_READY}*/
   public void setCheckLevel( int newCheckLevel) {
      // The value is not validated. It is read only by checkItem.
      checkLevel = newCheckLevel;
   }
   
   /** Returns current check level. */
   public int getCheckLevel() {
      return checkLevel;
   }
   
   /** Returns the type of the device this delegate works with. */
   protected abstract int getDeviceType();
   
   /** Checks service and device states.
    * Can throw {@code ConnectionLostException} or {@code DeviceDelegateExeption}.*/
   protected void checkItem( AssignedDeviceItem item)
   throws DeviceDelegateException {
      // A missing item or service is reported as not available whatever the check level.
      if( item == null || item.getService() == null) {
         throw new DeviceDelegateException( res.getString( "error.deviceNotAvailabe"));
      }
   
      if( checkLevel >= CHECK_LEVEL_SERVICE) {
         // Staleness is tested before the on/off state, so a stale item that is also off reports a
         // lost connection.
         if( item.isStale()) throw new ConnectionLostException();
         if( checkLevel >= CHECK_LEVEL_DEVICE && (! item.isOn())) {
            throw new DeviceDelegateException( res.getString( "error.deviceOff"));
         }
      }
   }
   
   /** Runs the job in a separate thread and waits for it.
    * Interrupts current thread if the device session has changed.*/
   protected void processRemoteCallJob( AssignedDeviceItem item, Runnable job)
   throws ConnectionLostException {
      // The session is captured before the call starts. Any later session reported for the same
      // device type that differs from it counts as a lost connection.
      final DeviceSession session = item.getSession();
      final Thread currentThread = Thread.currentThread();
      Thread threadJob = new Thread( job);
      DeviceManagerListener deviceManagerListener = new DeviceManagerListener() {
         public void deviceItemChanged( DeviceManagerEvent e) {
            // Events for other device types, and events that report an equal session, are ignored.
            // The interrupt is aimed at the waiting caller thread, not at the job thread.
            if( getDeviceType() == e.getDeviceType() &&
            (! session.equals( e.getDeviceItem().getSession())))
               currentThread.interrupt();
         }
         public void assignmentChanged( DeviceManagerEvent e) {}
      };
      // The listener is registered before the job thread starts, so a session change during the
      // call cannot be missed.
      deviceManager.addDeviceManagerListener( deviceManagerListener);
      threadJob.start();
      try {
         // The join has no timeout: if the remote call hangs and no session change arrives, the
         // caller waits indefinitely. When the caller is interrupted, the job thread is not
         // stopped; it keeps running and its result is simply never read.
         threadJob.join();
      }
      catch( InterruptedException e) {
         // The listener is removed on both exit paths, so listeners do not accumulate on the
         // manager across calls.
         deviceManager.removeDeviceManagerListener( deviceManagerListener);
         throw new ConnectionLostException();
      }
      deviceManager.removeDeviceManagerListener( deviceManagerListener);
      // Clears an interrupt that arrived after join returned but before the listener was removed,
      // so it cannot break the caller's next blocking call.
      Thread.interrupted();
   }
   
   // Device service calls have to executed remotely on other thread
   // these Runnables describes all device service calls
   
   protected class CreateRequestJob implements Runnable {
      /**
       * These fields are written by the job thread and read by the caller only after join returns.
       * The join makes those writes visible, so the fields need no synchronization.
       */
      private AssignedDeviceItem item;
      private DeviceCommand command;
      private DeviceRequest request;
      private DeviceSessionException sessionEx;
      private DeviceServiceException serviceEx;
      private RemoteException remoteEx;
      
      protected CreateRequestJob( AssignedDeviceItem item, DeviceCommand command) {
         this.item = item;
         this.command = command;
      }
      
      /**
       * At most one exception field is set per run, because run has a single try. With none set,
       * the created request is returned.
       */
      protected DeviceRequest processed()
      throws DeviceSessionException, DeviceServiceException, RemoteException {
         if( sessionEx != null) throw sessionEx;
         if( serviceEx != null) throw serviceEx;
         if( remoteEx != null) throw remoteEx;
         return request;
      }
      
      public void run() {
         try {
            // The service is cast to DeviceService, and the request is created for the item's
            // current session.
            request = ((DeviceService)item.getService()).createRequest(
               item.getSession(), command);
         }
         catch( DeviceSessionException e) { sessionEx = e; }
         catch( DeviceServiceException e) { serviceEx = e; }
         catch( RemoteException e) { remoteEx = e; }
      }
   }
   
   protected class ExecuteRequestJob implements Runnable {
      private DeviceRequest request;
      private DeviceResult result;
      private DeviceSessionException sessionEx;
      private DeviceRequestException requestEx;
      private RemoteException remoteEx;
      private DeviceErrorException errorEx;
      private DeviceJobException jobException;
      
      protected ExecuteRequestJob( DeviceRequest request) {
         this.request = request;
      }
      
      protected DeviceResult processed()
      throws DeviceSessionException, DeviceRequestException, RemoteException,
             DeviceErrorException, DeviceJobException {
         if( sessionEx != null) throw sessionEx;
         if( requestEx != null) throw requestEx;
         if( remoteEx != null) throw remoteEx;
         if( errorEx != null) throw errorEx;
         if( jobException != null) throw jobException;
         return result;
      }
      
      public void run() {
         try {
            // The lease returned by execute is not kept here. Only the job's result is taken, and
            // getResult blocks on this job thread.
            result = request.execute( -1L).job.getResult();
         }
         catch( DeviceSessionException e) { sessionEx = e; }
         catch( DeviceRequestException e) { requestEx = e; }
         catch( RemoteException e) { remoteEx = e; }
         catch( DeviceErrorException e) { errorEx = e; }
         catch( DeviceJobException e) { jobException = e; }
      }
   }
   
   protected class SubmitRequestJob implements Runnable {
      private DeviceRequest request;
      private DeviceRequest.JobAndLease jobAndLease;
      private DeviceSessionException sessionEx;
      private DeviceRequestException requestEx;
      private RemoteException remoteEx;
      /**
       * IllegalArgumentException is unchecked but still captured. Otherwise it would end the job
       * thread and leave jobAndLease null for the caller.
       */
      private IllegalArgumentException illegalArgumentEx;
      
      protected SubmitRequestJob( DeviceRequest request) {
         this.request = request;
      }
      
      protected DeviceRequest.JobAndLease processed()
      throws DeviceSessionException, DeviceRequestException, RemoteException,
             IllegalArgumentException {
         if( sessionEx != null) throw sessionEx;
         if( requestEx != null) throw requestEx;
         if( remoteEx != null) throw remoteEx;
         if( illegalArgumentEx != null) throw illegalArgumentEx;
         return jobAndLease;
      }
      
      public void run() {
         try {
            // Returns as soon as the service accepts the request, without waiting for the job's
            // result.
            jobAndLease = request.execute( -1L);
         }
         catch( IllegalArgumentException e) { illegalArgumentEx = e; }
         catch( DeviceSessionException e) { sessionEx = e; }
         catch( com.calderex.jini.device.DeviceRequestException e) { requestEx = e; }
         catch( RemoteException e) { remoteEx = e; }
      }
   }
   
   protected class CancelDeviceJob implements Runnable {
      private DeviceJob deviceJob;
      private RemoteException remoteException;
      private DeviceJobException deviceJobException;
      
      protected CancelDeviceJob( DeviceJob deviceJob) {
         this.deviceJob = deviceJob;
      }
      
      protected void processed() throws RemoteException, DeviceJobException {
         if( remoteException != null) throw remoteException;
         if( deviceJobException != null) throw deviceJobException;
      }
      
      public void run() {
         try {
            // The cancel call runs on the job thread, so the session watch can abandon it.
            deviceJob.cancel();
         }
         catch( RemoteException e) { remoteException = e; }
         catch( DeviceJobException e) { deviceJobException = e; }
      }
   }
   
   protected class CancelLeaseJob implements Runnable {
      private Lease lease;
      private RemoteException remoteEx;
      private UnknownLeaseException unknownLeaseEx;
      
      protected CancelLeaseJob( Lease lease) {
         this.lease = lease;
      }
      
      protected void processed() throws RemoteException, UnknownLeaseException {
         if( remoteEx != null) throw remoteEx;
         if( unknownLeaseEx != null) throw unknownLeaseEx;
      }
      
      public void run() {
         try {
            // Uses the outer delegate's leaseManager, so cancelling also removes the lease from
            // the renewal set.
            leaseManager.cancel( lease);
         }
         catch( RemoteException e) { remoteEx = e; }
         catch( UnknownLeaseException e) { unknownLeaseEx = e; }
      }
   }
   
   protected class AddRequestEventListenerJob implements Runnable {
      private DeviceRequest request;
      private DeviceJobListener jobListener;
      private EventRegistration eventRegistration;
      private RemoteException remoteEx;
      private IllegalArgumentException illegalArgumentEx;
      
      protected AddRequestEventListenerJob(
      DeviceRequest request, DeviceJobListener jobListener) {
         this.request = request;
         this.jobListener = jobListener;
      }
      
      protected EventRegistration processed() throws IllegalArgumentException, RemoteException {
         if( illegalArgumentEx != null) throw illegalArgumentEx;
         if( remoteEx != null) throw remoteEx;
         return eventRegistration;
      }
      
      public void run() {
         try {
            // The adapter is created and exported on this job thread, and no handback object is
            // registered with the listener.
            eventRegistration = request.addEventListener(
               new DeviceJobAdapter( jobListener), null, -1L);
         }
         catch( IllegalArgumentException e) { illegalArgumentEx = e; }
         catch( RemoteException e) { remoteEx = e; }
      }
   }
}
