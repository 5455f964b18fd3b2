/*
 * EJB remote interface that exposes the UserGroupDTOFactoryBusiness methods through EJBObject.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.UserGroupDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface UserGroupDTOFactory extends UserGroupDTOFactoryBusiness, EJBObject
{

}
