/*
 * Remote EJB view whose business methods are supplied by the
 * InitialAmountCorrectionServiceBusiness interface.
 */
package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.InitialAmountCorrectionServiceBusiness;

import javax.ejb.EJBObject;

public interface InitialAmountCorrectionService extends EJBObject, InitialAmountCorrectionServiceBusiness {
}
