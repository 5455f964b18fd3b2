/*
 * Remote EJB client view that joins EJBObject methods with the CashQueryServiceBusiness
 * operations.
 */
package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.CashQueryServiceBusiness;

import javax.ejb.EJBObject;

public interface CashQueryService extends EJBObject, CashQueryServiceBusiness {
}
