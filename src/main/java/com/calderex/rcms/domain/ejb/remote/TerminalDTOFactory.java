/*
 * EJB remote interface that exposes the TerminalDTOFactoryBusiness methods through EJBObject.
 */
package com.calderex.rcms.domain.ejb.remote;

import com.calderex.rcms.domain.remote.TerminalDTOFactoryBusiness;

import javax.ejb.EJBObject;

public interface TerminalDTOFactory extends TerminalDTOFactoryBusiness, EJBObject
{

}
