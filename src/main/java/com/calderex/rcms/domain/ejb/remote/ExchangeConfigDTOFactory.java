/*
 * Remote component interface joining ExchangeConfigDTOFactoryBusiness to EJBObject, with no
 * methods of its own.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.ExchangeConfigDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface ExchangeConfigDTOFactory extends
		ExchangeConfigDTOFactoryBusiness, EJBObject {
}
