/* Stand-in for the host simulation's Admin session bean of the application server (rcms.cash.host.simulation.AdminHome); it is not in the repository. */
package com.calderex.stubs.server;

import java.rmi.RemoteException;

/**
 * Stands in for the Admin session bean (rcms.cash.host.simulation.AdminHome)
 * that the host simulation program (AdminForm) drives: it sets the state of
 * the simulated host ({@link Host}) that the cash services of the server ask.
 * fail, reject and randomSupervisor hold for the next booking, the message
 * for the next answer; the flags hold until they are changed.
 */
public class AdminBean {

  public void fail() throws RemoteException {
    Host.get().fail();
  }

  public void reject() throws RemoteException {
    Host.get().reject();
  }

  public void randomSupervisor() throws RemoteException {
    Host.get().randomSupervisor();
  }

  public void setMessage(String val) throws RemoteException {
    Host.get().setMessage(val);
  }

  public void setLogMessage(String val) throws RemoteException {
    Host.get().log(val);
  }

  public void setOpenTerminal(boolean val) throws RemoteException {
    Host.get().setAccepting(Host.OPEN_TERMINAL, val);
  }

  public void setOpenCash(boolean val) throws RemoteException {
    Host.get().setAccepting(Host.OPEN_CASH, val);
  }

  public void setCorrectInitialAmount(boolean val) throws RemoteException {
    Host.get().setAccepting(Host.CORRECT_INITIAL_AMOUNT, val);
  }

  public void setCloseCash(boolean val) throws RemoteException {
    Host.get().setAccepting(Host.CLOSE_CASH, val);
  }

  public void setOnline(boolean val) throws RemoteException {
    Host.get().setOnline(val);
  }

  public void setPrintTransactionFields(boolean val) throws RemoteException {
    Host.get().setPrintTransactionFields(val);
  }

  public boolean isOpenTerminal() throws RemoteException {
    return Host.get().isAccepting(Host.OPEN_TERMINAL);
  }

  public boolean isOpenCash() throws RemoteException {
    return Host.get().isAccepting(Host.OPEN_CASH);
  }

  public boolean isCorrectInitialAmount() throws RemoteException {
    return Host.get().isAccepting(Host.CORRECT_INITIAL_AMOUNT);
  }

  public boolean isCloseCash() throws RemoteException {
    return Host.get().isAccepting(Host.CLOSE_CASH);
  }

  public boolean isOnline() throws RemoteException {
    return Host.get().isOnline();
  }

  public boolean isPrintTransactionFields() throws RemoteException {
    return Host.get().isPrintTransactionFields();
  }
}
