/*
 * create() returns a MoneyLaunderingService stub. RemoteException signals a transport failure and
 * CreateException a failed bean creation.
 */
package com.calderex.rcms.cash.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * Home interface for Enterprise Bean: MoneyLaundering
 */
public interface MoneyLaunderingServiceHome extends EJBHome {
	public MoneyLaunderingService create() throws RemoteException, CreateException;

}
