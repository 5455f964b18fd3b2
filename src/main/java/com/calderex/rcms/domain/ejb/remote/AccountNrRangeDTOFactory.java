/*
 * Remote EJB component interface exposing AccountNrRangeDTOFactoryBusiness methods through the
 * EJBObject contract.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.AccountNrRangeDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface AccountNrRangeDTOFactory extends
		AccountNrRangeDTOFactoryBusiness, EJBObject {
}
