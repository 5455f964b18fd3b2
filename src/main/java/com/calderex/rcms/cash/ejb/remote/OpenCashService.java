/*
 * Remote EJBObject interface whose business methods are declared in OpenCashServiceBusiness.
 */
package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.OpenCashServiceBusiness;

import javax.ejb.EJBObject;

public interface OpenCashService extends EJBObject, OpenCashServiceBusiness {

}
