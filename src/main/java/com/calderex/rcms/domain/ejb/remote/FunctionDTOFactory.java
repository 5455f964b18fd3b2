/*
 * Remote component interface combining FunctionDTOFactoryBusiness and EJBObject, with no methods
 * of its own.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.FunctionDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface FunctionDTOFactory extends FunctionDTOFactoryBusiness,
		EJBObject {
}
