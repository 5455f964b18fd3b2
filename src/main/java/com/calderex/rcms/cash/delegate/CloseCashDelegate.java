package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.CloseCashData;
import com.calderex.rcms.cash.dto.CloseResult;
import com.calderex.rcms.cash.offline.CloseCashInvocation;
import com.calderex.rcms.cash.remote.HostFailureException;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;

import java.math.BigDecimal;

/**
 * DelegateClass for the {@link CloseCashService}.
 */
public class CloseCashDelegate extends BusinessDelegate {

	/**
	 * Get the close cash data. The data reflects the
	 * current cash situation in the account of the cash.
	 *
	 * @return The data or null, if no (valid) data could be retrieved.
	 * @throws ServerFailureException If the server failed.
	 */
	public CloseCashData getCloseCashData() throws ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			try {
				return cashCentral.getBusinessObjectFactory().getCloseCashService().getCloseCashData(cashCentral.getTerminalName());
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
				return null;
			}

		}
	}

	/**
	 * Close the difference (the amount by which the total
	 * amount of account and cdm balance and that of the application server
	 * are not equal).
	 *
	 * @param difference The difference to use.
	 *
	 * @throws HostTxRejectedException If the HOST rejected the closing.
	 * @throws HostRandomSupervisorException If a supervisor is needed.
	 * @throws ServerFailureException If the server failed.
	 */
	public CloseResult closeDifference(
		BigDecimal difference
	) throws HostTxRejectedException, HostRandomSupervisorException, ServerFailureException {
		// Not recorded offline. Host rejections and supervisor requests pass through. A result
		// flagged as a host failure is still returned, but the host online flag is cleared.
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			CloseResult result;

			try {

				CashClientInfo cashClientInfo = createClientInfo();
				result =
					cashCentral.getBusinessObjectFactory().getCloseCashService().closeDifference(
						difference, cashClientInfo
					);
				
				if(result.isHostFailure()) {
					cashCentral.clearHostOnlineFlag();
				}

			}
			catch(HostTxRejectedException e) {
				throw e;
			}
			catch(HostRandomSupervisorException e) {
				throw e;
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
				return null; // Needed to avoid compilation error.
			}

			return result;
		}
	}
	
	/**
	 * Close a cash.
	 *
	 * @throws HostTxRejectedException If the HOST rejected the closing.
	 */
	public String closeCash(BigDecimal ksDifference, boolean hostLost) throws HostTxRejectedException {
		// The close is recorded before the status check. A host failure counts as handled: the
		// record is deleted, the host flag cleared, and null returned. forcedClosing is reset only
		// when no exception leaves the method, so a host rejection leaves it set.
		synchronized(lock) { // Do not let different users call the remote service at the same time.
			String returnValue = null;

			CashClientInfo cashClientInfo = createClientInfo();
			CloseCashInvocation invocation = new CloseCashInvocation(cashClientInfo, ksDifference, hostLost);
			cashCentral.getOfflineInvocationRecorder().add(invocation);

			if(cashClientInfo.getCashStatus() != CashClientInfo.CASH_STATUS_EMERGENCY) {
				try {
	
					returnValue = cashCentral.getBusinessObjectFactory().getCloseCashService().closeCash(ksDifference, hostLost, cashClientInfo);
					// deleteClosedInvocations runs on every path that reaches it, and before this
					// close's own invocation is deleted or queued.
					cashCentral.getOfflineInvocationRecorder().deleteClosedInvocations();
					deleteInvocation(invocation);
				}
				catch(HostTxRejectedException e) {
					deleteInvocation(invocation);
					throw e;
				}
				catch(HostFailureException e) {
					cashCentral.getOfflineInvocationRecorder().deleteClosedInvocations();
					cashCentral.clearHostOnlineFlag();
					deleteInvocation(invocation);
				}
				catch(Throwable throwable) {
					cashCentral.getOfflineInvocationRecorder().deleteClosedInvocations();
					processSystemException(throwable, invocation);
				}
			}
			else {
				cashCentral.getOfflineInvocationRecorder().deleteClosedInvocations();
				cashCentral.getOfflineInvocationRecorder().queue(invocation);
			}

			cashCentral.setForcedClosing(false);
			return returnValue;
		}
	}
	
}
