package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.offline.UpdateCdmRegistersInvocation;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;

import java.math.BigDecimal;

/**
 * Delegate for updating external CDM registers.
 */
public class CdmRegistersDelegate extends BusinessDelegate {

	/**
	 * Operation codes are passed unchanged to the remote service and to the recorded invocation.
	 */
	public static final int OPERATION_DEPOSIT = 1;
	public static final int OPERATION_DISPENSE = 2;
	public static final int OPERATION_FILL = 3;
	public static final int OPERATION_EMPTY = 4;

	/**
	 * Updates an external register.
	 * 
	 * @param id The id of the external register to update.
	 * @param operation The operation to perform.
	 * @param amount The amount of the operation.
	 */
	public void updateRegisters(String id, int operation, BigDecimal amount) {
		// The invocation id is made locally and sent with the call, so a replay from the offline
		// recorder carries the same id. The record is deleted only after the call succeeds. In
		// EMERGENCY it is queued instead. Nothing is returned, so callers cannot tell a sent
		// update from a queued one.
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			CashClientInfo clientInfo = createClientInfo();

			// Create a unique id and record invocation locally
			String invocationId = cashCentral.getUUIDFactory().getUUID();
			UpdateCdmRegistersInvocation invocation = new UpdateCdmRegistersInvocation(invocationId, clientInfo.getTerminalName(), id, operation, amount);
			cashCentral.getOfflineInvocationRecorder().add(invocation);

			if(clientInfo.getCashStatus() != CashClientInfo.CASH_STATUS_EMERGENCY) {
				try {
	
					cashCentral.getBusinessObjectFactory().getCdmRegistersService().updateRegisters(invocationId, clientInfo.getTerminalName(), id, operation, amount);
					deleteInvocation(invocation);
	
				}
				catch(Throwable throwable) {
					processSystemException(throwable, invocation);
				}
			}
			else {
				cashCentral.getOfflineInvocationRecorder().queue(invocation);
			}

		}
	}

	public CdmSkontroRegisterDTO getSkontroRegister(String id) throws ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			try {
				// Remote only, with no offline fallback. Null is returned only if
				// processSystemException returns normally.
				return cashCentral.getBusinessObjectFactory().getCdmRegistersService().getSkontroRegister(cashCentral.getTerminalName(), id);
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
				return null;
			}

		}
	}
	
}
