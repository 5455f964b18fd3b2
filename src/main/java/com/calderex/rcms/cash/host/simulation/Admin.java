/*
 * Declares three no-argument commands (fail, reject and randomSupervisor), two text setters, and
 * six boolean conditions. Each condition pairs a setter with an is-getter, so a client can read a
 * value back after setting it. Every method declares RemoteException, as remote EJBObject methods
 * must.
 */
package com.calderex.rcms.cash.host.simulation;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * This class is provided for testing purposes
 * It allows changing the host simulation conditions.
 * It is the remote interface of the admin session object.
 */
public interface Admin extends EJBObject {
	public void fail() throws RemoteException;
	public void reject() throws RemoteException;
	public void randomSupervisor() throws RemoteException;
	public void setMessage( String val ) throws RemoteException;
	public void setLogMessage( String val ) throws RemoteException;
	public void setOpenTerminal( boolean val ) throws RemoteException;
	public void setOpenCash( boolean val ) throws RemoteException;
	public void setCorrectInitialAmount( boolean val ) throws RemoteException;
	public void setCloseCash( boolean val ) throws RemoteException;
	public void setOnline( boolean val ) throws RemoteException;
	public void setPrintTransactionFields( boolean val ) throws RemoteException;
	/**
	 * AdminForm reads these getters when it opens, to show the current conditions.
	 */
	public boolean isOpenTerminal() throws RemoteException;
	public boolean isOpenCash() throws RemoteException;
	public boolean isCorrectInitialAmount() throws RemoteException;
	public boolean isCloseCash() throws RemoteException;
	public boolean isOnline() throws RemoteException;
	public boolean isPrintTransactionFields() throws RemoteException;
}
