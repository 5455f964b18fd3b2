/* Stand-in for the customer's SingleLogonService session bean (domain.permata.ejb.remote.SingleLogonServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.domain.permata.dto.SingleLogonDTO;
import com.calderex.rcms.domain.permata.ejb.beans.AlreadyOpenCashRegisterException;
import com.calderex.rcms.domain.permata.remote.SingleLogonServiceBusiness;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Stands in for the single logon service: each user is logged on at one terminal a day,
 * and a terminal holds one user a day. A logon of an earlier day no longer counts.
 */
public class SingleLogonServiceBean implements SingleLogonServiceBusiness {

  public SingleLogonDTO getTerminal(String userId) throws RemoteException {
    SingleLogonDTO logon = (SingleLogonDTO) Store.get().find(SingleLogonDTO.class, userId);
    if (logon == null || !today(logon)) {
      logon = new SingleLogonDTO();
      logon.setId(userId);
    }
    return logon;
  }

  public void setTerminalId(SingleLogonDTO dto) throws AlreadyOpenCashRegisterException, RemoteException {
    Store store = Store.get();
    synchronized (store) {
      for (Iterator i = store.all(SingleLogonDTO.class).iterator(); i.hasNext();) {
        SingleLogonDTO logon = (SingleLogonDTO) i.next();
        if (!logon.getId().equals(dto.getId()) && today(logon)
            && logon.getTerminalName().trim().equals(dto.getTerminalName().trim())) {
          throw new AlreadyOpenCashRegisterException("Terminal " + logon.getTerminalName()
              + " is already opened by user " + logon.getId() + ".");
        }
      }
      store.put(dto);
    }
  }

  private static boolean today(SingleLogonDTO logon) {
    Calendar then = Calendar.getInstance();
    then.setTimeInMillis(logon.getDateTime().longValue());
    Calendar now = Calendar.getInstance();
    return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
        && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
  }
}
