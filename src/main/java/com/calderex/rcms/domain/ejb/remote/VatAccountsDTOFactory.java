/*
 * EJB remote interface that exposes the VatAccountsDTOFactoryBusiness methods through EJBObject.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.VatAccountsDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface VatAccountsDTOFactory extends VatAccountsDTOFactoryBusiness, EJBObject
{

}
