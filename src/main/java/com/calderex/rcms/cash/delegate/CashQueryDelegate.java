package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.dto.CashQueryData;

/**
 * Cash query delegate object.
 */
public class CashQueryDelegate extends BusinessDelegate {

	public CashQueryData getCashQueryData() throws ServerFailureException {
		synchronized(lock) { // Do not let different users call the remote service at the same time.

			try {
				return cashCentral.getBusinessObjectFactory().getCashQueryService().getCashQueryData(createClientInfo());
			}
			catch(Throwable throwable) {
				// Any Throwable, including errors, counts as a server failure.
				// processSystemException always throws, so the null below is never returned.
				processSystemException(throwable);
				return null; // Needed to avoid compilation error.
			}

		}
	}
	
}
