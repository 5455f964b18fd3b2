package com.calderex.rcms.cash.device.delegate;

import com.calderex.device.DeviceCommand;
import com.calderex.device.DeviceErrorException;
import com.calderex.device.DeviceException;
import com.calderex.device.DeviceResponse;
import com.calderex.device.NoHardwareException;
import com.calderex.device.scd.SCDCaptureException;
import com.calderex.device.scd.SCDCaptureResult;
import com.calderex.device.scd.data.SCDSignature;
import com.calderex.jini.device.DeviceJob;
import com.calderex.jini.device.DeviceJobCancelledEvent;
import com.calderex.jini.device.DeviceJobChangedEvent;
import com.calderex.jini.device.DeviceJobFinishedEvent;
import com.calderex.jini.device.DeviceRequest;
import com.calderex.jini.device.DeviceSession;
import com.calderex.jini.device.DeviceSessionException;
import com.calderex.jini.device.scd.SignatureCaptureAttributes;
import com.calderex.jini.device.scd.SignatureCaptureService;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.device.discovery.AssignedDeviceItem;
import com.calderex.rcms.cash.device.discovery.AssignedSignatureCaptureItem;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerEvent;
import com.calderex.rcms.cash.device.discovery.event.DeviceManagerListener;
import com.calderex.rcms.device.delegate.ConnectionLostException;
import com.calderex.rcms.device.delegate.DeviceDelegate;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.device.delegate.DeviceJobListener;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.ResourceBundle;

import net.jini.core.lease.Lease;

/**
 * This class is to be used for easy access of a signature capture device.
 * If multiple threads uses this class, pay attention to the behaviour of the commands
 * {@link #cancel()} and {@link #capture()} to synchronize them
 * if needed.
 * Public methods of this class, which are accessing the DeviceManager, will throw the
 * <code>ConnectionLostException</code> exception, if the device selection in the
 * <code>CashCentral</code> has changed. 
 */
public class ScdDelegate extends DeviceDelegate {

	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.device.delegate.Res");
	private DeviceSession firstSession;  
	/**
	 * With the default true, session changes are accepted and only the first session is
	 * remembered.
	 */
	private boolean sessionChangePossible = true;
	private Object monitor = new Object();
	
	
	private RequestInfo currentRequestInfo;
	
	
	/**
	 * Consturctor. Session changes do possible during the requests of the client.
	 */
	public ScdDelegate() {
		super(CashCentral.getInstance().getDeviceManager());
	}

	
	/**
	 * Consturctor.
	 * 
	 * @param sessionChangePossible
	 *            Set <code>true<code>, if session changes do possible during the requests of the client.
	 */
	public ScdDelegate(boolean sessionChangePossible) {
		super(CashCentral.getInstance().getDeviceManager());
		this.sessionChangePossible = sessionChangePossible;
	}
	
	
	/**
	 * Compared with DeviceManagerEvent.getDeviceType in submitAndWait to filter device item
	 * events.
	 */
	protected int getDeviceType() {
		return 3;
	}
	
		
	/**
	 * Return the current assigned SCD device item. This method returns <code>null</code>, if no device is assigned.
	 * If this object was create only for one session and a session change was performed during last client
	 * request, this method will throw the <code>ConnectionLostException</code> exception. 
	 *  
	 * @return The current scd item or <code>null</code> if there is no item assigned.
	 * @throws DeviceDelegateException If the session has changed.
	 */
	protected AssignedSignatureCaptureItem getScdItem() throws DeviceDelegateException {
		// A null item, or an item without a session, is returned without recording or comparing a
		// session. getAndCheckScdItem rejects the null case.
		AssignedSignatureCaptureItem item = deviceManager.getAssignedSignatureCaptureDevice();
		if (item != null && item.getSession() != null) {
			// The first session seen is kept for the lifetime of this delegate. With
			// sessionChangePossible false, any later different session makes every access throw
			// ConnectionLostException.
			if (firstSession == null) {
				firstSession = item.getSession();
			} else if (!sessionChangePossible && !item.getSession().equals(firstSession)) {
				throw new ConnectionLostException();
			}
		}
		return item;
	}
	
	
	/**
	 * Return the current assigned SCD device item. 
	 * If this object was create only for one session and a session change was performed during last client
	 * request, this method will throw the <code>ConnectionLostException</code> exception.
	 * If there is no SCD device item assigned, this method will throw a <code>DeviceDelegateException</code> exception. 
	 *   
	 * @return The current scd item.
	 * @throws DeviceDelegateException If there a is no SCD item assigned or a session change.
	 */
	protected AssignedSignatureCaptureItem getAndCheckScdItem()
		throws DeviceDelegateException
	{
		AssignedSignatureCaptureItem item = getScdItem();
		checkScdItem(item);
		return item;
	}

	
	/**
	 * Check the specified SCD item. If the item is <code>null</code>, an 
	 * <code>DeviceDelegateException</code> exception will be thrown.
	 *       
	 * @param item
	 *            The SCD item to be checked.
	 * @throws DeviceDelegateException
	 *             If the specified item is <code>null</code>.
	 */
	protected void checkScdItem(AssignedSignatureCaptureItem item)
		throws DeviceDelegateException 
	{
		super.checkItem(item);
	}	
	
	
	/**
	 * Return the signature capture service of the current selected device.
	 *  
	 * @return The signature capture service of the current selected device. 
	 * @throws DeviceDelegateException If there a is no SCD item assigned.
	 * @throws ConnectionLostException If the session of the current selected device has changed.
	 */
	public SignatureCaptureService getScdService() 
		throws DeviceDelegateException 
	{
		return (SignatureCaptureService)getAndCheckScdItem().getSignatureCaptureService();
	}

	
	/**
	 * Return the signature capture attributes of the current selected device.
	 *  
	 * @return The signature capture attributes of the current selected device.
	 * @throws DeviceDelegateException If there is no selected SCD device.
	 * @throws ConnectionLostException If a I/O error occurs or a session change occured during execution.
	 */
	public SignatureCaptureAttributes getScdAttributes()
		throws DeviceDelegateException
	{
		AssignedSignatureCaptureItem item = null;
		try {
			item = getAndCheckScdItem();
			return getScdAttributes(item);
	 	} catch(RemoteException e) {
	 		// A RemoteException can only come from the attributes call, so item is already set
	 		// when it is marked stale.
	 		deviceManager.setStale(item);
	 		throw new ConnectionLostException(e);
	 	}	
	}
	
	
	/**
	 * Return the signature capture attributes of the specified SCD device item.
	 *   
	 * @param item The item of the device to return the signature capture attributes for.
	 * @return The signature capture attributes of specified SCD device item.
	 * @throws RemoteException
	 * @throws ConnectionLostException If a session change occured during execution.
	 */
	protected SignatureCaptureAttributes getScdAttributes(
		AssignedSignatureCaptureItem item)
		throws RemoteException, ConnectionLostException
	{
		GetScdAttributesJob job = new GetScdAttributesJob(item);
		processRemoteCallJob(item, job);
		return job.processed();
	}
	
	
	/**
	 * Return the max X coordinate for signature capture.
	 *  
	 * @return The max X coordinate for signature capture. 
	 * @throws DeviceDelegateException
	 */
	public int getXCoordinates() 
		throws DeviceDelegateException 
	{
		return ((SignatureCaptureService)(getAndCheckScdItem()).getService()).
			getSignatureCaptureCapabilities().getXCoordinates();
	}

	
	/**
	 * Return the max Y coordinate for signature capture.
	 *  
	 * @return The max Y coordinate for signature capture. 
	 * @throws DeviceDelegateException
	 */
	public int getYCoordinates() 
		throws DeviceDelegateException 
	{
		return ((SignatureCaptureService)(getAndCheckScdItem()).getService()).
			getSignatureCaptureCapabilities().getYCoordinates();
	}


	/**
	 * Return the horizontal resolution of the scd device.
	 *  
	 * @return The horizontal resolution of the scd device.
	 * @throws DeviceDelegateException
	 */
	public int getHorizontalResolution() 
		throws DeviceDelegateException 
	{
		return ((SignatureCaptureService)(getAndCheckScdItem()).getService()).
			getSignatureCaptureCapabilities().getHorizontalResolution();
	}


	/**
	 * Return the vertical resolution of the scd device.
	 *  
	 * @return The vertical resolution of the scd device.
	 * @throws DeviceDelegateException
	 */
	public int getVerticalResolution() 
		throws DeviceDelegateException 
	{
		return ((SignatureCaptureService)(getAndCheckScdItem()).getService()).
			getSignatureCaptureCapabilities().getVerticalResolution();
	}

	
	/**
	 * Return <code>true<code> if the hardware device is available and the
	 * device is ready to use. If the device is not available, this 
	 * method returns <code>false</code>.
	 * Call this method to check whether the hardware device is in an offline
	 * state or at an operator intervention.
	 * 
	 * @return <code>true</code> if the hardware device is in a ready state.
	 * @throws DeviceDelegateException
	 */
	public boolean isActive() 
		throws DeviceDelegateException 
	{
		return getScdAttributes().isActive();
	}

	
	/**
	 * Return <code>true</code> if the signature capture of the scd is initiated by a smartcard
	 * read return code, set <code>false</code>, if the signature capture of the scd is initiated
	 * by the client.
	 *  
	 * @return
	 *             <code>true</code> if the signature capture of the SCD is initiated by a smartcard
	 * 			   read return code.
	 * @throws DeviceDelegateException 
	 * 			   If there is no SCD item assigned.
	 */
	public boolean isSignatureCaptureAndVerify() 
		throws DeviceDelegateException 
	{
		return getAndCheckScdItem().isSignatureCaptureAndVerify();
	}
	

	/**
	 * The device's display message is preferred. The bundle text is used only when the device
	 * supplied none.
	 */
	private String getErrorMessage(DeviceErrorException e, String defaultMessage) {
		if (e.getDisplayMessage() != null) {
			return e.getDisplayMessage();
		}
		return defaultMessage;
	}
	
	
	/**
	 * Claims the current assigned SCD device item. This method doesn't
	 * block until the requested claim command can be performed.
	 * If several users performs claims or releases on the same device,
	 * be aware that invalid situation can happen in the application.
	 * 
	 * @throws DeviceDelegateException If the claim was not successfull.
	 */
	public void claim() 
		throws DeviceDelegateException
	{
		AssignedSignatureCaptureItem item = null; 
		try {

			item = getAndCheckScdItem();
			// A false claim result means the session refused the claim. Connection failures arrive
			// as exceptions instead.
			if (!claim(item)) {
				throw new DeviceDelegateException(res.getString("error.deviceClaimed"));
			}
			
		} catch(RemoteException e) {
		 	deviceManager.setStale(item);
		 	throw new ConnectionLostException(e); 
		} catch(DeviceSessionException e) {
		 	throw new DeviceDelegateException(res.getString("error.unexpectedError"), e);
		}
	}
	
	
	/**
	 * Try to claim the specified SCD device item.
	 * 
	 * @param item
	 *            The item of the device to claim.
	 * @return <code>true</code>, if claiming was successful, otherwise <code>false</code>.
	 * @throws RemoteException
	 *             If a connection problem / IO error occurs.
	 * @throws DeviceSessionException
	 *             If the claim was not performed unsuccessfull (e.g. other
	 *             device claims...).
	 * @throws ConnectionLostException If a session change occured during execution.
	 */
	protected boolean claim(AssignedSignatureCaptureItem item) 
		throws ConnectionLostException, RemoteException, DeviceSessionException
	{
		ClaimJob job = new ClaimJob(item);
		processRemoteCallJob(item, job);
		return job.processed();
	}
	
	
	/**
	 * Tries to release the current assigned SCD device item.
	 * This method doesn't block until the requested 
	 * release command can be performed.
	 */
	public void release() {
		// Release is best effort: a missing item, a session change or a session error is ignored.
		// Only a RemoteException marks the item stale.
		try {
			AssignedSignatureCaptureItem item = getScdItem();
			if (item != null) {
				try {
					release(item);
				} catch(RemoteException e) {
					deviceManager.setStale(item);
				} catch(DeviceSessionException ignore) {
				}
			}
		} catch(DeviceDelegateException ignore) {
		}
	}
	
	
	/**
	 * Try to release the specified SCD item.
	 * 
	 * @param item The item of the device to release.
	 * @throws RemoteException If a connection problem / IO error occurs.
	 * @throws DeviceSessionException If the release was not performed unsuccessfull (e.g. other device claims...).
	 * @throws ConnectionLostException If a session change occured during execution.
	 */
	protected void release(AssignedSignatureCaptureItem item) 
		throws RemoteException, DeviceSessionException, ConnectionLostException
	{
		ReleaseJob job = new ReleaseJob(item);
		processRemoteCallJob(item, job);
		job.processed();
	}

	
	/**
	 * Capture a signature from the current assigned SCD device item.
	 * This method blocks until the requested capture command returns. Use 
	 * this method together with the <code>cancel</code> method to realize a cancel
	 * mechanism in the GUI.
	 * 
	 * @return The <code>CaptureResult</code> object of the executed capture command.
	 * @throws DeviceDelegateException If the capture command could not be executed.
	 */
	public CaptureResult capture() 
		throws DeviceDelegateException
	{
		RequestInfo rq;
		CaptureResult result = null;

		// If there is a previous request which is not complete, throw an exception
		// Since capture commands may take a long time, only one capture command
		// at time can used with this object. Otherwise the UP may be not responsible
		// and this will result in handling problems.
		synchronized(monitor) {
			// Only one capture may be active per delegate. The new RequestInfo becomes the token
			// that every later step compares against by identity.
			if (currentRequestInfo != null) {
				throw new DeviceDelegateException(res.getString("error.commandActive"));
			}
			// Store the current request info
			currentRequestInfo = rq = new RequestInfo();
		}
	
		try {
			
			// Get the current device and service
			AssignedSignatureCaptureItem item = getAndCheckScdItem();
			SignatureCaptureService captureService = (SignatureCaptureService)item.getSignatureCaptureService();
			
			// Create the capture command object
			DeviceCommand captureCmd = captureService.createCaptureCommand();
										
			// The capabilities are copied into the result before submitting. A successful or
			// partial capture then carries the coordinate range and resolution of the service that
			// produced it.
			result = new CaptureResult();
			result.maxXCoordinates = captureService.getSignatureCaptureCapabilities().getXCoordinates();
			result.maxYCoordinates = captureService.getSignatureCaptureCapabilities().getYCoordinates();
			result.horizontalResolution = captureService.getSignatureCaptureCapabilities().getHorizontalResolution();
			result.verticalResolution = captureService.getSignatureCaptureCapabilities().getVerticalResolution();
				
			submitAndWait(item, captureCmd, rq);
			
		} catch (DeviceDelegateException e) {
			// If the request is no longer current, cancel() already cleared it. The failure is
			// then reported as a cancelled capture (null) instead of an exception.
			synchronized (monitor) {
				// The command wasn't submitted, clear the current request info
				if (rq == currentRequestInfo) {		
					currentRequestInfo = null;
				// The monitor rq is no longer valid, another request was created.
				} else {
					return null; 	
				}
				throw e;
			}
		}			
		
		// On reaching this point, either the request was cancelled or replaced (return null), or
		// it is still current and holds a response or an unmarshal exception.
		synchronized (monitor) {

			// The monitor rq is no longer valid
			if (rq != currentRequestInfo) {
				return null; 	
			}
			
			try {
			
				// Check unmarshal exception
				if (rq.getUnmarshalResponseException() != null) {
					throw new DeviceDelegateException(
						res.getString("error.unexpectedError"), 
						rq.getUnmarshalResponseException());
				}
				
				DeviceResponse response = rq.getDeviceResponse();
				DeviceErrorException e = response.error;
				
				// No exception
				if (e == null) {
					SCDCaptureResult captureResult = (SCDCaptureResult)response.result;
					result.committed = captureResult.isCommitted();					
					result.signature = captureResult.getSignature();					
					return result;
				}
				
				// SCDCaptureException with signature
				if (e instanceof SCDCaptureException) {
					SCDCaptureException scdCaptureException = (SCDCaptureException)e;
					if (scdCaptureException.getSignature() != null) {
						result.signature = scdCaptureException.getSignature();	
						result.errorMessage = getErrorMessage(scdCaptureException, res.getString("error.scdCaptureError"));
						return result;
					}
					throw new DeviceDelegateException(
						getErrorMessage(e, res.getString("error.scdCaptureError")), e);
				}
				
				// No hardware availabe
				if (e instanceof NoHardwareException) {
					throw new DeviceDelegateException(res.getString("error.deviceNotAvailabe"), e);
					
				}
				
				// All other error
				if (e instanceof DeviceErrorException) {
					throw new DeviceDelegateException(
						getErrorMessage(e, res.getString("error.scdCaptureError")), e);
				}
				
			} finally {
				// The field is cleared on every path out of the result handling, so the next
				// capture() is not refused with "command active".
				currentRequestInfo = null;			
			}
		}
		
		// No result and no exception, must be cancelled/discarded
		return null;
	}
	


	/**
	 * Submit a request and wait until the response of the device will returns.
	 * The submited request guaranties that the response will located in the DeviceJobFinishedEvent.
	 * Use this method to get a obsolete listener free behaviour.  
	 * 
	 * @param item
	 *            The assigned device item to submit the request to.
	 * @param command
	 *            The command to be executed.
	 * @param requestInfo
	 *            The request info for the request. 
	 * @throws ConnectionLostException If a session change occured during execution.
	 * @throws DeviceDelegateException If the request could not be submitted.
	 */
	protected void submitAndWait(
		final AssignedDeviceItem item,
		DeviceCommand command,
		final RequestInfo requestInfo)
		throws DeviceDelegateException
	{
			DeviceRequest request = createRequest(item, command);

			DeviceRequest.JobAndLease jobAndLease = null;
			Lease reqEvtRegLease = null;
			Lease deviceJobLease = null;

			try {
			
				// Each identity check against currentRequestInfo asks whether this request is
				// still the live one. cancel() sets the field to null, so a false result means it
				// was cancelled and the remaining steps are skipped.
				synchronized(monitor) {
					if (requestInfo != currentRequestInfo) {
						return;
					}
				}

				// The listener is registered before the command is submitted, so a finish or
				// cancel event that arrives right after submission is not missed.
				reqEvtRegLease = addRequestEventListener(item, request, new DeviceJobListener() {
				
						public void jobCancelled(DeviceJobCancelledEvent e) {
							synchronized(monitor) {
								// Clearing the field makes the waiting capture thread leave its
								// loop and return null, the same as after a local cancel().
								if (requestInfo == currentRequestInfo) {	
									// Clear the current request info because the cancel command was completed
									// if the current request is equal the initiating rq.
									currentRequestInfo = null;
									// Wakeup the thread waiting in capture
									monitor.notify();
								}
							}
						}
						
						public void jobChanged(DeviceJobChangedEvent e) {
							// ignore
						}


						public void jobFinished(DeviceJobFinishedEvent e) {
							synchronized(monitor) {
								// A response for a request that was cancelled or replaced is
								// dropped. Only the live request gets a response or an unmarshal
								// exception, and only its waiting thread is woken.
								if (requestInfo == currentRequestInfo) {	
									try {
										// Set the response of the device
										currentRequestInfo.setDeviceResponse(e.getResponse());
									} catch (IOException e1) {
										// Store unmarshal exception
										currentRequestInfo.setUnmarshalResponseException(e1);
									} catch (ClassNotFoundException e1) {
										// Store unmarshal exception
										currentRequestInfo.setUnmarshalResponseException(e1);
									}										
									// Wakeup the thread waiting in capture
									monitor.notify();
								}
							}
						}
	
					}
				).getLease();
				
				synchronized(monitor) {
					if (requestInfo != currentRequestInfo) {
						return;
					}
				}
				
				// Try to submit the command
				jobAndLease = submitRequest(item, request);
				deviceJobLease = jobAndLease.lease;

				// If the current request is valid, set the jobId
				synchronized(monitor) {
					// A cancel that came while the request was being submitted could not stop the
					// device job yet, because no job was stored. The job is cancelled here
					// instead, and the caller sees the request as discarded.
					if (requestInfo != currentRequestInfo) {
						cancelDeviceJob(item, jobAndLease.job);
						return;
					} else {
						currentRequestInfo.setDeviceJob(jobAndLease.job);
					}
				}
				
				final DeviceSession session = item.getSession();
				final Thread currentThread = Thread.currentThread();
								
				// Add an item change listener, which check the session object.
				DeviceManagerListener managerListener = new DeviceManagerListener() {
					
					// Only events for this delegate's device type matter. If that device's item
					// now has a session other than the one the job was submitted to, the waiting
					// thread is interrupted and the wait ends with ConnectionLostException.
					public void deviceItemChanged(DeviceManagerEvent e) {
						if (getDeviceType() == e.getDeviceType() &&
							!session.equals(e.getDeviceItem().getSession())) 
						{							
							currentThread.interrupt();
						}
					}
					
					public void assignmentChanged(DeviceManagerEvent e) {
						// ignore
					}										
				}; 

				// Wait until the submitted command will be executed by the UP
				deviceManager.addDeviceManagerListener(managerListener);
				try {
					synchronized(monitor) {
						// The loop re-checks all three conditions after every wakeup. It exits
						// when the request was cancelled or replaced, a response arrived, or
						// unmarshalling failed, so a spurious or unrelated notify does not end the
						// wait early.
						while (requestInfo == currentRequestInfo &&
							   currentRequestInfo.getDeviceResponse() == null &&
							   currentRequestInfo.getUnmarshalResponseException() == null)
						{
							try {
								monitor.wait();
							} catch (InterruptedException ie) {
								// Clears any interrupt status still set, so it does not carry over
								// into the caller's later blocking calls.
								Thread.interrupted();
								throw new ConnectionLostException();	
							}
						}
					}
				} finally {
					deviceManager.removeDeviceManagerListener(managerListener);
				}
					
			} finally {
				// Runs on every exit path, including the early returns after a cancel. The leases
				// are cancelled on a separate thread so the caller does not wait on the remote
				// calls. Failures are ignored.
				if (reqEvtRegLease != null || deviceJobLease != null)  {
					final Lease reqEvtRegLease1 = reqEvtRegLease;
					final Lease deviceJobLease1 = deviceJobLease;
					new Thread(new Runnable() {
						
						public void run() {
								if (reqEvtRegLease1 != null) {
									try {
										ScdDelegate.super.cancelLease(item, reqEvtRegLease1);
									} catch (DeviceDelegateException ignore) {
									}									
								}
								if (deviceJobLease1 != null) {
									try {
										ScdDelegate.super.cancelLease(item, deviceJobLease1);
									} catch (DeviceDelegateException ignore) {
									}									
								}
						}
					}).start();
				}
		}
	}


	/**
	 * Cancel the capturing of a signature.
	 *
	 * @throws DeviceDelegateException 
	 */
	public void cancel() 
		throws DeviceDelegateException 
	{
		RequestInfo rq;
		synchronized(monitor) {
			if (currentRequestInfo == null) {
				throw new DeviceDelegateException(res.getString("error.noCommandActive"));
			}
			if (currentRequestInfo.getDeviceResponse() == null &&
				currentRequestInfo.getUnmarshalResponseException() != null)
			{
			}
			// Wakeup capture from waiting.
			rq = currentRequestInfo;
			// The request is detached and the capture thread woken before any remote call.
			// capture() therefore returns null at once, even if cancelling the device job fails or
			// takes long.
			currentRequestInfo = null;
			monitor.notify();
		}
		
		// Try to cancel the device job
		if (rq.getDeviceJob() != null) {
			cancelDeviceJob(getAndCheckScdItem(), rq.getDeviceJob()); 
		}
	}
	
	
	protected void cancelDeviceJob(
		final AssignedDeviceItem item,
		final DeviceJob job) 
	{
		new Thread(new Runnable() {
			
			public void run() {
				int tryCounter = 0;
				boolean cancelSuccful;	

				// try to cancel, if cancel error occured.
				do {
					try {
						cancelSuccful = true;
						ScdDelegate.super.cancel(item, job);
					} catch (DeviceDelegateException ignore) {
						cancelSuccful = false;
					}
				} while (!cancelSuccful && (tryCounter++ < 2));					
			}
			
		}).start();
	} 

	
	
	/**
	 * <code>CaptureResult</code> is a result class to return the result of a capture command.
	 */
	public static class CaptureResult {
		
		private boolean committed;
		private int maxXCoordinates;
		private int maxYCoordinates;
		private int horizontalResolution;
		private int verticalResolution;
		private SCDSignature signature;
		private String errorMessage;
		
		public boolean isCommitted() { return committed; }
		public int getMaxXCoordinates() { return maxXCoordinates; }
		public int getMaxYCoordinates() { return maxYCoordinates; }
		public int getHorizontalResolution() { return horizontalResolution; }
		public int getVerticalResolution() { return verticalResolution; }
		public SCDSignature getSignature() { return signature; }
		public String getErrorMessage() { return errorMessage; }
	}	
	
	
	/**
	 * Wrapper class for a current request.
	 */
	protected class RequestInfo {
		private DeviceJob job;
		private DeviceResponse deviceResponse;
		private Exception unmarshalResponseException;
		
		public void setDeviceJob(DeviceJob job) { this.job = job; }
		public DeviceJob getDeviceJob() { return job; }
		public void setDeviceResponse(DeviceResponse deviceResponse) { this.deviceResponse = deviceResponse; }
		public DeviceResponse getDeviceResponse() { return deviceResponse; }
		public void setUnmarshalResponseException(Exception unmarshalResponseException) { this.unmarshalResponseException = unmarshalResponseException; }
		public Exception getUnmarshalResponseException() { return unmarshalResponseException; }
	}

	
	/**
	 * Wraps a release command to detect a change further if necessary
	 */
	protected class ReleaseJob implements Runnable {
		
		private com.calderex.rcms.cash.device.discovery.AssignedSignatureCaptureItem item;
		private RemoteException remoteEx;
		private DeviceSessionException sessionEx;
		
		protected ReleaseJob(com.calderex.rcms.cash.device.discovery.AssignedSignatureCaptureItem item) {
			this.item = item;
		}

		protected void processed() 
			throws RemoteException, DeviceSessionException
		{
			if (remoteEx != null) {
				throw remoteEx;
			} else if (sessionEx != null) {
				throw sessionEx;
			}
		}
		
		public void run() {
			// With no session nothing is released, and processed() returns normally.
			if (item.getSession() != null) {
				try {
					item.getSession().release();	
				} catch (RemoteException e) {
					remoteEx = e;
				} catch (DeviceSessionException e) {
					sessionEx = e;
				}	
			}	
		}
	}


	/**
	 * Wraps a claim command to detect a change further if necessary
	 */
	protected class ClaimJob implements Runnable {

		private AssignedSignatureCaptureItem item;
        private boolean result;
		private RemoteException remoteEx;
		private DeviceSessionException sessionEx;
		
		protected ClaimJob(AssignedSignatureCaptureItem item) {
			this.item = item;
		}

		protected boolean processed() 
			throws RemoteException, DeviceSessionException
		{
			if (remoteEx != null) {
				throw remoteEx;
			} else if (sessionEx != null) {
				throw sessionEx;
			}
            return result;
		}
		
		public void run() {
			try {
                result = item.getSession().claim(0);
            } catch (RemoteException e) {
				remoteEx = e;
			} catch (DeviceSessionException e) {
				sessionEx = e;
			}	
		}
	}
	

	/**
	 * Wraps a get scd attributes command to detect a change further if necessary
	 */
	protected class GetScdAttributesJob implements Runnable {

		private AssignedSignatureCaptureItem item;
        private SignatureCaptureAttributes attributes;
		private RemoteException remoteEx;
		
		protected GetScdAttributesJob(AssignedSignatureCaptureItem item) {
			this.item = item;
		}

		protected SignatureCaptureAttributes processed() 
			throws RemoteException
		{
			if (remoteEx != null) {
				throw remoteEx;
			}
            return attributes;
		}
		
		public void run() {
			try {
                attributes = item.getSignatureCaptureService().getSignatureCaptureAttributes();
            } catch (RemoteException e) {
				remoteEx = e;
			}	
		}
	}
	
}
