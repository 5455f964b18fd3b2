/*
 * Holds the list of offline cash transactions and forwards them to the server on a background
 * daemon thread. As a listener for userName, cashStatus and openState changes, it stops any
 * running forwarder and starts a new one only when a user is set, the cash status is online and
 * the cash is open. The forwarder loads the offline transactions through the delegate, publishes
 * them as the transactions property, then forwards them one by one by id. After each success it
 * removes that transaction and fires a property change.
 */
package com.calderex.rcms.cash.offline;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.CashTransactionServiceDelegate;
import com.calderex.rcms.cash.remote.HostFailureException;
import com.calderex.rcms.domain.dto.CashTransactionDTO;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class OfflineCashTransactionsManager implements PropertyChangeListener {
	/**
	 * Property fired both when the list is loaded and after each forwarded transaction is removed.
	 */
	public static final String PROPERTY_TRANSACTIONS = "transactions";
	private ForwardThread forwardThread;
	private CashTransactionServiceDelegate delegate;
	private ArrayList transactions;
	private PropertyChangeSupport propertySupport;

	public OfflineCashTransactionsManager() {
		delegate = new CashTransactionServiceDelegate();
        transactions = new ArrayList();
        propertySupport = new PropertyChangeSupport(this);
	}

    public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertySupport.addPropertyChangeListener(propertyName, listener);
	}

    public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        propertySupport.removePropertyChangeListener(propertyName, listener);
    }

    public synchronized void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals("userName") ||
			event.getPropertyName().equals("cashStatus") ||
			event.getPropertyName().equals("openState")) {
				
			String userName = CashCentral.getInstance().getUserName();
			int cashStatus = CashCentral.getInstance().getCashStatus();
			Integer openState = CashCentral.getInstance().getOpenState();

			// stopForwarding only sets a flag and does not wait, so the old thread finishes its
			// current forward and exits at its next check.
			if(forwardThread != null) {
				forwardThread.stopForwarding();
				forwardThread = null;
			}

			if(userName != null && 
			   cashStatus == CashCentral.CASH_STATUS_ONLINE &&
			   CashCentral.OPEN_STATE_CASH.equals(openState)) {
				// The ForwardThread constructor starts the thread itself.
				forwardThread = new ForwardThread(this);
			}
		}
	}

    /**
     * Returns a new array, so callers hold a snapshot that later removals do not change; it is
     * empty before the first load.
     */
    public synchronized CashTransactionDTO[] getTransactions() {
        return (CashTransactionDTO[])transactions.toArray(new CashTransactionDTO[transactions.size()]);
    }

    private synchronized void setTransactions(CashTransactionDTO[] cashTransactions) {
        // The old snapshot is taken before clearing so listeners receive both the previous and the
        // new contents.
        CashTransactionDTO[] oldCashTransactions = getTransactions();
		transactions.clear();
		transactions.addAll(Arrays.asList(cashTransactions));
        propertySupport.firePropertyChange(PROPERTY_TRANSACTIONS, oldCashTransactions, cashTransactions);
    }

	private static class ForwardThread extends Thread {
		/**
		 * Checked after loading and after each forwarded transaction.
		 */
		private boolean stopped;
		private final OfflineCashTransactionsManager manager;

		private ForwardThread(OfflineCashTransactionsManager manager) {
			this.manager = manager;
			setDaemon(true);
			start();
			Debug.debug("Forward thread started");
		}
		
		private void stopForwarding() {
			stopped = true;
		}
		
		public void run() {
			try {
				Debug.debug("Loading offline cashTransactions");
				manager.setTransactions(manager.delegate.getOfflineCashTransactions());
				Debug.debug(manager.transactions.size() + " cashTransactions found");
			
				// A stop requested during loading ends the thread before anything is forwarded.
				if(stopped) {
					Debug.debug("Forward thread stopped");
					return;
				}

                for (Iterator it = manager.transactions.iterator(); it.hasNext();) {
					CashTransactionDTO cashTransaction = (CashTransactionDTO)it.next();
					Debug.debug("Forwarding cashTransaction: jn " + 
						cashTransaction.getJournalNr());
					try {
						boolean result = manager.delegate.forwardCashTransaction(cashTransaction.getId());
						Thread.yield();
						// A false result ends forwarding and leaves the remaining transactions in
						// the list until a new thread loads them again.
						if(!result) {
							Debug.debug("Forward thread exited; no longer online");
							return;
						}
						// The removal and its event run under the manager's lock, so
						// getTransactions and setTransactions cannot interleave with the change.
						synchronized(manager) {
                            CashTransactionDTO[] oldCashTransactions = manager.getTransactions();
							it.remove();
                            manager.propertySupport.firePropertyChange(PROPERTY_TRANSACTIONS, 
								oldCashTransactions, manager.getTransactions());
						}
						Debug.debug("ok");
						if(stopped) {
							Debug.debug("Forward thread stopped");
							return;
						}
					} catch(HostFailureException hex) {
						Debug.debug("Forward thread exited; host failure");
						return;
					}
				}
				Debug.debug("Forward thread finished");
			} catch(Throwable t) {
				Debug.exception(t);
			}
		}
	}
}
