/*
 * Remote EJB component interface exposing ExchangeListItemDTOFactoryBusiness methods via
 * EJBObject, declaring nothing further.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.ExchangeListItemDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface ExchangeListItemDTOFactory extends
		ExchangeListItemDTOFactoryBusiness, EJBObject {
}
