package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.CloseCdmResult;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;

/**
 * DelegateClass for the {@link CloseCdmService} remote business object.
 */
public class CloseCdmDelegate extends BusinessDelegate {

	/**
	 * Get a list of all skontro registers.
	 *
	 * @throws ServerFailureException If the server failed.
	 */
	public CdmSkontroRegisterDTO[] getCdmSkontroRegisters() throws ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			try {
				return cashCentral.getBusinessObjectFactory().getCloseCdmService().getCdmSkontroRegisters(cashCentral.getTerminalName());
			}
			catch(Throwable throwable) {
				// Any failure clears the application server online flag and throws
				// ServerFailureException.
				processSystemException(throwable);
				return null; // Needed to avoid compilation error.
			}

		}
	}

	/**
	 * Perform a cdm closing on a specified cdm.
	 *
	 * @param id The id of the cdm skontro register to close. Note, this is not the id of the cdm.
	 * @param central If true, transfer to central, else transfer
	 *        to an automatically selected register.
	 *
	 * @throws HostTxRejectedException If the HOST rejected the closing.
	 * @throws HostRandomSupervisorException If a supervisor is needed.
	 * @throws ServerFailureException If the server failed.
	 */
	public CloseCdmResult closeCdmSkontroRegister(
		String id,
		boolean central
	) throws HostTxRejectedException, HostRandomSupervisorException, ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			CloseCdmResult result;

			try {

				// The client info is built after the lock is acquired, so its timestamp is when
				// this call actually starts.
				CashClientInfo cashClientInfo = createClientInfo();
				result =
					cashCentral.getBusinessObjectFactory().getCloseCdmService().closeCdmSkontroRegister(
						id, central, cashClientInfo
					);

				// A host failure does not throw. The result is returned and only the host online
				// flag is cleared. A null result would surface as a server failure through the
				// Throwable catch.
				if(result.isHostFailure()) {
					cashCentral.clearHostOnlineFlag();
				}

			}
			catch(HostTxRejectedException e) {
				// Host rejections are rethrown unchanged and must stay ahead of the Throwable
				// catch, so they never clear the application server online flag.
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
