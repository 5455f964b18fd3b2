/*
 * Remote client interface whose operations all come from
 * ExchangeTravelerChequeStockServiceBusiness and EJBObject.
 */
package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.ExchangeTravelerChequeStockServiceBusiness;

import javax.ejb.EJBObject;

public interface ExchangeTravelerChequeStockService extends EJBObject, ExchangeTravelerChequeStockServiceBusiness {
}
