/*
 * Remote component interface joining ExchangeSkontroDTOFactoryBusiness to EJBObject, with no
 * methods of its own.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.ExchangeSkontroDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface ExchangeSkontroDTOFactory extends
		ExchangeSkontroDTOFactoryBusiness, EJBObject {
}
