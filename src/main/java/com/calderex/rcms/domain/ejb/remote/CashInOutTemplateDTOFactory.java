/*
 * Remote EJB component interface exposing CashInOutTemplateDTOFactoryBusiness methods via
 * EJBObject, declaring nothing further.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.CashInOutTemplateDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface CashInOutTemplateDTOFactory extends
		CashInOutTemplateDTOFactoryBusiness, EJBObject {
}
