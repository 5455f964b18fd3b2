/*
 * Remote EJB home whose create call returns a new ProcessJournal component reference.
 */
package com.calderex.rcms.admin.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ProcessJournalHome extends EJBHome {
    ProcessJournal create() throws CreateException, RemoteException;
}
