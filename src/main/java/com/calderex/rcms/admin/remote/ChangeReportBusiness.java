/*
 * Declares one remote lookup of change log entries, taking two dates and four strings; it may
 * throw RemoteException.
 */
package com.calderex.rcms.admin.remote;

import com.calderex.rcms.domain.dto.ChangeLogEntryDTO;

import java.rmi.RemoteException;
import java.util.Date;

public interface ChangeReportBusiness {
 
  public ChangeLogEntryDTO[] findChanges(Date auditTimeStampStart, Date auditTimeStampEnd, String userName, String terminalName, String actionPerformed, String tableName) throws RemoteException;
}
