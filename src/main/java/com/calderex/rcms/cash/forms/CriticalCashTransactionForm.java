/*
 * Shows the critical cash transaction the server reports and lets the user settle it. open()
 * fetches the transaction and its journal entry through the delegate, and it refuses to open if
 * there is none or the server cannot be reached. afterOpen() then fills the read-only fields and
 * the details text. Yes and No submit a process job with a true or false flag, and Delete submits
 * a delete job after the user confirms. Each job makes its server call in run() and in processed()
 * closes the form, first showing a connection error if the call failed.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.delegate.CashTransactionServiceDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexOptionPane;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTextArea;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class CriticalCashTransactionForm extends CashForm {
	private ResourceBundle res = ResourceBundle
			.getBundle("com.calderex.rcms.cash.forms.Res");
	/**
	 * One delegate serves every server call here, both in open() and in the two jobs.
	 */
	private CashTransactionServiceDelegate delegate = new CashTransactionServiceDelegate();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	CalderexHeaderLabel titleLabel = new CalderexHeaderLabel();

	/**
	 * Set by open() and read by afterOpen() and by both jobs, which send its id to the server.
	 */
	private CashTransactionDTO cashTransaction;
	/**
	 * The journal entry for the transaction, loaded in open() and shown only as the details text.
	 */
	private JournalEntryDTO journal;
	CalderexPanel mainPanel = new CalderexPanel();
	CalderexPanel buttonPanel = new CalderexPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	CalderexButton yesButton = new CalderexButton();
	CalderexButton noButton = new CalderexButton();
	CalderexHeaderLabel questionLabel = new CalderexHeaderLabel();
	CalderexButton deleteButton = new CalderexButton();
	CalderexLabel jnrLabel = new CalderexLabel();
	CalderexLabel dateLabel = new CalderexLabel();
	CalderexLabel timeLabel = new CalderexLabel();
	CalderexLabel detailsLabel = new CalderexLabel();
	CalderexScrollPane detailsScrollPane = new CalderexScrollPane();
	CalderexTextArea detailsTextArea = new CalderexTextArea();
	CalderexEditField jnrEditField = new CalderexEditField();
	CalderexEditField dateEditField = new CalderexEditField();
	CalderexEditField timeEditField = new CalderexEditField();
	CalderexInfoPanel calderexInfoPanel1 = new CalderexInfoPanel();

	public CriticalCashTransactionForm() {
		// Exceptions from building the layout or from init() are printed and not rethrown, so the
		// constructor returns a form even if setup stopped part way.
		try {
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		titleLabel.setMnemonicText(res
				.getString("CriticalCashTransactionForm.titleLabel"));
		setLayout(gridBagLayout1);
		mainPanel.setLayout(gridBagLayout2);
		buttonPanel.setLayout(gridBagLayout3);
		yesButton.setMnemonicText(res
				.getString("CriticalCashTransactionForm.yesButton"));
		yesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				yesButton_actionPerformed(e);
			}
		});
		noButton.setMnemonicText(res
				.getString("CriticalCashTransactionForm.noButton"));
		noButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				noButton_actionPerformed(e);
			}
		});
		questionLabel.setMnemonicText(res
				.getString("CriticalCashTransactionForm.questionLabel"));
		deleteButton.setMnemonicText(res
				.getString("CriticalCashTransactionForm.deleteButton"));
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteButton_actionPerformed(e);
			}
		});
		jnrLabel.setMnemonicText(res
				.getString("CriticalCashTransactionForm.jnrLabel"));
		dateLabel.setMnemonicText(res
				.getString("CriticalCashTransactionForm.dateLabel"));
		timeLabel.setMnemonicText(res
				.getString("CriticalCashTransactionForm.timeLabel"));
		detailsLabel.setMnemonicText(res
				.getString("CriticalCashTransactionForm.detailsLabel"));
		// Every value field is disabled, so the form only displays the transaction and the user
		// acts through the buttons.
		detailsTextArea.setEnabled(false);
		detailsTextArea.setEditable(false);
		detailsTextArea.setLineWrap(true);
		jnrEditField.setEnabled(false);
		jnrEditField.setColumns(6);
		jnrEditField.setHorizontalAlignment(SwingConstants.RIGHT);
		jnrEditField.setType(1);
		dateEditField.setEnabled(false);
		dateEditField.setColumns(8);
		dateEditField.setType(4);
		timeEditField.setEnabled(false);
		timeEditField.setColumns(8);
		timeEditField.setType(5);
		// The form stacks its parts in one column, rows 1 to 5: title, main panel, question,
		// buttons, info panel. Only the main panel takes extra height, and the info panel
		// stretches across the width.
		this.add(titleLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
						0, 5, 0), 0, 0));
		this.add(mainPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 5, 0), 0, 0));
		this.add(buttonPanel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));
		// The buttons sit in one row as Yes, No and Delete, in columns 0 to 2.
		buttonPanel.add(yesButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));
		buttonPanel.add(noButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(
						0, 0, 0, 5), 0, 0));
		this.add(questionLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 2, 0), 0, 0));
		this.add(calderexInfoPanel1, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		buttonPanel.add(deleteButton, new GridBagConstraints(2, 0, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		mainPanel.add(jnrLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 5), 0, 0));
		mainPanel.add(dateLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 5), 0, 0));
		mainPanel.add(timeLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
						0, 10, 5), 0, 0));
		mainPanel.add(detailsLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0,
						0, 2, 0), 0, 0));
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the scroll pane fills the rest of
		// its row and takes all spare space in the main panel.
		mainPanel.add(detailsScrollPane, new GridBagConstraints(0, 4, 0, 1,
				1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		mainPanel.add(jnrEditField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));
		mainPanel.add(dateEditField, new GridBagConstraints(1, 1, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 0), 0, 0));
		detailsScrollPane.getViewport().add(detailsTextArea, null);
		mainPanel.add(timeEditField, new GridBagConstraints(1, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 0), 0, 0));
	}

	public boolean isOpenInEventDispatchThread() {
		return false;
	}

	/**
	 * Relies on open() having set both cashTransaction and journal; the same acquisition timestamp
	 * goes into both the date and the time field.
	 */
	public void afterOpen() {
		jnrEditField.setValue(cashTransaction.getJournalNr());
		dateEditField.setValue(new Date(cashTransaction.getAcquisitionTime()
				.longValue()));
		timeEditField.setValue(new Date(cashTransaction.getAcquisitionTime()
				.longValue()));
		// Each journal line gets a trailing newline, so lines {"A", "B"} become "A\nB\n", and an
		// empty array leaves the text area empty.
		StringBuffer journalLines = new StringBuffer();
		String[] lines = journal.getLines();
		for (int i = 0; i < lines.length; i++) {
			journalLines.append(lines[i] + '\n');
		}
		detailsTextArea.setText(journalLines.toString());
	}

	/**
	 * A null transaction means there is nothing to settle, so the open is refused with a message.
	 * The journal entry is looked up by that transaction's terminal name, acquisition time and
	 * journal number. A server failure in either call becomes an OpenException with the connection
	 * error text.
	 */
	public void open() throws OpenException {
		try {
			cashTransaction = delegate.getCriticalCashTransaction();
			if (cashTransaction == null) {
				throw new OpenException(
						res
								.getString("CriticalCashTransactionForm.error.noCashTransaction"));
			}
			journal = delegate
					.getCashTransactionJournalEntry(cashTransaction
							.getTerminalName(), new Date(cashTransaction
							.getAcquisitionTime().longValue()), cashTransaction
							.getJournalNr());
		} catch (ServerFailureException e) {
			throw new OpenException(res.getString("error.serverConnectException"));
		}
	}

	/**
	 * A lost connection ends the form just as a successful job does, but the user sees the error
	 * first.
	 */
	private void handleConnectionLost() {
		JOptionPane.showMessageDialog(this, res
				.getString("error.serverConnectException"), res
				.getString("dlg.title.error"), JOptionPane.ERROR_MESSAGE);
		formContext.close();
	}

	/**
	 * The delete job is queued only on a Yes answer; No or dismissing the dialog leaves the form
	 * as it is.
	 */
	void deleteButton_actionPerformed(ActionEvent e) {
		if (CalderexOptionPane
				.showConfirmDialog(
						this,
						res
								.getString("CriticalCashTransactionForm.question.deleteCashTransaction"),
						res.getString("dlg.title.question"),
						JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
			formContext.processJob(new DeleteJob());
		}
	}

	/**
	 * Yes and No make the same server call and differ only in the inHost flag: true here and false
	 * below.
	 */
	void yesButton_actionPerformed(ActionEvent e) {
		formContext.processJob(new ProcessJob(true));
	}

	void noButton_actionPerformed(ActionEvent e) {
		formContext.processJob(new ProcessJob(false));
	}

	/**
	 * connectionLost carries the outcome from run() to processed(); it is set only when the
	 * delegate throws ServerFailureException.
	 */
	private class ProcessJob extends Job {
		private boolean connectionLost;
		private boolean inHost;

		private ProcessJob(boolean inHost) {
			this.inHost = inHost;
		}

		public void processed() {
			if (connectionLost) {
				handleConnectionLost();
			} else {
				formContext.close();
			}
		}

		/**
		 * Exceptions other than ServerFailureException are not caught here.
		 */
		public void run() {
			try {
				delegate.processCriticalCashTransaction(
						cashTransaction.getId(), inHost);
			} catch (ServerFailureException e) {
				connectionLost = true;
			}
		}
	}

	/**
	 * Same flow as ProcessJob, but the server call deletes the critical transaction instead of
	 * processing it.
	 */
	private class DeleteJob extends Job {
		private boolean connectionLost;

		public void processed() {
			if (connectionLost) {
				handleConnectionLost();
			} else {
				formContext.close();
			}
		}

		public void run() {
			try {
				delegate.deleteCriticalCashTransaction(cashTransaction.getId());
			} catch (ServerFailureException e) {
				connectionLost = true;
			}
		}
	}
}
