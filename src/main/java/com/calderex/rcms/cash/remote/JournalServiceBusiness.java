package com.calderex.rcms.cash.remote;

import com.calderex.rcms.cash.dto.CashClientInfo;
import com.calderex.rcms.domain.dto.JournalEntryDTO;

import java.rmi.RemoteException;
import java.util.Date;

/**
 * Business methods of the cash journal service.
 */
public interface JournalServiceBusiness {

    /**
     * Finds the cash journal entries of a terminal in the given time range.
     * @param terminal name of the ATM for which to query the entries
     * @param from the transaction date to start searching for cash journal entries
     * @param to the transaction date to finish searching for cash journal entries
     * @param last the id/sequence number of the last entry received
     * @param maxLimit the maximum number of journal entries to be found
     * @throws RemoteException a communication error has occurred
     */
    public JournalEntryDTO[] findEntries(final String terminal,
											final Date from,
											final Date to,
											final Long last,
											final int maxLimit)
		throws	RemoteException;

    /**
     * Writes an entry into the journal.
     * @param userName the user that is logged in.
     * @param entry the text of the journal entry
     * @param endorsedBySupervisor whether the entry is endorsed by a supervisor
     * @param cashClientInfo more info about the environment of the operation
     * @throws RemoteException a communication error has occurred
     */
    public void writeJournalEntry(final String userName,
									 final String entry,
									 final boolean endorsedBySupervisor,
									 final CashClientInfo cashClientInfo)
		throws	RemoteException;

}
