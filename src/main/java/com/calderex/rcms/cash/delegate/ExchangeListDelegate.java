/*
 * Reads exchange list data from the exchange list service: all rows, a single currency's row, or
 * the currency codes. Each call holds the inherited lock, builds fresh client info, and sends any
 * throwable to processSystemException, returning null only if that call returns normally.
 */
package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.dto.ExchangeListData;
import com.calderex.rcms.cash.dto.ExchangeListInitData;

public class ExchangeListDelegate extends BusinessDelegate 
{
	public ExchangeListDelegate()
	{
	}
	
	public ExchangeListData[] getExchangeListData() throws ServerFailureException
	{
		synchronized( lock )
		{
			try 
			{
				return cashCentral.getBusinessObjectFactory().getExchangeListService().getExchangeListData(
														createClientInfo() );
			}
			catch(Throwable t)
			{
				processSystemException( t );
				return null;
			}
		}
	}
	/**
	 * Overload of the array form that asks the service for one currency code's entry.
	 */
	public ExchangeListData getExchangeListData( String currencyCode ) throws ServerFailureException
	{
		synchronized( lock )
		{
			try 
			{
				return cashCentral.getBusinessObjectFactory().getExchangeListService().getExchangeListData(
														currencyCode, createClientInfo() );
			}
			catch(Throwable t)
			{
				processSystemException( t );
				return null;
			}
		}
	}
	
	public ExchangeListInitData getCurrencyCodes() throws ServerFailureException
	{
		synchronized( lock )
		{
			try 
			{
				return cashCentral.getBusinessObjectFactory().getExchangeListService().getCurrencyCodes(
													createClientInfo() );
			}
			catch(Throwable t)
			{
				processSystemException( t );
				return null;
			}
		}
	}
}
