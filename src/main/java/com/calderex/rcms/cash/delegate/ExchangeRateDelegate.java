/*
 * Fetches exchange rate data for the current client info under the inherited lock, returning null
 * if processSystemException returns after a failure.
 */
package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.dto.ExchangeRateData;

public class ExchangeRateDelegate extends BusinessDelegate {

	public ExchangeRateData getExchangeRateData() throws ServerFailureException {
		synchronized (lock) {
			try {
				return cashCentral.getBusinessObjectFactory().
					getExchangeRateService().getExchangeRateData(createClientInfo());
			} catch (Throwable t) {
				processSystemException(t);
				return null;
			}
		}
	}
}
