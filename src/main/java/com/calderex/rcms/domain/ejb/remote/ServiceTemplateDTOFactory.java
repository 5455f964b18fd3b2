/*
 * EJB remote interface that exposes the ServiceTemplateDTOFactoryBusiness methods through
 * EJBObject.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.ServiceTemplateDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface ServiceTemplateDTOFactory extends ServiceTemplateDTOFactoryBusiness, EJBObject
{

}
