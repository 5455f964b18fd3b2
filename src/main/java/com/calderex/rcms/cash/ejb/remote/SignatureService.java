/*
 * Remote EJB interface through which the SignatureServiceBusiness methods reach the bean.
 */
package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.SignatureServiceBusiness;

import javax.ejb.EJBObject;

public interface SignatureService extends EJBObject, SignatureServiceBusiness {
}
