/*
 * Remote EJB component interface exposing ExchangeAccountsDTOFactoryBusiness methods through
 * EJBObject; it adds no methods.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.ExchangeAccountsDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface ExchangeAccountsDTOFactory extends
		ExchangeAccountsDTOFactoryBusiness, EJBObject {
}
