/*
 * Client-side pass-through to the exchange query service taken from cashCentral's business object
 * factory, covering exchange query data, foreign-currency and bullion stock reads, stock commits,
 * and adjustments and acquisitions. Every method holds the inherited lock for the whole remote
 * call, so calls that synchronize on the same object run one at a time. Any Throwable is handed to
 * processSystemException. If that call returns without throwing, the value-returning methods yield
 * null and the void methods simply return.
 */
package com.calderex.rcms.cash.delegate;

import com.calderex.rcms.cash.dto.ExchangeAdjustmentParams;
import com.calderex.rcms.cash.dto.ExchangeQueryData;
import com.calderex.rcms.cash.dto.ExchangeQueryInitialData;
import com.calderex.rcms.domain.dto.BullionStockDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyStockDTO;

import java.math.BigDecimal;

public class ExchangeQueryDelegate extends BusinessDelegate {

	/**
	 * All six arguments are forwarded unchanged. The service is fetched from the factory on every
	 * call, not kept in a field. A null result means a failure that processSystemException did not
	 * turn into an exception.
	 */
	public ExchangeQueryData getExchangeQueryData(Long fromCurrencyId, Long toCurrencyId,
			boolean ownDenoms, boolean valuablesOnly, String channel, String countExchangeMessageType)
		throws ServerFailureException {
		synchronized (lock) {
			try {
				return cashCentral.getBusinessObjectFactory().
					getExchangeQueryService().getExchangeQueryData(fromCurrencyId,
						toCurrencyId, ownDenoms, valuablesOnly, channel, countExchangeMessageType);
			} catch (Throwable t) {
				processSystemException(t);
				return null;
			}
		}
	}

	public ExchangeQueryInitialData getInitialData(String channel) throws ServerFailureException {
		synchronized (lock) {
			try {
				return cashCentral.getBusinessObjectFactory().
					getExchangeQueryService().getInitialData(channel);
			} catch (Throwable t) {
				processSystemException(t);
				return null;
			}
		}
	}

	public ForeignCurrencyStockDTO getForeignCurrencyStock(Long currencyId, String channel)
		throws ServerFailureException {
		synchronized (lock) {
			try {
				return cashCentral.getBusinessObjectFactory().getExchangeQueryService().getForeignCurrencyStock(currencyId, channel);
			} catch (Throwable t) {
				processSystemException(t);
				return null;
			}
		}
	}

	public BullionStockDTO getBullionStock(Long currencyId, String channel)
		throws ServerFailureException {
		synchronized (lock) {
			try {
				return cashCentral.getBusinessObjectFactory().getExchangeQueryService().getBullionStock(currencyId, channel);
			} catch (Throwable t) {
				processSystemException(t);
				return null;
			}
		}
	}

	/**
	 * totalChangeValue is forwarded as given; this method does no null, sign or scale check before
	 * the call, and the same holds for commitBullionStock.
	 */
	public void commitForeignCurrencyStock(Long currencyId, String channel, BigDecimal totalChangeValue)
		throws ServerFailureException {
		synchronized (lock) {
			try {
				cashCentral.getBusinessObjectFactory().getExchangeQueryService().
					commitForeignCurrencyStock(currencyId, channel, totalChangeValue);
			} catch (Throwable t) {
				processSystemException(t);
			}
		}
	}

	public void commitBullionStock(Long currencyId, String channel, BigDecimal totalChangeValue)
		throws ServerFailureException {
		synchronized (lock) {
			try {
				cashCentral.getBusinessObjectFactory().getExchangeQueryService().
					commitBullionStock(currencyId, channel, totalChangeValue);
			} catch (Throwable t) {
				processSystemException(t);
			}
		}
	}

	/**
	 * Unlike the queries and commits, adjustment and acquisition also send createClientInfo(),
	 * which is built inside the lock at the moment of the call.
	 */
	public void performStockAdjustment(Long currencyId, ExchangeAdjustmentParams adjustmentParams)
		throws ServerFailureException {
		synchronized (lock) {
			try {
				cashCentral.getBusinessObjectFactory().
					getExchangeQueryService().performStockAdjustment(currencyId, adjustmentParams, createClientInfo());
			} catch (Throwable t) {
				processSystemException(t);
			}
		}
	}

	public void performStockAcquise(Long currencyId, ExchangeAdjustmentParams adjustmentParams)
		throws ServerFailureException {
		synchronized (lock) {
			try {
				cashCentral.getBusinessObjectFactory().
					getExchangeQueryService().performStockAcquise(currencyId, adjustmentParams, createClientInfo());
			} catch (Throwable t) {
				processSystemException(t);
			}
		}
	}
}
