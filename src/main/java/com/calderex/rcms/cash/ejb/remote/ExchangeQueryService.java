/*
 * Remote EJB interface through which the ExchangeQueryServiceBusiness operations are called.
 */
package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.ExchangeQueryServiceBusiness;

import javax.ejb.EJBObject;

public interface ExchangeQueryService extends EJBObject, ExchangeQueryServiceBusiness {
}
