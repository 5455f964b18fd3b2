/*
 * Remote interface combining EJBObject with the CloseCashServiceBusiness methods and adding none
 * of its own.
 */
package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.CloseCashServiceBusiness;

import javax.ejb.EJBObject;

public interface CloseCashService extends EJBObject, CloseCashServiceBusiness {
}
