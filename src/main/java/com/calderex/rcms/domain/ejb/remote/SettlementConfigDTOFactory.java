/*
 * EJB remote interface that exposes the SettlementConfigDTOFactoryBusiness methods through
 * EJBObject.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.SettlementConfigDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface SettlementConfigDTOFactory extends SettlementConfigDTOFactoryBusiness, EJBObject
{

}
