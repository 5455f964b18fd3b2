/*
 * EJB remote interface that exposes the VatDTOFactoryBusiness methods through EJBObject.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.VatDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface VatDTOFactory extends VatDTOFactoryBusiness, EJBObject
{

}
