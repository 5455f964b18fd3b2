/* Stand-in for the JournalService session bean of the application server (rcms.cash.ejb.remote.JournalServiceHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.cash.remote.JournalServiceBusiness;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.domain.pk.JournalEntryPK;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the JournalService session bean (rcms.cash.ejb.remote.JournalServiceHome):
 * keeps the electronic journal in the store and numbers it per terminal.
 * writeJournalEntry(reference, text, newJournalNr, info) stores an entry under
 * the client's reference once (a replayed offline call is not stored twice);
 * with newJournalNr it opens the terminal's next journal number, else the entry
 * belongs to the current one; the lines of the text are kept as the journal
 * entries keep them (joined by <br>). findEntries pages through a terminal's
 * entries in time order.
 */
public class JournalServiceBean implements JournalServiceBusiness {

  /** orders journal entries by server time, then journal number */
  static final Comparator BY_TIME = new Comparator() {
    public int compare(Object o1, Object o2) {
      JournalEntryDTO e1 = (JournalEntryDTO) o1;
      JournalEntryDTO e2 = (JournalEntryDTO) o2;
      int result = e1.getTime().compareTo(e2.getTime());
      return result != 0 ? result : e1.getJournalNr() - e2.getJournalNr();
    }
  };

  public void writeJournalEntry(String reference, String entry, boolean newJournalNr, CashClientInfo info)
  throws RemoteException {
    write(reference, entry, newJournalNr, info);
  }

  /**
   * Stores a journal entry and returns it, or the one stored before under the
   * same reference. The services that book write their entries through it.
   */
  public static JournalEntryDTO write(String reference, String message, boolean newJournalNr, CashClientInfo info) {
    Store store = Store.get();
    synchronized (store) {
      JournalEntryDTO dto = (JournalEntryDTO) store.find(JournalEntryDTO.class, new JournalEntryPK(reference));
      if (dto != null) {
        return dto;
      }
      String sequence = "journalNr." + info.getTerminalName();
      long now = System.currentTimeMillis();
      long acquired = info.getAcquisitionTime() != null ? info.getAcquisitionTime().getTime() : now;
      dto = new JournalEntryDTO();
      dto.setId(reference);
      dto.setJournalNr((int) (newJournalNr ? store.next(sequence) : store.current(sequence)));
      dto.setTerminalName(info.getTerminalName());
      dto.setTime(new Long(now));
      dto.setAcquisitionTime(new Long(acquired));
      dto.setAcquisitionDate(new Long(day(acquired)));
      dto.setUserName(info.getUserName());
      dto.setSupervisorUserName(info.getSupervisorUserName());
      dto.setUserConfirm(info.isUserConfirm());
      dto.setOnline(info.getCashStatus() != CashClientInfo.CASH_STATUS_EMERGENCY);
      dto.setMessage(message == null ? null : JournalEntryDTO.linesToMessage(message.split("\n")));
      store.put(dto);
      return dto;
    }
  }

  /**
   * The entries of a terminal (all terminals for null) from the time last on,
   * of the journal dates from and to (each may be null), at most maxLimit (0: all).
   */
  public JournalEntryDTO[] findEntries(String terminal, Date from, Date to, Long last, int maxLimit)
  throws RemoteException {
    List entries = new ArrayList();
    for (Iterator i = Store.get().all(JournalEntryDTO.class).iterator(); i.hasNext();) {
      JournalEntryDTO dto = (JournalEntryDTO) i.next();
      long time = dto.getTime().longValue();
      long date = dto.getAcquisitionDate().longValue();
      if ((terminal == null || terminal.equals(dto.getTerminalName()))
          && (from == null || date >= day(from.getTime())) && (to == null || date <= day(to.getTime()))
          && (last == null || time >= last.longValue())) {
        entries.add(dto);
      }
    }
    Collections.sort(entries, BY_TIME);
    if (maxLimit > 0 && entries.size() > maxLimit) {
      entries = entries.subList(0, maxLimit);
    }
    return (JournalEntryDTO[]) entries.toArray(new JournalEntryDTO[0]);
  }

  /** the start of the day of a time */
  static long day(long time) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTimeInMillis();
  }
}
