/*
 * Remote component interface joining FunctionGroupDTOFactoryBusiness to EJBObject, declaring no
 * methods itself.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.FunctionGroupDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface FunctionGroupDTOFactory extends
		FunctionGroupDTOFactoryBusiness, EJBObject {
}
