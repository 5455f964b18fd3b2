/*
 * Remote component interface joining CmsConfigDTOFactoryBusiness to EJBObject, declaring no
 * methods itself.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.CmsConfigDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface CmsConfigDTOFactory extends CmsConfigDTOFactoryBusiness,
		EJBObject {
}
