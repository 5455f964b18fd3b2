/*
 * Remote EJB interface that exposes the CashSettlementServiceBusiness operations alongside
 * EJBObject's handle, identity and remove methods.
 */
package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.CashSettlementServiceBusiness;

import javax.ejb.EJBObject;

public interface CashSettlementService extends EJBObject, CashSettlementServiceBusiness {
}
