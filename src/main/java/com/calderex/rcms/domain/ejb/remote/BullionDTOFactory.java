/*
 * Remote component interface joining BullionDTOFactoryBusiness with EJBObject, with no methods of
 * its own.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.BullionDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface BullionDTOFactory extends BullionDTOFactoryBusiness,
		EJBObject {
}
