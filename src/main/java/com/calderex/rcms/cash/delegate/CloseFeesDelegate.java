package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.CloseFeesData;
import com.calderex.rcms.cash.dto.CloseResult;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;

public class CloseFeesDelegate extends BusinessDelegate 
{
	// B A S I C   F U N C T I O N S
	public CloseFeesData getFeeRegisters() throws ServerFailureException
	{
		// The service call runs while the shared lock is held, so calls made through the same lock
		// never overlap.
		synchronized(lock) {
			try {
				return cashCentral.getBusinessObjectFactory().getCloseFeesService().getFeeRegisters(cashCentral.getTerminalName());
			}
			catch(Throwable e) {
				// null reaches the caller only if processSystemException returns without throwing.
				processSystemException(e); return null;
			}
		}
	}
	
	// B A S I C   F U N C T I O N S
	public CloseResult closeFee(Integer glAccountNumber, boolean reset) throws HostTxRejectedException, HostRandomSupervisorException, ServerFailureException
	{
		synchronized(lock) {
			try {
				CashClientInfo info = createClientInfo();
				CloseResult result = cashCentral.getBusinessObjectFactory().getCloseFeesService().closeFee(glAccountNumber, reset, info);
				// A host failure reported in the result clears the host online flag, but the
				// result is still returned to the caller.
				if (result.isHostFailure())
					cashCentral.clearHostOnlineFlag();
				return result;
			}
			catch (HostTxRejectedException cinTxException) {
				throw cinTxException;
			}
			catch (HostRandomSupervisorException cinTxException) {
				throw cinTxException;
			}
			catch(Throwable e) {
				processSystemException(e); return null;
			}
		}
	}
}
