/*
 * Remote EJB component interface combining AccountNrShortcutDTOFactoryBusiness methods with the
 * EJBObject contract; it declares nothing itself.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.AccountNrShortcutDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface AccountNrShortcutDTOFactory extends
		AccountNrShortcutDTOFactoryBusiness, EJBObject {
}
