/* Stand-in for the ProcessJournal session bean of the application server (rcms.admin.ejb.remote.ProcessJournalHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.admin.remote.ProcessJournalBusiness;
import com.calderex.rcms.domain.dto.JournalEntryDTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * Stands in for the ProcessJournal session bean (rcms.admin.ejb.remote.ProcessJournalHome):
 * the archiving side of the electronic journal, by acquisition date (the start
 * of the day an entry was acquired on) and terminal.
 */
public class ProcessJournalBean implements ProcessJournalBusiness {

  public Long[] selectAcquisitionDates() throws RemoteException {
    TreeSet dates = new TreeSet();
    for (Iterator i = Store.get().all(JournalEntryDTO.class).iterator(); i.hasNext();) {
      dates.add(((JournalEntryDTO) i.next()).getAcquisitionDate());
    }
    return (Long[]) dates.toArray(new Long[0]);
  }

  public String[] selectTerminalNames(Long acquisitionDate) throws RemoteException {
    TreeSet names = new TreeSet();
    for (Iterator i = Store.get().all(JournalEntryDTO.class).iterator(); i.hasNext();) {
      JournalEntryDTO dto = (JournalEntryDTO) i.next();
      if (dto.getAcquisitionDate().equals(acquisitionDate)) {
        names.add(dto.getTerminalName());
      }
    }
    return (String[]) names.toArray(new String[0]);
  }

  public JournalEntryDTO[] findEntries(String terminalName, Date acquisitionDate) throws RemoteException {
    List entries = entries(terminalName, acquisitionDate);
    Collections.sort(entries, JournalServiceBean.BY_TIME);
    return (JournalEntryDTO[]) entries.toArray(new JournalEntryDTO[0]);
  }

  public void deleteEntries(String terminalName, Date acquisitionDate) throws RemoteException {
    Store store = Store.get();
    synchronized (store) {
      for (Iterator i = entries(terminalName, acquisitionDate).iterator(); i.hasNext();) {
        JournalEntryDTO dto = (JournalEntryDTO) i.next();
        store.remove(JournalEntryDTO.class, dto.createPrimaryKey());
      }
    }
  }

  private static List entries(String terminalName, Date acquisitionDate) {
    List entries = new ArrayList();
    Long date = new Long(acquisitionDate.getTime());
    for (Iterator i = Store.get().all(JournalEntryDTO.class).iterator(); i.hasNext();) {
      JournalEntryDTO dto = (JournalEntryDTO) i.next();
      if (date.equals(dto.getAcquisitionDate()) && terminalName.equals(dto.getTerminalName())) {
        entries.add(dto);
      }
    }
    return entries;
  }
}
