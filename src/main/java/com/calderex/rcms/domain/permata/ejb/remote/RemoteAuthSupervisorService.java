/*
 * Remote EJB component interface that joins EJBObject with the supervisor service's business
 * methods.
 */
package com.calderex.rcms.domain.permata.ejb.remote;

import com.calderex.rcms.domain.permata.remote.RemoteAuthSupervisorServiceBusiness;

import javax.ejb.EJBObject;

public interface RemoteAuthSupervisorService extends EJBObject, RemoteAuthSupervisorServiceBusiness {
}
