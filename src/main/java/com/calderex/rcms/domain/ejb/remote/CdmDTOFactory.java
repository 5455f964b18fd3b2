/*
 * Remote component interface combining CdmDTOFactoryBusiness and EJBObject, with no methods of its
 * own.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.CdmDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface CdmDTOFactory extends CdmDTOFactoryBusiness, EJBObject {
}
