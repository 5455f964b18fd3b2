/*
 * Remote EJB component interface combining MoneyLaunderingExclusionDTOFactoryBusiness methods with
 * the EJBObject contract; it declares nothing itself.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.MoneyLaunderingExclusionDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface MoneyLaunderingExclusionDTOFactory extends
		MoneyLaunderingExclusionDTOFactoryBusiness, EJBObject {
}
