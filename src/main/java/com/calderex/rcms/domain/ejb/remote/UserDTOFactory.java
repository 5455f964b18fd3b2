/*
 * EJB remote interface that exposes the UserDTOFactoryBusiness methods through EJBObject.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.UserDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface UserDTOFactory extends UserDTOFactoryBusiness, EJBObject
{

}
