package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.ExchangeRateServiceBusiness;

import javax.ejb.EJBObject;

/**
 * Remote interface for Enterprise Bean: ExchangeRate
 */
public interface ExchangeRateService extends EJBObject, ExchangeRateServiceBusiness {
}
