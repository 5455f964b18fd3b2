/*
 * Remote interface that adds no methods; its operations come from CloseFeesServiceBusiness.
 */
package com.calderex.rcms.cash.ejb.remote;

import com.calderex.rcms.cash.remote.CloseFeesServiceBusiness;

import javax.ejb.EJBObject;

public interface CloseFeesService extends EJBObject, CloseFeesServiceBusiness {

}
