/*
 * EJB home interface through which clients create a remote CashInOutTemplateDTOFactory; creation
 * may fail with CreateException or RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface CashInOutTemplateDTOFactoryHome extends EJBHome {

    // Methods common for all DTO factories:

    public CashInOutTemplateDTOFactory create() throws CreateException, RemoteException;

}
