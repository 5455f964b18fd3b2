/*
 * Home for InitialAmountCorrectionService. Calling create() gives a client the remote reference,
 * and both checked exceptions are declared.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface InitialAmountCorrectionServiceHome extends EJBHome {
	
	public InitialAmountCorrectionService create() throws RemoteException, CreateException; 

}
