/*
 * Remote interface merging EJBObject's lifecycle methods with the ExchangeServiceBusiness
 * operations.
 */
package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.ExchangeServiceBusiness;

import javax.ejb.EJBObject;

public interface ExchangeService extends EJBObject, ExchangeServiceBusiness {
}
