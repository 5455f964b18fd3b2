/*
 * EJB remote interface that exposes the SkontroDTOFactoryBusiness methods through EJBObject.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.SkontroDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface SkontroDTOFactory extends SkontroDTOFactoryBusiness, EJBObject
{

}
