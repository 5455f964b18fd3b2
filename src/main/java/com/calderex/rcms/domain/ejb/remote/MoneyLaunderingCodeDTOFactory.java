/*
 * Remote EJB component interface exposing MoneyLaunderingCodeDTOFactoryBusiness methods through
 * EJBObject; it adds no methods.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.MoneyLaunderingCodeDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface MoneyLaunderingCodeDTOFactory extends
		MoneyLaunderingCodeDTOFactoryBusiness, EJBObject {
}
