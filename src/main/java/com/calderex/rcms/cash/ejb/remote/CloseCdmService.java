/*
 * Remote interface through which callers reach the CloseCdmServiceBusiness methods as an
 * EJBObject.
 */
package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.CloseCdmServiceBusiness;

import javax.ejb.EJBObject;

public interface CloseCdmService extends EJBObject, CloseCdmServiceBusiness {
}
