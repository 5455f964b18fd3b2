/*
 * Remote component interface joining ForeignCurrencyDTOFactoryBusiness to EJBObject, declaring no
 * methods itself.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.ForeignCurrencyDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface ForeignCurrencyDTOFactory extends
		ForeignCurrencyDTOFactoryBusiness, EJBObject {
}
