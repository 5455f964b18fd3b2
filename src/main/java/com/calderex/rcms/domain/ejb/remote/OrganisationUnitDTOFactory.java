/*
 * EJB remote interface that exposes the OrganisationUnitDTOFactoryBusiness methods through
 * EJBObject.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.OrganisationUnitDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface OrganisationUnitDTOFactory extends OrganisationUnitDTOFactoryBusiness, EJBObject
{

}
