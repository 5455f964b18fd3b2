/*
 * Remote EJBObject view that carries the ExchangeListServiceBusiness methods to clients over RMI.
 */
package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.ExchangeListServiceBusiness;

import javax.ejb.EJBObject;

public interface ExchangeListService extends EJBObject, ExchangeListServiceBusiness {
}
