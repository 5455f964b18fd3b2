/*
 * Forwards exchange order handling by order id to the exchange order processing service: lookups,
 * permission checks, and state changes such as receive, account, deny, return, hand to customer,
 * undo and delete. Each service call runs inside the inherited lock, so calls made under that lock
 * take turns. Methods that declare ExchangeTransactionNotFoundException pass it through; any other
 * throwable goes to processSystemException, after which methods with a result return null or
 * false.
 */
package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.dto.ExchangeOrderData;
import com.calderex.rcms.cash.dto.ExchangeQueryData;
import com.calderex.rcms.cash.remote.ExchangeAdvancedAccountNotFoundException;
import com.calderex.rcms.cash.remote.ExchangeTransactionNotFoundException;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;

public class ExchangeOrderProcessingDelegate extends BusinessDelegate 
{
	public ExchangeOrderProcessingDelegate()
	{
	}
	
	/**
	 * Calls the service's getExchangeOrderListData for the given order id and returns its result
	 * as is.
	 */
	public ExchangeOrderData getExchangeQueryData( String orderId ) throws ServerFailureException
	{
		synchronized( lock )
		{
			try 
			{
				return cashCentral.getBusinessObjectFactory().getExchangeOrderProcessingService().getExchangeOrderListData( orderId );
			}
			catch(Throwable t)
			{
				processSystemException( t );
				return null;
			}
		}
	}
	
	/**
	 * A false result can mean the service refused or that a failure went to processSystemException
	 * and that call returned normally.
	 */
	public boolean canProcessOrder( final String orderId ) throws ServerFailureException
	{
		synchronized( lock )
		{
			try 
			{
				return cashCentral.getBusinessObjectFactory().getExchangeOrderProcessingService().canProcessOrder( orderId );
			}
			catch(Throwable t)
			{
				processSystemException( t );
				return false;
			}
		}
	}
	
	/**
	 * Only ExchangeTransactionNotFoundException is rethrown here; every other throwable,
	 * ExchangeAdvancedAccountNotFoundException included, goes to processSystemException.
	 */
	public void accountOrder( final String orderId, String condition, String reference ) 
						throws ServerFailureException, ExchangeTransactionNotFoundException, ExchangeAdvancedAccountNotFoundException
	{
		synchronized( lock )
		{
			try 
			{
				cashCentral.getBusinessObjectFactory().getExchangeOrderProcessingService().accountOrder( orderId, condition, reference );
			}
			catch(ExchangeTransactionNotFoundException enf)
			{
				throw enf;
			}
			catch(Throwable th)
			{
				processSystemException( th );
			} 
		}
	}
	
	public void denyOrder( final String orderId, String reason ) throws ServerFailureException, ExchangeTransactionNotFoundException
	{
		synchronized( lock )
		{
			try 
			{
				cashCentral.getBusinessObjectFactory().getExchangeOrderProcessingService().denyOrder( orderId, reason );
			}
			catch(ExchangeTransactionNotFoundException enf)
			{
				throw enf;
			}
			catch(Throwable th)
			{
				processSystemException( th );
			}
		}
	}
	
	public void undoReceiveOrder( final String orderId ) throws ServerFailureException, ExchangeTransactionNotFoundException
	{
		synchronized( lock )
		{
			try 
			{
				cashCentral.getBusinessObjectFactory().getExchangeOrderProcessingService().undoReceiveOrder( orderId );
			}
			catch(ExchangeTransactionNotFoundException enf)
			{
				throw enf;
			}
			catch(Throwable t)
			{
				processSystemException( t );
			}
		}
	}
	
	public void returnOrder( final String orderId, String condition, String reason ) 
						throws ServerFailureException, ExchangeTransactionNotFoundException
	{
		synchronized( lock )
		{
			try 
			{
				cashCentral.getBusinessObjectFactory().getExchangeOrderProcessingService().returnOrder( orderId, condition, reason );
			}
			catch(ExchangeTransactionNotFoundException enf)
			{
				throw enf;
			}
			catch(Throwable t)
			{
				processSystemException( t );
			}
		}
	}
		

	/**
	 * Acts by order id with a condition and reason and returns nothing, unlike
	 * ExchangeDelegate.orderToCustomer, which takes a transaction DTO and returns a result.
	 */
	public void orderToCustomer( final String orderId, String condition, String reason ) 
						throws ServerFailureException, ExchangeTransactionNotFoundException
	{
		synchronized( lock )
		{
			try 
			{
				cashCentral.getBusinessObjectFactory().getExchangeOrderProcessingService().orderToCustomer( orderId, condition, reason );
			}
			catch(ExchangeTransactionNotFoundException enf)
			{
				throw enf;
			}
			catch(Throwable t)
			{
				processSystemException( t );
			}
		}
	}

	/**
	 * Unlike canProcessOrder, a missing transaction escapes as an exception instead of becoming
	 * false; the false after the catch is reached only when processSystemException returns
	 * normally.
	 */
	public boolean canAccountOrder( final String orderId, String condition ) 
						throws ServerFailureException, ExchangeTransactionNotFoundException
	{
		synchronized( lock )
		{
			try 
			{
				return cashCentral.getBusinessObjectFactory().getExchangeOrderProcessingService().canAccountOrder(
													orderId, condition );
			}
			catch(ExchangeTransactionNotFoundException enf)
			{
				throw enf;
			}
			catch(Throwable t)
			{
				processSystemException( t );
			}
			return false;
		}
	}
	/**
	 * The date bounds are boxed Longs and are passed to the service as given, null included,
	 * together with the flags, filters and fresh client info.
	 */
	public ExchangeQueryData getUnprocessedOrderData( Long dateFrom, Long dateUntil,
									boolean upTo, boolean sell, boolean buy, String filter, String currencyType,
									String account )
				                    throws ServerFailureException
	{
		synchronized( lock )
		{
			try
			{
				return cashCentral.getBusinessObjectFactory().getExchangeOrderProcessingService().
											getUnprocessedOrderData( dateFrom, dateUntil, upTo,
											sell, buy, filter, currencyType, account,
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
	 * Returns the service's DTO for the order id, or null when processSystemException returns
	 * normally.
	 */
	public ExchangeTransactionDTO getExchangeTransaction( final String orderId )
							throws ServerFailureException
	{
		synchronized( lock )
		{
			try
			{
				return cashCentral.getBusinessObjectFactory().getExchangeOrderProcessingService().getExchangeTransaction( orderId );
			}
			catch(Throwable t)
			{
				processSystemException( t );
				return null;
			}
		}
	}
	
	/**
	 * Passes ExchangeTransactionNotFoundException through; other failures go to
	 * processSystemException, and undoReceiveOrder makes the reverse call on the service.
	 */
	public void receiveOrder( final String orderId ) throws ServerFailureException, ExchangeTransactionNotFoundException
	{
		synchronized( lock )
		{
			try
			{
				cashCentral.getBusinessObjectFactory().getExchangeOrderProcessingService().receiveOrder( orderId );
			}
			catch(ExchangeTransactionNotFoundException enf)
			{
				throw enf;
			}
			catch(Throwable t)
			{
				processSystemException( t );
			}
		}
	}
	
	/**
	 * Same handling as receiveOrder: a missing transaction is rethrown and every other failure
	 * goes to processSystemException.
	 */
	public void deleteOrder( final String orderId ) throws ServerFailureException, ExchangeTransactionNotFoundException
	{
		synchronized( lock )
		{
			try 
			{
				cashCentral.getBusinessObjectFactory().getExchangeOrderProcessingService().deleteOrder( orderId );
			}
			catch(ExchangeTransactionNotFoundException enf)
			{
				throw enf;
			}
			catch(Throwable t)
			{
				processSystemException( t );
			}
		}
	}
}
