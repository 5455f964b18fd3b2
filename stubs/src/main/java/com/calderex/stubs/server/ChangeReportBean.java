/* Stand-in for the ChangeReport session bean of the application server (rcms.admin.ejb.remote.ChangeReportHome); it is not in the repository. */
package com.calderex.stubs.server;

import com.calderex.rcms.admin.remote.ChangeReportBusiness;
import com.calderex.rcms.domain.dto.ChangeLogEntryDTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the ChangeReport session bean (rcms.admin.ejb.remote.ChangeReportHome):
 * selects from the change log the DTO factories write. The arguments come in
 * the order ChangeLogEntryPanel passes them: from and to date (whole days),
 * terminal, user, schema and change type; null selects all.
 */
public class ChangeReportBean implements ChangeReportBusiness {

  private static final long DAY = 24L * 60 * 60 * 1000;

  public ChangeLogEntryDTO[] findChanges(Date from, Date to, String terminalName, String userName,
      String schemaName, String changeType) throws RemoteException {
    List result = new ArrayList();
    for (Iterator i = Store.get().all(ChangeLogEntryDTO.class).iterator(); i.hasNext();) {
      ChangeLogEntryDTO entry = (ChangeLogEntryDTO) i.next();
      long time = entry.getTime().longValue();
      if ((from == null || time >= JournalServiceBean.day(from.getTime()))
          && (to == null || time < JournalServiceBean.day(to.getTime()) + DAY)
          && matches(terminalName, entry.getTerminalName()) && matches(userName, entry.getUserName())
          && matches(schemaName, entry.getSchemaName()) && matches(changeType, entry.getChangeType())) {
        result.add(entry);
      }
    }
    return (ChangeLogEntryDTO[]) result.toArray(new ChangeLogEntryDTO[0]);
  }

  private static boolean matches(String wanted, String value) {
    return wanted == null || wanted.length() == 0 || wanted.equals(value);
  }
}
