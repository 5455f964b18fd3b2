/*
 * EJB remote interface that exposes the RoleDTOFactoryBusiness methods through EJBObject.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.RoleDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface RoleDTOFactory extends RoleDTOFactoryBusiness, EJBObject
{

}
