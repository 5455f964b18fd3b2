/*
 * Remote EJB component interface joining EJBObject with the single-logon business methods.
 */
package com.calderex.rcms.domain.permata.ejb.remote;

import com.calderex.rcms.domain.permata.remote.SingleLogonServiceBusiness;

import javax.ejb.EJBObject;

public interface SingleLogonService extends EJBObject, SingleLogonServiceBusiness {
}
