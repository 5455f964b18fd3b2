/*
 * Remote component interface for the AuxiliaryRegisterConfigDTOFactoryBusiness methods, adding
 * only the EJBObject contract.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.AuxiliaryRegisterConfigDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface AuxiliaryRegisterConfigDTOFactory extends
		AuxiliaryRegisterConfigDTOFactoryBusiness, EJBObject {
}
