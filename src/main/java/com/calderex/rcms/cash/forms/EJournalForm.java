/*
 * Shows this terminal's electronic journal in a JournalEntryPanel with terminal and date selection
 * turned off, loading at most 1000 entries from the journal service through a provider.
 * Loading-state changes are mirrored in the info panel on the Swing event thread, and a
 * RemoteException while fetching clears the application server's online flag. afterOpen starts the
 * panel's loading and close stops it. print sends the current entries, filter criteria and a print
 * table model to either the factory's printer or one picked in a chooser.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.print.CashPrint;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintJournalCommand;
import com.calderex.rcms.cash.ui.PrintSystemChooser;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.forms.JournalEntryPanel;
import com.calderex.rcms.forms.JournalEntryProvider;
import com.calderex.rcms.forms.JournalProvidingErrorEvent;
import com.calderex.rcms.forms.JournalProvidingErrorListener;
import com.calderex.rcms.msf.WaitDialog;
import com.calderex.rcms.ui.CalderexInfoPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * Form showing the electronic journal of this terminal
 * 
 */
public class EJournalForm extends CashForm implements ActionListener {

	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

	GridBagLayout gridBagLayout1 = new GridBagLayout();

	JournalEntryPanel journalEntryPanel = new JournalEntryPanel();

	CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();

	private WaitDialog jobWaitDialog;

	/**
	 * Layout must exist before init wires the provider and listeners to the panel; any failure is
	 * only printed.
	 */
	public EJournalForm() {
		try {
			jbInit();
			init();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void init() {
		super.init();
		journalEntryPanel.setTerminal(CashCentral.getInstance().getTerminalName());
		journalEntryPanel.setProvider(new JournalEntryProvider() {
			// The panel supplies terminal, date range, id bound and record limit, which are
			// reordered here into findEntries' own argument order.
			public JournalEntryDTO[] provideData(int maxRecords, Long maxIdToProvide,
					String terminal, Date from, Date to) throws Exception {
				return CashCentral.getInstance().getBusinessObjectFactory().getJournalService()
						.findEntries(terminal, from, to, maxIdToProvide, maxRecords);
			}
		});
		journalEntryPanel.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(final PropertyChangeEvent evt) {
				// Deferred with invokeLater so the info panel is changed on the Swing event thread
				// whichever thread fires the event.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (evt.getPropertyName().equals(JournalEntryPanel.PROPERTY_LOADING_NAME)) {
							// loading state: 0 working, 2/3 done, 4 error
							switch (((Integer) evt.getNewValue()).intValue()) {
								case JournalEntryPanel.PROPERTY_LOADING_START:
									calderexInfoPanel.setInformation(res
											.getString("JournalEntryPanel.loadingData"));
								break;
								case JournalEntryPanel.PROPERTY_LOADING_CANCEL:
								case JournalEntryPanel.PROPERTY_LOADING_COMPLETE:
									calderexInfoPanel.clear();
								break;
								case JournalEntryPanel.PROPERTY_LOADING_ERROR:
									calderexInfoPanel.setInformation(res
											.getString("JournalEntryPanel.errorLoadingData"));
								break;
								default:
								break;
							}
						}
					}
				});
			}
		});
		journalEntryPanel.addJournalProvidingErrorListener(new JournalProvidingErrorListener() {
			public void journalProvidingError(JournalProvidingErrorEvent evt) {
				// Only a RemoteException clears the online flag and is logged; any other provider
				// exception is ignored here.
				if (evt.getException() instanceof RemoteException) {
					CashCentral.getInstance().clearAppServerOnlineFlag();
					Debug.exception(evt.getException());

				}
			}
		});
	}

	public void afterOpen() {
		journalEntryPanel.start();
	}

	public void close() {
		journalEntryPanel.stop();
	}

	public void print() {
		CashPrint cashPrint = null;
		// With print.mode unset or equal to laserPrint, the factory's printer is used without
		// asking; any other value opens a chooser, and a null result skips printing.
		String printMode = System.getProperty("print.mode");
		if (printMode == null || printMode.equals("laserPrint")) {
			CashPrintFactory cashPrintFactory = CashPrintFactory.createCashPrintFactory();
			cashPrint = cashPrintFactory.getCashPrintImpl();
		} else {
			PrintSystemChooser chooser = new PrintSystemChooser(this);
			chooser.show();
			cashPrint = chooser.getResult();
		}
		if (cashPrint != null) {
			cashPrint.print(new PrintJournalCommand(journalEntryPanel.getJournalEntryDTO(),
					journalEntryPanel.getFilterCriteria(), journalEntryPanel
							.createPrintTable().getModel()), this);
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		// A zero minimum and preferred size leave the panel's size to the grid bag weights alone,
		// so its content cannot force the form wider.
		journalEntryPanel.setMinimumSize(new Dimension(0, 0));
		journalEntryPanel.setPreferredSize(new Dimension(0, 0));
		journalEntryPanel.setMaxRecords(1000);
		journalEntryPanel.setJournalDateSelection(false);
		journalEntryPanel.setTerminalSelection(false);
		buttonBar.setEJournalButtonEnabled(false);
		buttonBar.setKsUserButtonEnabled(false);
		buttonBar.setUserButtonEnabled(false);
		this.add(journalEntryPanel,
				new GridBagConstraints(0, 1, 2, 2, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
		this.add(calderexInfoPanel, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
				0, 0));
	}

}
