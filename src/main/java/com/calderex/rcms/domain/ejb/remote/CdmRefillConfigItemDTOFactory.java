/*
 * Remote EJB component interface for CdmRefillConfigItemDTOFactoryBusiness methods, adding only
 * the EJBObject contract.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.CdmRefillConfigItemDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface CdmRefillConfigItemDTOFactory extends
		CdmRefillConfigItemDTOFactoryBusiness, EJBObject {
}
