/*
 * Remote EJB home whose create call returns a new ChangeReport component reference.
 */
package com.calderex.rcms.admin.ejb.remote;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ChangeReportHome extends EJBHome {
    ChangeReport create() throws CreateException, RemoteException;
}
