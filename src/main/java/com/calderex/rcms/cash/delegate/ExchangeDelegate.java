/*
 * Client-side entry to the exchange service for foreign currency, bullion and traveler cheque
 * business: internal transfers, orders, exchanges, reversals, shared buying transactions and block
 * checks. Most methods forward to the service from the business object factory with fresh client
 * info, rethrow their declared business exceptions and hand other throwables to
 * processSystemException. Three offline article caches taken from CashCentral back
 * getExchangeArticles and checkBlock, which use them in emergency cash status or when the server
 * call fails. exchange records each call with the offline invocation recorder first, then either
 * sends it and deletes the record or queues it in emergency status.
 */
package com.calderex.rcms.cash.delegate;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.dto.ExchangeArticleInfo;
import com.calderex.rcms.cash.dto.ExchangeArticlesDTO;
import com.calderex.rcms.cash.dto.ExchangeCancellationData;
import com.calderex.rcms.cash.dto.ExchangeParams;
import com.calderex.rcms.cash.dto.ExchangeResult;
import com.calderex.rcms.cash.dto.ExchangeTransactionData;
import com.calderex.rcms.cash.offline.ExchangeInvocation;
import com.calderex.rcms.cash.offline.OfflineExchangeArticles;
import com.calderex.rcms.cash.remote.ExchangeBlockException;
import com.calderex.rcms.cash.remote.ExchangeTransactionNotFoundException;
import com.calderex.rcms.cash.remote.ExchangeTxRejectedException;
import com.calderex.rcms.cash.remote.InvalidExchangeTxTypeException;
import com.calderex.rcms.cash.remote.NoExchangeSkontroException;
import com.calderex.rcms.cash.remote.SkontroNotFoundException;
import com.calderex.rcms.domain.dto.BullionDTO;
import com.calderex.rcms.domain.dto.ExchangeSkontroDTO;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.TravelerChequeDTO;

import java.io.IOException;
import java.math.BigDecimal;

public class ExchangeDelegate extends BusinessDelegate
{
	/**
	 * One offline cache per article type, fetched from the CashCentral singleton when the delegate
	 * is built; getOfflineArticles picks among them by DTO class.
	 */
	private OfflineExchangeArticles offlineCurrencies = CashCentral.getInstance().getOfflineForeignCurrencies();
	private OfflineExchangeArticles offlineBullions = CashCentral.getInstance().getOfflineBullions();
	private OfflineExchangeArticles offlineCheques = CashCentral.getInstance().getOfflineCheques();
	
	public ExchangeDelegate()
	{
	}
	/**
	 * Compares the class by identity, so any class other than the three DTO classes, subclasses
	 * included, yields null; callers that dereference the result therefore need one of those three
	 * classes.
	 */
	private OfflineExchangeArticles getOfflineArticles( Class cls )
	{
		if( cls == ForeignCurrencyDTO.class )
			return offlineCurrencies;
		else if( cls == BullionDTO.class )
			return offlineBullions;
		else if( cls == TravelerChequeDTO.class )
			return offlineCheques;
		else
			return null;
	}
	/**
	 * No value comes back, so if processSystemException returns normally this method simply
	 * returns as well; SkontroNotFoundException is the only exception passed through unchanged.
	 */
	public void internalExchange( ExchangeTransactionDTO inbound,
				ExchangeTransactionDTO outbound,
				String comment ) throws ServerFailureException, SkontroNotFoundException
	{
		try
		{
			cashCentral.getBusinessObjectFactory().getExchangeService().internalExchange(	inbound, 
											outbound, 
											comment, 
											createClientInfo());
		}
		catch(SkontroNotFoundException snf)
		{
			throw snf;
		}
		catch(Throwable t)
		{
			processSystemException( t );
		}
	}
	
	public ExchangeSkontroDTO[] getOrderProcessionSkontros( boolean withExchangeOrderBook )
		throws ServerFailureException, NoExchangeSkontroException
	{
		try
		{
			return cashCentral.getBusinessObjectFactory().getExchangeService().getOrderProcessingSkontros( cashCentral.getTerminalName(),
														withExchangeOrderBook );
		}
		catch(NoExchangeSkontroException nse)
		{
			throw nse;
		}
		catch(Throwable t)
		{
			processSystemException( t );
			return null;
		}
	}
	
	/**
	 * Returns the DTO the service hands back, not the argument; null only when
	 * processSystemException returns normally.
	 */
	public ExchangeTransactionDTO writeOrder( ExchangeTransactionDTO tx ) throws ServerFailureException
	{
		try 
		{
			return cashCentral.getBusinessObjectFactory().getExchangeService().writeOrder( tx, createClientInfo() );
		}
		catch(Throwable t)
		{
			processSystemException( t );
			return null;
		}
	}
	/**
	 * upToDate starts true and is cleared in emergency status or when the refresh fails, in which
	 * case articles is the cached copy.
	 */
	public static class GetExchangeArticlesResult
	{
		public ExchangeArticlesDTO articles;
		public boolean upToDate = true;
	}
	/**
	 * Reads the cached articles first so a result exists even if refreshing fails. Example: update
	 * throws, so articles stay the cached copy and upToDate becomes false; update succeeds but
	 * save throws IOException, so articles are the fresh copy and upToDate stays true.
	 */
	public GetExchangeArticlesResult getExchangeArticles( Class cls )
	{
		OfflineExchangeArticles offline = getOfflineArticles( cls );
		GetExchangeArticlesResult result = new GetExchangeArticlesResult();
		result.articles = offline.getExchangeArticles();
        if( CashCentral.getInstance().getCashStatus() == CashCentral.CASH_STATUS_EMERGENCY )
        {
            result.upToDate = false;
        }
        else
        {
		    try
		    {
	            // unconditional refresh whenever possible
			    offline.update();
			    // Re-read after update so the result holds the refreshed articles rather than the
			    // copy taken before it.
			    result.articles = offline.getExchangeArticles();
			    try
			    {
				    // A failed save only goes to the debug log; the refreshed articles are still
				    // reported as up to date.
				    offline.save();
			    }
			    catch( IOException e )
			    {	// best effort
				    Debug.exception( e );
			    }
		    }
		    catch(Throwable t)
		    {
			    // Consumed rather than rethrown, so the caller still gets the cached articles,
			    // marked not up to date.
			    processAndConsumeSystemException( t );
			    result.upToDate = false;
		    }
        }
		return result;
	}
	
	/**
	 * Returns normally when trading the article named by code in the buy or sell direction is
	 * allowed; a block surfaces as ExchangeBlockException.
	 */
	public void checkBlock( Class cls, String code, boolean buy ) throws ExchangeBlockException
	{
        if( CashCentral.getInstance().getCashStatus() == CashCentral.CASH_STATUS_EMERGENCY )
        {
            checkBlockOffline( cls, code, buy );
        }
        else
        {
		    try
		    {
			    cashCentral.getBusinessObjectFactory().getExchangeService().checkBlock( cls, code, buy );
		    }
		    catch( ExchangeBlockException ebe )
		    {
			    throw ebe;
		    }
		    catch(Throwable t)
		    {
			    // A non-block failure from the server is consumed and the decision falls back to
			    // the cached articles, so the check still runs when the server cannot answer.
			    processAndConsumeSystemException( t );
			    checkBlockOffline( cls, code, buy );
		    }
        }
	}
	/**
	 * A general block throws ExchangeBlockException(true) before any article lookup; a per-article
	 * flag throws ExchangeBlockException(false). Example: buy=true with buying disabled throws,
	 * while selling disabled alone lets a buy through.
	 */
	private void checkBlockOffline( Class cls, String code, boolean buy ) throws ExchangeBlockException
	{
        OfflineExchangeArticles offline = getOfflineArticles( cls );
        if( offline.getExchangeArticles().isGeneralBlocking() )
	    	throw new ExchangeBlockException( true );
        // code must name an article present in the cache, because the lookup result is
        // dereferenced without a null check.
        ExchangeArticleInfo exchageArticle = offline.getExchangeArticles().getExchageArticle( code );
        if( buy && exchageArticle.getExchangeArticle().getBuyingDisabled() )
        	throw new  ExchangeBlockException( false );
        if( !buy && exchageArticle.getExchangeArticle().getSellingDisabled() )
        	throw new  ExchangeBlockException( false );
	}
	/**
	 * A null result means the invocation was queued in emergency status instead of being sent.
	 */
	public ExchangeResult exchange( ExchangeParams params ) throws NoExchangeSkontroException, ExchangeTxRejectedException {
		CashClientInfo info = createClientInfo();
		// Stamps terminal name and acquisition time from the client info onto the transaction
		// before the invocation is built, so both are in params when it is recorded and sent.
		params.getTransaction().setTerminalName(info.getTerminalName());
		params.getTransaction().setAcquisitionTime(new Long(info.getAcquisitionTime().getTime()));
		ExchangeInvocation invocation = new ExchangeInvocation(params, info);
		try {
			// The invocation is recorded before the server is contacted and stays recorded until
			// one of the paths below deletes it.
			cashCentral.getOfflineInvocationRecorder().add(invocation);
			// Status comes from the client info snapshot, not from CashCentral.getInstance() as in
			// getExchangeArticles and checkBlock.
			if (info.getCashStatus() != CashClientInfo.CASH_STATUS_EMERGENCY) {
				ExchangeResult result = cashCentral.getBusinessObjectFactory().getExchangeService().exchange(params, info);
				deleteInvocation(invocation);
				return result;
			} else {
				cashCentral.getOfflineInvocationRecorder().queue(invocation);
				return null;
			}
		} catch(NoExchangeSkontroException e) {
			// Declared business exceptions drop the record before they are rethrown.
			deleteInvocation(invocation);
			throw e;
		} catch(ExchangeTxRejectedException e) {
			deleteInvocation(invocation);
			throw e;
		} catch(Throwable e) {
			// Other failures go to the overload that also takes the invocation, which is not
			// deleted here.
			processSystemException(e, invocation); return null;
		}
	}
	
	public ExchangeCancellationData getCancelableExchangeTransactions() throws NoExchangeSkontroException, ServerFailureException
	{
		try
		{
			return cashCentral.getBusinessObjectFactory().getExchangeService().getCancelableExchangeTransactions( createClientInfo().getTerminalName() );
		}
		catch(NoExchangeSkontroException nse)
		{
			throw nse;
		}
		catch(Throwable t)
		{
			processSystemException( t );
			return null;
		}
	}
	
	public ExchangeResult orderToCustomer( ExchangeTransactionDTO dto ) 
							throws ExchangeTxRejectedException, ServerFailureException
	{
		synchronized( lock )
		{
			try
			{
				return cashCentral.getBusinessObjectFactory().getExchangeService().orderToCustomer(
														dto, createClientInfo() );
			}
			catch(ExchangeTxRejectedException cer)
			{	
				throw cer;
			}
			catch(Throwable t)
			{
				processSystemException( t );
				return null;
			}
		}
	}
	
	/**
	 * Client info is created before the try, so a failure while building it propagates directly
	 * instead of reaching processSystemException; reverseReturnedOrder and exchange do the same.
	 */
	public ExchangeResult reverse( ExchangeTransactionDTO dto )
						throws NoExchangeSkontroException, ExchangeTxRejectedException,
						ServerFailureException, InvalidExchangeTxTypeException
	{
		CashClientInfo info = createClientInfo();
		try 
		{
			return cashCentral.getBusinessObjectFactory().getExchangeService().reverse( dto, info);
		}
		catch(NoExchangeSkontroException nse)
		{
			throw nse;
		}
		catch(InvalidExchangeTxTypeException ietx)
		{
			throw ietx;
		}
		catch(ExchangeTxRejectedException ex)
		{
			throw ex;
		}
		catch(Throwable t)
		{
			processSystemException( t );
			return null;
		}
	}
	
	public ExchangeResult reverseReturnedOrder( ExchangeTransactionDTO dto )
						throws NoExchangeSkontroException, ExchangeTxRejectedException,
						ServerFailureException,  InvalidExchangeTxTypeException
	{
		CashClientInfo info = createClientInfo();
		try 
		{
			return cashCentral.getBusinessObjectFactory().getExchangeService().reverseReturnedOrder( dto, info );
		}
		catch(NoExchangeSkontroException nse)
		{
			throw nse;
		}
		catch(ExchangeTxRejectedException ex)
		{
			throw ex;
		}
		catch(InvalidExchangeTxTypeException ietx)
		{
			throw ietx;
		}
		catch(Throwable t)
		{
			processSystemException( t );
			return null;
		}
	}
	
	/**
	 * The null is returned from after the catch, reached only when processSystemException returns
	 * normally.
	 */
	public ExchangeTransactionData getSharedBuyingExchangeTransactions( String skontroId ) 
								throws NoExchangeSkontroException, ServerFailureException
	{
		synchronized( lock )
		{
			try 
			{
				return cashCentral.getBusinessObjectFactory().getExchangeService().getSharedBuyingExchangeTransactions( skontroId );
			}
			catch(NoExchangeSkontroException nex)
			{
				throw nex;
			}
			catch(Throwable t)
			{
				processSystemException( t );
			}
			return null;
		}
	}
	
	/**
	 * false is both a server answer and the fallback when processSystemException returns normally
	 * after a failure.
	 */
	public boolean canProcessSharedBuyingTransactions( String skontroId ) throws ServerFailureException
	{
		synchronized( lock )
		{
			try
			{
				return cashCentral.getBusinessObjectFactory().getExchangeService().canProcessSharedBuyingTransactions( skontroId );
			}
			catch(Throwable t)
			{
				processSystemException( t );
				return false;
			}
		}
	}
	
	public void processSharedBuyingTransaction (  String txId ) throws ExchangeTransactionNotFoundException,
											NoExchangeSkontroException, ServerFailureException
	{
		synchronized( lock )
		{
			try
			{
				cashCentral.getBusinessObjectFactory().getExchangeService().processSharedBuyingTransaction( txId, createClientInfo() );
			}
			catch(NoExchangeSkontroException nse)
			{
				throw nse;
			}
			catch(ExchangeTransactionNotFoundException en)
			{
				throw en;
			}
			catch(Throwable t)
			{
				processSystemException( t );
			}
		}
	}

	/**
	 * NoExchangeSkontroException has no catch of its own, so it reaches the Throwable branch and
	 * processSystemException.
	 */
	public ExchangeResult reverseSharedBuyingTransaction( String txId ) throws ExchangeTxRejectedException,
										ExchangeTransactionNotFoundException, NoExchangeSkontroException,
										ServerFailureException
	{
		synchronized( lock )
		{
			try 
			{
				return cashCentral.getBusinessObjectFactory().getExchangeService().reverseSharedBuyingTransaction(
										txId, createClientInfo() );
			}
			catch(ExchangeTransactionNotFoundException enf)
			{
				throw enf;
			}
			catch(ExchangeTxRejectedException er)
			{
				throw er;
			}
			catch(Throwable t)
			{
				processSystemException( t );
				return null;
			}
		}
	}

	/** Does not throw any exception; when offline or on a system
	 * exception the amount is treated as sellable.
	 */
	public boolean isTCAmountSellable( String skontroId, BigDecimal amountTC )
	{
		boolean isSellable = true;
		if( cashCentral.isAppServerOnline() )
		{
			try
			{
				isSellable = cashCentral.getBusinessObjectFactory().getExchangeService().isTCAmountSellable(
																cashCentral.getTerminalName(), skontroId, amountTC );
			}
			catch(Throwable t)
			{
				processAndConsumeSystemException(t);
			}
		}
		return isSellable;
	}
}
