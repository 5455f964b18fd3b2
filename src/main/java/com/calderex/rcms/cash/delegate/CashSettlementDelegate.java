package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.domain.dto.SettlementItemDTO;

/**
 * Settlement delegate.
 */
public class CashSettlementDelegate extends BusinessDelegate {

	public SettlementItemDTO[] getSettlementItems(Integer id) throws ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			try {
				// Only the terminal name is sent here, not the full client info used by
				// updateSettlementItems.
				return cashCentral.getBusinessObjectFactory().getCashSettlementService().getSettlementItems(cashCentral.getTerminalName(), id);
			}
			catch(Throwable throwable) {
				processSystemException(throwable);
				return null; // Needed to avoid compilation error.
			}

		}
	}

	public void updateSettlementItems(SettlementItemDTO settlementItems[], Integer settlementId)
	throws ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			try {
				cashCentral.getBusinessObjectFactory().getCashSettlementService().updateSettlementItems(createClientInfo(), settlementItems, settlementId);
			}
			catch(Throwable throwable) {
				// This always throws, so a failed update reaches the caller as
				// ServerFailureException instead of returning normally.
				processSystemException(throwable);
			}

		}
	}
	
}
