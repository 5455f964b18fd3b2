/*
 * EJB home interface whose create method returns a remote AccountNrRangeDTOFactory reference or
 * throws CreateException or RemoteException.
 */
package com.calderex.rcms.domain.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AccountNrRangeDTOFactoryHome extends EJBHome {

    // Methods common for all DTO factories:

    public AccountNrRangeDTOFactory create() throws CreateException, RemoteException;

}
