/*
 * Client-side remote interface whose business methods are declared in
 * CashTransactionServiceBusiness, not here.
 */
package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.CashTransactionServiceBusiness;

import javax.ejb.EJBObject;

public interface CashTransactionService extends EJBObject, CashTransactionServiceBusiness {
}
