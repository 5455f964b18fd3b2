package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.CloseAuxiliaryRegistersData;
import com.calderex.rcms.cash.dto.CloseResult;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;

/**
 * DelegateClass for the {@link com.calderex.rcms.cash.controller.CloseAuxiliaryRegistersController}.
 */
public class CloseAuxiliaryRegistersDelegate extends BusinessDelegate {

	/**
	 * Get a list of all auxiliary registers and their balance at KS.
	 *
	 * @return The auxiliary registers with their balance.
	 * @throws ServerFailureException If the server failed.
	 */
	public CloseAuxiliaryRegistersData[] getAuxiliaryRegisters() throws ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			try {
				return cashCentral.getBusinessObjectFactory().getCloseAuxiliaryRegistersService().getAuxiliaryRegisters(cashCentral.getTerminalName());
			}
			catch(Throwable throwable) {
				// Any failure clears the application server online flag and throws
				// ServerFailureException.
				processSystemException(throwable);
				return null;
			}

		}
	}

	/**
	 * Close an auxiliary register. The difference is 
	 * forwarded to the HOST as well.
	 *
	 * @param registerNr The register to close. 
	 * @param central If true, Transfer to central, else transfer
	 *        to an automatically selected register.
	 *
	 * @throws HostTxRejectedException If the HOST rejected the closing.
	 * @throws HostRandomSupervisorException If a supervisor is needed.
	 * @throws ServerFailureException If the server failed.
	 */
	public CloseResult closeRegister(
		Integer registerNr, boolean central
	) throws HostTxRejectedException, HostRandomSupervisorException, ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			CloseResult result;

			try {

				// The client info is built after the lock is acquired, so its timestamp is when
				// this call actually starts.
				CashClientInfo cashClientInfo = createClientInfo();
				result =
					cashCentral.getBusinessObjectFactory().getCloseAuxiliaryRegistersService().closeRegister(
						registerNr, central, cashClientInfo
					);
				
				// A host failure does not throw. The result is still returned and only the host
				// online flag is cleared, not the application server flag. A null result would
				// throw NullPointerException here, which the Throwable catch turns into a server
				// failure.
				if(result.isHostFailure()) {
					cashCentral.clearHostOnlineFlag();
				}

			}
			catch(HostTxRejectedException e) {
				// Host rejections are rethrown unchanged and leave the application server online
				// flag untouched. These catches must stay before the Throwable catch, or they
				// would be unreachable and fail to compile.
				throw e;
			}
			catch(HostRandomSupervisorException e) {
				throw e;
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
				return null; // Needed to avoid compilation error.
			}

			// This is reached only when the remote call returned a result.
			return result;
		}
	}
	
	/**
	 * Close a fee register. The difference is 
	 * forwarded to the HOST as well.
	 *
	 * @param registerNr The register to close. 
	 * @param central If true, transfer to central, else transfer
	 *        to an automatically selected register.
	 *
	 * @throws HostTxRejectedException If the HOST rejected the closing.
	 * @throws HostRandomSupervisorException If a supervisor is needed.
	 * @throws ServerFailureException If the server failed.
	 */
	public CloseResult closeFeeRegister(
		Integer registerNr, boolean central
	) throws HostTxRejectedException, HostRandomSupervisorException, ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			CloseResult result;

			try {

				CashClientInfo cashClientInfo = createClientInfo();
				result =
					cashCentral.getBusinessObjectFactory().getCloseAuxiliaryRegistersService().closeFeeRegister(
						registerNr, central, cashClientInfo
					);

				// As in closeRegister, a host failure clears only the host online flag and the
				// result is still returned.
				if(result.isHostFailure()) {
					cashCentral.clearHostOnlineFlag();
				}

			}
			catch(HostTxRejectedException e) {
				// This is rethrown before the Throwable catch so that it is not treated as a
				// server failure.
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
}
