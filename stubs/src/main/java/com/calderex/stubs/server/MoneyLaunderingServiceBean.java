/* Stand-in for the MoneyLaunderingService session bean of the application server (rcms.cash.ejb.remote.MoneyLaunderingServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;

import java.rmi.RemoteException;

/**
 * Stands in for the MoneyLaunderingService session bean (rcms.cash.ejb.remote.MoneyLaunderingServiceHome)
 * with the member the bookings call: a money-laundering record of a booking is
 * stored once under its id (a replayed offline insert is not stored twice) and
 * journalled, under a new journal number if the teller asks for one, else
 * under the terminal's current one (that of its booking).
 */
public class MoneyLaunderingServiceBean {

  public void insert(MoneyLaunderingRecordDTO dto, boolean newJournalNr, CashClientInfo info) throws RemoteException {
    Store store = Store.get();
    synchronized (store) {
      if (store.find(MoneyLaunderingRecordDTO.class, dto.createPrimaryKey()) != null) {
        return;
      }
      store.put(dto);
      JournalEntryDTO entry = JournalServiceBean.write(dto.getId(), "Money laundering record, code "
          + dto.getMoneyLaunderingCode() + ": " + dto.getLastName() + ", " + dto.getFirstName(), newJournalNr, info);
      entry.setMoneyLaunderingCode(dto.getMoneyLaunderingCode() == null ? null : dto.getMoneyLaunderingCode().id);
      store.put(entry);
    }
  }
}
