/*
 * Reads initial-amount correction data for this terminal and submits a corrected initial amount,
 * each under the inherited lock.
 */
package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.dto.InitialAmountCorrectionData;
import com.calderex.rcms.cash.remote.HostFailureException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;

import java.math.BigDecimal;

public class InitialAmountCorrectionDelegate extends BusinessDelegate {

	public InitialAmountCorrectionData getInitialAmountCorrectionData() throws ServerFailureException {
		synchronized (lock) {
			try {
				// Uses cashCentral's terminal name directly instead of building full client info.
				return cashCentral.getBusinessObjectFactory().
					getInitialAmountCorrectionService().getInitialAmountCorrectionData(
						cashCentral.getTerminalName());
			} catch (Throwable t) {
				processSystemException(t);
				return null;
			}
		}
	}


	/**
	 * Corrects the initial amount.
	 * @return the warning from the host, null is no warning
	 * @throws ServerFailureException
	 * @throws HostTxRejectedException
	 */
	public String correctInitialAmount(BigDecimal correctedInitialAmount)
		throws ServerFailureException, HostTxRejectedException {
		synchronized (lock) {
			try {
				return cashCentral.getBusinessObjectFactory().getInitialAmountCorrectionService().
					correctInitialAmount(correctedInitialAmount, createClientInfo());
			} catch (HostTxRejectedException hex) {
				// A host rejection bypasses processSystemException and reaches the caller itself.
				throw hex;
			} catch (HostFailureException hfe) {
				// A host outage only clears the online flag and is not passed to
				// processSystemException. The method then returns null, the same value as when the
				// host sends no warning.
				cashCentral.clearHostOnlineFlag();
			} catch (Throwable t) {
				processSystemException(t);
			}
			return null;
		}
	}
}
