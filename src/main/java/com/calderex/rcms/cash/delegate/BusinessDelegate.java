package com.calderex.rcms.cash.delegate;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.offline.OfflineInvocation;

import java.util.Date;
import java.util.Locale;

/**
 * The base class for the detached business delegates. It provides
 * convenience methods like {@link #createClientInfo} and exception processing methods. 
 *
 * <p>For every business object that uses remote services the cash software contains a subclass
 * of this class that exports methods to access the remote service. For example, the class
 * {@link com.calderex.rcms.cash.delegate.CashTransactionServiceDelegate} contains methods for each
 * method of the remote business object {@link com.calderex.rcms.cash.service.CashTransactionService}. 
 */
public abstract class BusinessDelegate {

	/**
	 * Every delegate instance reads the same CashCentral singleton once, when it is constructed.
	 */
	protected CashCentral cashCentral = CashCentral.getInstance(); 

	/**
	 * Create an instance of a {@link CashClientInfo} that contains information about the
	 * current client.
	 * 
	 * @return The client info.
	 */
	protected CashClientInfo createClientInfo() {
		// The timestamp and default locale are captured on each call, so every request carries the
		// moment it was built.
		return new CashClientInfo(
			cashCentral.getTerminalName(),
			cashCentral.getUserName(),
			cashCentral.getKsUserName(),
			cashCentral.isUserConfirm(),
			new Date(),
			cashCentral.getCashStatus(),
			Locale.getDefault()
		);
	}

	/**
	 * Indicate that the server has permanently or temporarily failed.
	 * The application server online flag is cleared and the exception is displayed.
	 * A {@link ServerFailureException} is thrown.
	 *
	 * @param throwable The exception to process.
	 */
	protected void processSystemException(Throwable throwable) throws ServerFailureException {
		// The flag is cleared before throwing, so callers catching ServerFailureException already
		// see the server as offline. The cause is only logged and is not attached to the thrown
		// exception.
		cashCentral.clearAppServerOnlineFlag();
		Debug.exception(throwable);
		throw new ServerFailureException();
	}

	/**
	 * Indicate that the server has permanently or temporarily failed.
	 * The application server online flag is cleared and the exception is displayed.
	 * The exception is not thrown.
	 *
	 * @param throwable The exception to process.
	 */
	protected void processAndConsumeSystemException(Throwable throwable) {
		cashCentral.clearAppServerOnlineFlag();
		Debug.exception(throwable);
	}

	/**
	 * Indicate that the server has permanently or temporarily failed.
	 * The application server online flag is cleared, the exception is displayed
	 * and the given {@link OfflineInvocation} is queued to the {@link OfflineInvocationRecorder}.
	 * 
	 * @param throwable The exception to process.
	 * @param invocation The invocation to queue.
	 */
	protected void processSystemException(Throwable throwable, OfflineInvocation invocation) {
		// Unlike the single-argument overload, nothing is thrown here. The caller continues and
		// the invocation is queued for later replay.
		cashCentral.clearAppServerOnlineFlag();
		Debug.exception(throwable);
		cashCentral.getOfflineInvocationRecorder().queue(invocation);
	}

	/**
	 * Mark an {@link OfflineInvocation} as "processed".
	 * 
	 * @param invocation The invocation to mark as "processed".
	 */
	protected void markAsProcessed(OfflineInvocation invocation) {
		// The flag is set before saving so that the stored record is marked as processed.
		invocation.setProcessed(true);
		cashCentral.getOfflineInvocationRecorder().save(invocation);
	}

	/**
	 * Delete the given {@link OfflineInvocation}.
	 * 
	 * @param invocation The invocation to delete.
	 */
	protected void deleteInvocation(OfflineInvocation invocation) {
		cashCentral.getOfflineInvocationRecorder().delete(invocation);
	}

	/**
	 * This lock is static, so one monitor is shared by every delegate subclass and instance.
	 * Holding it blocks all remote calls made through these delegates.
	 */
	protected static Object lock = new Object();

	/**
	 * Gets the "transaction lock" object. This is provided to other threads that
	 * want to prevent a host, file I/O or any other transaction.
	 *
	 * @return The lock object.
	 */
	public Object getTransactionLock() {
		return lock;
	}

}
