/*
 * EJB remote interface that exposes the TravelerChequeDTOFactoryBusiness methods through
 * EJBObject.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.TravelerChequeDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface TravelerChequeDTOFactory extends TravelerChequeDTOFactoryBusiness, EJBObject
{

}
