/*
 * Declares remote calls over journal entries, each able to throw RemoteException.
 */
package com.calderex.rcms.admin.remote;

import com.calderex.rcms.domain.dto.JournalEntryDTO;

import java.rmi.RemoteException;
import java.util.Date;

public interface ProcessJournalBusiness {
  public Long[] selectAcquisitionDates() throws RemoteException;

  public String[] selectTerminalNames(Long acquisitionDate) throws RemoteException;
  
	/**
	 * Takes the acquisition date as a Date, while selectAcquisitionDates returns Long values and
	 * selectTerminalNames takes one.
	 */
	public JournalEntryDTO[] findEntries(String terminalName, Date acquisitionDate)
	  throws RemoteException;
	  
	public void deleteEntries(String terminalName, Date acquisitionDate)
	  throws RemoteException;
}
