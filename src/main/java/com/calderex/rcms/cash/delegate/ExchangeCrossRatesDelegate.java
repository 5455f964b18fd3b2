/*
 * Fetches cross-rate rows for a given amount from the exchange cross-rates service under the
 * inherited lock, with fresh client info, and sends any failure to processSystemException.
 */
package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.dto.ExchangeCrossRatesData;

public class ExchangeCrossRatesDelegate extends BusinessDelegate 
{
	public ExchangeCrossRatesDelegate()
	{
	}
	
	public ExchangeCrossRatesData[] getExchangeCrossRatesData( int amount ) throws ServerFailureException
	{
		synchronized(lock)
		{
			try 
			{
				return cashCentral.getBusinessObjectFactory().getExchangeCrossRatesService().getExchangeCrossRatesData(amount,
				                                            							createClientInfo());
			}
			catch(Throwable t)
			{
				processSystemException( t );
				return null;
			}
		}
	}
}
