/*
 * Remote component interface joining AccountTypeDTOFactoryBusiness to EJBObject, with no methods
 * of its own.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.AccountTypeDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface AccountTypeDTOFactory extends AccountTypeDTOFactoryBusiness,
		EJBObject {
}
