/*
 * Lists exchange transactions (foreign currency, traveler cheques, bullion and returned orders)
 * that can still be cancelled, and reverses the rows the user selects. open() loads an
 * ExchangeCancellationData snapshot from the server once, and afterOpen() and the radio buttons
 * build a table model over one of its arrays. Each confirmed cancellation runs a ReverseJob
 * through the form context, prints a receipt and then removes the row. The row also goes into
 * cancelledTransactions, which every later model uses to hide it. When order processing is on, the
 * linked order or transaction is added to that list too, so it drops out of the other views.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.SplitTransactionCounters;
import com.calderex.rcms.cash.delegate.ExchangeDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.ExchangeCancellationData;
import com.calderex.rcms.cash.dto.ExchangeParams;
import com.calderex.rcms.cash.dto.ExchangeResult;
import com.calderex.rcms.cash.print.CashPrint;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintBullionTransactionCommand;
import com.calderex.rcms.cash.print.PrintForeignCurrencyTransactionCommand;
import com.calderex.rcms.cash.print.PrintTravelerChequeTransactionCommand;
import com.calderex.rcms.cash.remote.ExchangeTxRejectedException;
import com.calderex.rcms.cash.remote.InvalidExchangeTxTypeException;
import com.calderex.rcms.cash.remote.NoExchangeSkontroException;
import com.calderex.rcms.domain.dto.BullionTransactionDTO;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;
import com.calderex.rcms.domain.dto.gen.ExchangeTransactionDTOGen;
import com.calderex.rcms.domain.pk.ExchangeTransactionPK;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexOptionPane;
import com.calderex.rcms.ui.CalderexRadioButton;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.rcms.ui.CalderexTable;
import com.calderex.util.FormatUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class ExchangeCancellationForm extends CashForm {
	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
	private ExchangeDelegate delegate = new ExchangeDelegate();
	private ExchangeCancellationData data;
	private ExchangeTransactionModel model;
	/**
	 * Holds DTOs already reversed in this form, plus their linked orders or transactions; each new
	 * ExchangeTransactionModel skips any entry found here by the DTO's equals.
	 */
	private ArrayList cancelledTransactions = new ArrayList();

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
	CalderexRadioButton optCurrency = new CalderexRadioButton();
	CalderexRadioButton optTravelerCheque = new CalderexRadioButton();
	CalderexRadioButton optBullion = new CalderexRadioButton();
	CalderexRadioButton optReturnedOrder = new CalderexRadioButton();
	ButtonGroup buttonGroup1 = new ButtonGroup();
	CalderexTable transactionTable = new CalderexTable();
	CalderexScrollPane rs1 = new CalderexScrollPane(transactionTable);
	CalderexInfoPanel infoPanel = new CalderexInfoPanel();
	CalderexButton cmdCancel = new CalderexButton();

	public ExchangeCancellationForm() {
		try {
			jbInit();
			// jbInit runs first so the components are configured before the superclass init; any
			// exception is only printed, leaving a partly built form.
			super.init();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns false; open() below makes a blocking server call through the delegate.
	 */
	public boolean isOpenInEventDispatchThread() {
		return false;
	}

	/**
	 * Must complete before afterOpen, which dereferences data; the two lookup failures become
	 * OpenException with a localized message.
	 */
	public void open() throws OpenException {
		try {
			data = delegate.getCancelableExchangeTransactions();
		}
		catch (NoExchangeSkontroException ne) {
			throw new OpenException(res.getString("error.noExchangeSkontroException"));
		}
		catch (ServerFailureException se) {
			throw new OpenException(res.getString("error.serverConnectException"));
		}
	}

	public void afterOpen() {
		// The returned-order view is offered only when the server reports order processing.
		if (!data.isOrderProcessing()) {
			optReturnedOrder.setVisible(false);
		}

		// Starts on the currency view to match optCurrency being preselected in jbInit.
		model = new ExchangeTransactionModel(this, data.getCurrencyTransactions(), false);
		transactionTable.setModel(model);
		transactionTable.requestFocus();
	}

	public void actionPerformed(ActionEvent ev) {
		// Any radio event rebuilds the model from the full array of the chosen kind, so rows
		// hidden by earlier cancellations are filtered again via cancelledTransactions.
		if (ev.getSource().equals(optCurrency) || ev.getSource().equals(optTravelerCheque) || ev.getSource().equals(optBullion) || ev.getSource().equals(optReturnedOrder)) {

			if (optCurrency.isSelected()) {
				model = new ExchangeTransactionModel(this, data.getCurrencyTransactions(), false);
			}
			else {
				if (optTravelerCheque.isSelected()) {
					model = new ExchangeTransactionModel(this, data.getTravelerChequeTransactions(), false);
				}
				else {
					if (optBullion.isSelected()) {
						// Only the bullion view passes true, which relabels column 4 as quantity;
						// returned orders always use the foreign-amount header.
						model = new ExchangeTransactionModel(this, data.getBullionTransactions(), true);
					}
					else {
						if (optReturnedOrder.isSelected()) {
							model = new ExchangeTransactionModel(this, data.getReturnedOrders(), false);
						}
					}
				}
			}
			transactionTable.setModel(model);
		}
		else {
			if (ev.getSource().equals(cmdCancel)) {
				cancelAction();
			}
			else {
				// Events not owned by this form go to the superclass handler.
				super.actionPerformed(ev);
			}
		}
	}

	/**
	 * Asks for confirmation (a different question for multiple rows), then cancels each selected
	 * transaction one after another.
	 */
	private void cancelAction() {
		int ok;
		int selected[] = transactionTable.getSelectedRows();

		if (selected.length > 1) {
			ok = CalderexOptionPane.showConfirmDialog(this, res.getString("ExchangeCancellationForm.question.multiCancel"), res.getString("dlg.title.question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		}
		else {
			ok = CalderexOptionPane.showConfirmDialog(this, res.getString("ExchangeCancellationForm.question.cancel"), res.getString("dlg.title.question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		}

		if (ok == JOptionPane.YES_OPTION) {
			// Rows are turned into DTOs before any cancellation because model.remove shifts
			// indexes: with rows 1 and 3 selected, removing row 1 moves the old row 3 to index 2.
			ExchangeTransactionDTO dto[] = new ExchangeTransactionDTO[selected.length];

			for (int i = 0; i < selected.length; i++) {
				dto[i] = model.getExchangeTransaction(selected[i]);
			}

			//check transaction cancel if they are in the same split session
			SplitTransactionCounters counter = SplitTransactionCounters.getInstance();

			for (int i = 0; i < dto.length; i++) {
				// While a split session is open, a transaction that is not part of it is refused
				// with an error dialog and skipped; the remaining selected rows are still
				// processed.
				if (counter.isOpen() && counter.getExchangeTransactionById(dto[i].getId()) == null) {
					JOptionPane.showMessageDialog(this, res.getString("CashTransactionCancellationForm.error.notInSplitTx"), res.getString("dlg.title.error"), JOptionPane.ERROR_MESSAGE);
				}
				else {
					cancelExchangeTransaction(dto[i]);
				}
			}
		}
	}

	/**
	 * Reverses one transaction on the server, prints the outcome, records it in an open split
	 * session, and hides it and its linked order or transaction from the form.
	 */
	private void cancelExchangeTransaction(ExchangeTransactionDTO dto) {
		ExchangeParams params = new ExchangeParams();

		params.setCustomerTxId(CashCentral.getInstance().getUUIDFactory().getUUID());
		params.setExchangeCashTxId(CashCentral.getInstance().getUUIDFactory().getUUID());
		// transaction and dto are the same object, so setCancelled marks the DTO held by the table
		// model itself.
		ExchangeTransactionDTO transaction = dto;

		transaction.setCancelled(true);
		params.setTransaction(transaction);

		ReverseJob job = new ReverseJob(transaction);

		// The job stores its outcome or exception; reverse() below reads it back and rethrows on
		// this side.
		formContext.processJob(job);

		try {
			ExchangeResult result = job.reverse();
			Object exPrintData = null;
			Object coPrintData = null;
			ExchangeTransactionDTO tx = transaction;

			// A null result leaves tx as the local DTO and both print payloads null.
			if (result != null) {
				tx = result.getTransaction();
				exPrintData = result.getExchangePrintData();
				coPrintData = result.getCustomerPrintData();
			}

			CashPrint print = CashPrintFactory.createCashPrintFactory().getCashPrintImpl();

			// The print command is picked by the runtime type of the original DTO, and tx is cast
			// to that same type; the last argument is true only for a returned order.
			if (dto instanceof ForeignCurrencyTransactionDTO) {
				print.print(new PrintForeignCurrencyTransactionCommand((ForeignCurrencyTransactionDTO) tx, exPrintData, coPrintData, dto.getStatus().equals(ExchangeTransactionDTOGen.TYPE_RETURNED_ORDER) ? true : false), this);
			}
			else {
				if (dto instanceof TravelerChequeTransactionDTO) {
					print.print(new PrintTravelerChequeTransactionCommand((TravelerChequeTransactionDTO) tx, exPrintData, coPrintData, dto.getStatus().equals(ExchangeTransactionDTOGen.TYPE_RETURNED_ORDER) ? true : false), this);
				}
				else {
					if (dto instanceof BullionTransactionDTO) {
						print.print(new PrintBullionTransactionCommand((BullionTransactionDTO) tx, exPrintData, coPrintData, dto.getStatus().equals(ExchangeTransactionDTOGen.TYPE_RETURNED_ORDER) ? true : false), this);
					}
				}
			}

			//record the cancellation in the open split session
			if (SplitTransactionCounters.getInstance().isOpen()) {
				SplitTransactionCounters.getInstance().transactionProcessed(dto);
			}

			// Bookkeeping happens only after reverse() returned without throwing, so a rejected or
			// failed reversal keeps the row visible.
			model.remove(dto);
			cancelledTransactions.add(dto);

			if (data.isOrderProcessing()) {
				ExchangeTransactionPK fk = null;

				// A normal transaction carries the key of its order; that order is looked up among
				// the returned orders and hidden as well.
				if (dto.getStatus().equals(ExchangeTransactionDTOGen.TYPE_TRANSACTION)) {
					if (dto instanceof ForeignCurrencyTransactionDTO) {
						fk = ((ForeignCurrencyTransactionDTO) dto).getOrder();
					}
					else if (dto instanceof BullionTransactionDTO) {
						fk = ((BullionTransactionDTO) dto).getOrder();
					}
					else if (dto instanceof TravelerChequeTransactionDTO) {
						fk = ((TravelerChequeTransactionDTO) dto).getOrder();
					}

					if (fk != null) {
						ExchangeTransactionDTO order = findOrderByPK(fk);

						if (order != null) {
							cancelledTransactions.add(order);
						}
					}
				}
				else if (dto.getStatus().equals(ExchangeTransactionDTOGen.TYPE_RETURNED_ORDER)) {
					ExchangeTransactionDTO tx1 = findTransactionByOrder(dto);

					if (tx1 != null) {
						cancelledTransactions.add(tx1);
					}
				}
			}
		}
		catch (ExchangeTxRejectedException rr) {
			if (rr.getMessage() != null) {
				displayHostErrorMessage(rr.getMessage());
			}
			else {
				infoPanel.setError(res.getString("error.rejectedByHost"));
			}
		}
		catch (NoExchangeSkontroException ne) {
			infoPanel.setError(res.getString("error.noExchangeSkontroException"));
		}
		catch (InvalidExchangeTxTypeException ie) {
			infoPanel.setError(res.getString("error.invalidExchangeTxTypeException"));
		}
		catch (ServerFailureException se) {
			infoPanel.setError(res.getString("error.serverConnectException"));
		}
	}

	/**
	 * Linear search of the returned orders; returns the first whose primary key equals pk, or null
	 * when none does.
	 */
	private ExchangeTransactionDTO findOrderByPK(ExchangeTransactionPK pk) {
		ExchangeTransactionDTO[] orders = data.getReturnedOrders();

		for (int i = 0; i < orders.length; i++) {
			if (orders[i].createPrimaryKey().equals(pk)) {
				return orders[i];
			}
		}

		return null;
	}

	/**
	 * Searches only the array matching the returned order's type, comparing each transaction's
	 * order key to the order's primary key; null when the array is null, nothing matches or the
	 * type is none of the three.
	 */
	private ExchangeTransactionDTO findTransactionByOrder(ExchangeTransactionDTO returnedOrder) {
		Object fk = returnedOrder.createPrimaryKey();
		ForeignCurrencyTransactionDTO[] txs = null;

		if (returnedOrder instanceof ForeignCurrencyTransactionDTO) {
			txs = data.getCurrencyTransactions();

			if (txs != null) {
				for (int i = 0; i < txs.length; i++) {
					// The null check skips transactions that have no order attached.
					if (txs[i].getOrder() != null && txs[i].getOrder().equals(fk)) {
						return txs[i];
					}
				}
			}
			else {
				return null;
			}
		}
		else if (returnedOrder instanceof BullionTransactionDTO) {
			BullionTransactionDTO[] b = data.getBullionTransactions();

			if (b != null) {
				for (int i = 0; i < b.length; i++) {
					if (b[i].getOrder() != null && b[i].getOrder().equals(fk)) {
						return b[i];
					}
				}
			}
			else {
				return null;
			}
		}
		else if (returnedOrder instanceof TravelerChequeTransactionDTO) {
			TravelerChequeTransactionDTO txs1[] = data.getTravelerChequeTransactions();

			if (txs1 != null) {
				for (int i = 0; i < txs1.length; i++) {
					if (txs1[i].getOrder() != null && txs1[i].getOrder().equals(fk)) {
						return txs1[i];
					}
				}
			}
			else {
				return null;
			}
		}

		return null;
	}

	/**
	 * The cancel button is usable only while at least one row is selected; getSelectedRow returns
	 * -1 when none is.
	 */
	private void selectionChanged() {
		cmdCancel.setEnabled(transactionTable.getSelectedRow() > -1);
	}

	/**
	 * Builds the layout: header, four radio buttons in one row, the table, the cancel button and
	 * an info panel for errors.
	 */
	private void jbInit() throws Exception {
		lblHeader.setText(res.getString("ExchangeCancellationForm.lblHeader"));
		// The form's own print button stays disabled; receipts are printed as part of each
		// cancellation.
		buttonBar.setPrintButtonEnabled(false);
		setLayout(gridBagLayout1);
		optCurrency.setMnemonicText(res.getString("ExchangeCancellationForm.optForeignCurrency"));
		optTravelerCheque.setMnemonicText(res.getString("ExchangeCancellationForm.optTravelerCheque"));
		optBullion.setMnemonicText(res.getString("ExchangeCancellationForm.optBullion"));
		optReturnedOrder.setMnemonicText(res.getString("ExchangeCancellationForm.optReturnedOrder"));
		optCurrency.setSelected(true);
		optTravelerCheque.setSelected(false);
		optBullion.setSelected(false);
		optReturnedOrder.setSelected(false);
		optCurrency.addActionListener(this);
		optTravelerCheque.addActionListener(this);
		optBullion.addActionListener(this);
		optReturnedOrder.addActionListener(this);
		cmdCancel.setMnemonicText(res.getString("ExchangeCancellationForm.cmdReverse"));
		cmdCancel.addActionListener(this);
		infoPanel.setMinimumSize(new Dimension(0, 60));
		// Starts disabled because no row is selected yet; selectionChanged turns it on.
		cmdCancel.setEnabled(false);
		// Multiple intervals allow several transactions to be cancelled in one confirmation.
		transactionTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		transactionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent ev) {
				selectionChanged();
			}
		});
		// Registered for Object.class, which AbstractTableModel reports for every column unless
		// getColumnClass is overridden, so this renderer formats all cells.
		transactionTable.setDefaultRenderer(Object.class, new ExchangeTransactionCellRenderer(this));
		add(lblHeader, new GridBagConstraints(0, 1, 2, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
		add(optCurrency, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		add(optTravelerCheque, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(optBullion, new GridBagConstraints(2, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(optReturnedOrder, new GridBagConstraints(3, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		add(rs1, new GridBagConstraints(0, 4, 4, 1, 4.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
		add(cmdCancel, new GridBagConstraints(0, 5, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
		add(infoPanel, new GridBagConstraints(0, 6, 4, 1, 4.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		// The ButtonGroup makes the four views mutually exclusive, so exactly one is selected
		// after the first event.
		buttonGroup1.add(optCurrency);
		buttonGroup1.add(optTravelerCheque);
		buttonGroup1.add(optBullion);
		buttonGroup1.add(optReturnedOrder);
	}

	/**
	 * Calls the delegate inside run() and keeps any of the four checked exceptions in a field,
	 * since run() cannot throw them.
	 */
	class ReverseJob extends Job {
		private ExchangeTxRejectedException rejectedEx;
		private NoExchangeSkontroException noSkontroEx;
		private InvalidExchangeTxTypeException typeEx;
		private ServerFailureException serverEx;
		private ExchangeResult result;
		private ExchangeTransactionDTO dto;

		ReverseJob(ExchangeTransactionDTO dto) {
			this.dto = dto;
		}

		/**
		 * Rethrows the stored exception, if any, otherwise returns the result; run() catches a
		 * single throw, so at most one field is set. Returns null if run() never assigned a
		 * result.
		 */
		ExchangeResult reverse() throws ExchangeTxRejectedException, NoExchangeSkontroException, ServerFailureException, InvalidExchangeTxTypeException {
			if (rejectedEx != null) {
				throw rejectedEx;
			}

			if (noSkontroEx != null) {
				throw noSkontroEx;
			}

			if (typeEx != null) {
				throw typeEx;
			}

			if (serverEx != null) {
				throw serverEx;
			}

			return result;
		}

		public void run() {
			try {
				// Status TYPE_TRANSACTION uses the plain reversal; every other status, such as a
				// returned order, uses reverseReturnedOrder.
				if (dto.getStatus().equals(ExchangeTransactionDTOGen.TYPE_TRANSACTION)) {
					result = delegate.reverse(dto);
				}
				else {
					result = delegate.reverseReturnedOrder(dto);
				}
			}
			catch (ExchangeTxRejectedException e) {
				rejectedEx = e;
			}
			catch (NoExchangeSkontroException e) {
				noSkontroEx = e;
			}
			catch (InvalidExchangeTxTypeException e) {
				typeEx = e;
			}
			catch (ServerFailureException e) {
				serverEx = e;
			}
		}
	}

	/**
	 * Table model over a copy of one transaction array with already cancelled entries left out;
	 * rows are DTOs and columns are fixed at seven.
	 */
	static class ExchangeTransactionModel extends AbstractTableModel {
		ArrayList data;
		String columns[];
		private final ExchangeCancellationForm exchangeForm;

		ExchangeTransactionModel(ExchangeCancellationForm exchangeForm,
		                         ExchangeTransactionDTO txs[], boolean bullion) {
			this.exchangeForm = exchangeForm;

			data = new ArrayList();
			columns = new String[]{exchangeForm.res.getString("ExchangeCancellationForm.dateTime.header"),
			                       exchangeForm.res.getString("ExchangeCancellationForm.type.header"),
			                       exchangeForm.res.getString("ExchangeCancellationForm.code.header"),
			                       exchangeForm.res.getString("ExchangeCancellationForm.amount.header"),
			                       exchangeForm.res.getString("ExchangeCancellationForm.foreignAmount.header"),
			                       exchangeForm.res.getString("ExchangeCancellationForm.accountNr.header"),
			                       exchangeForm.res.getString("ExchangeCancellationForm.journalNr.header")};

			data.clear();

			if (bullion) {
				// Column 4 shows quantity instead of foreign amount for bullion, as getValueAt
				// does for BullionTransactionDTO rows.
				columns[4] = exchangeForm.res.getString("ExchangeCancellationForm.quantity.header");
			}

			for (int i = 0; i < txs.length; i++) {
				if (!exchangeForm.cancelledTransactions.contains(txs[i])) {
					data.add(txs[i]);
				}
			}

			fireTableDataChanged();
		}

		/**
		 * Row index maps directly to the list position, which holds because rows are only removed
		 * through remove().
		 */
		private ExchangeTransactionDTO getExchangeTransaction(int selected) {
			return (ExchangeTransactionDTO) data.get(selected);
		}

		/**
		 * Removes by identity found with indexOf and notifies the table of that single deleted
		 * row; unknown DTOs are ignored.
		 */
		private void remove(ExchangeTransactionDTO dto) {
			int idx = data.indexOf(dto);

			if (idx != -1) {
				data.remove(dto);
				fireTableRowsDeleted(idx, idx);
			}
		}

		public int getRowCount() {
			return data.size();
		}

		public int getColumnCount() {
			return columns.length;
		}

		public String getColumnName(int idx) {
			return columns[idx];
		}

		public Object getValueAt(int rowIndex, int colIndex) {
			// Column 0 gives the acquisition time, which the renderer formats as a Long of epoch
			// milliseconds.
			ExchangeTransactionDTOGen gen = (ExchangeTransactionDTO) data.get(rowIndex);

			switch (colIndex) {
				case 0:
					return gen.getAcquisitionTime();
				case 1:
					// Buying is boxed so the renderer can turn it into buying or selling text.
					return new Boolean(gen.getBuying());
				case 2:
					// Code and foreign amount live only on the subtypes, so each is read by type;
					// other types yield null.
					if (gen instanceof ForeignCurrencyTransactionDTO) {
						return ((ForeignCurrencyTransactionDTO) gen).getCode();
					}
					else if (gen instanceof TravelerChequeTransactionDTO) {
						return ((TravelerChequeTransactionDTO) gen).getCode();
					}
					else if (gen instanceof BullionTransactionDTO) {
						return ((BullionTransactionDTO) gen).getCode();
					}

					return null;
				case 3:
					return gen.getAmount();
				case 4:

					if (gen instanceof ForeignCurrencyTransactionDTO) {
						return ((ForeignCurrencyTransactionDTO) gen).getForeignAmount();
					}
					else if (gen instanceof TravelerChequeTransactionDTO) {
						return ((TravelerChequeTransactionDTO) gen).getForeignAmount();
					}
					else if (gen instanceof BullionTransactionDTO) {
						return ((BullionTransactionDTO) gen).getQuantity();
					}

					return null;
				case 5:
					return gen.getAccountNr();
				case 6:
					return gen.getJournalNr();
			}

			return null;
		}
	}

	static class ExchangeTransactionCellRenderer extends DefaultTableCellRenderer {
		private DateFormat df;
		private final ExchangeCancellationForm exchangeForm;

		ExchangeTransactionCellRenderer(ExchangeCancellationForm exchangeForm) {
			this.exchangeForm = exchangeForm;
			// Short date and short time in the default locale, used for column 0.
			df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		}

		public Component getTableCellRendererComponent(JTable table,
		                                               Object value, boolean isSelected, boolean hasFocus, int row,
		                                               int column) {
			JLabel label = (JLabel) super
					.getTableCellRendererComponent(table, value, isSelected,
							hasFocus, row, column);

			// Left alignment is reset on every call because the same label is reused for all
			// cells, and the amount columns set it to right.
			label.setHorizontalAlignment(LEFT);

			switch (column) {
				case 0:
					// Column 0 values are expected to be Long milliseconds, as produced by
					// getValueAt.
					label.setText(df.format(new Date(((Long) value).longValue())));

					break;
				case 1:

					if (((Boolean) value).booleanValue()) {
						label.setText(exchangeForm.res.getString("ExchangeCancellationForm.buying"));
					}
					else {
						label.setText(exchangeForm.res.getString("ExchangeCancellationForm.selling"));
					}

					break;
				// Columns 3 and 4 hold BigDecimal amounts or quantities, right-aligned and
				// formatted by FormatUtils; columns 2, 5 and 6 keep the superclass text.
				case 3:
					label.setHorizontalAlignment(RIGHT);
					label.setText(FormatUtils.formatAmount((BigDecimal) value));

					break;
				case 4:
					label.setHorizontalAlignment(RIGHT);
					label.setText(FormatUtils.formatAmount((BigDecimal) value));

					break;
			}

			return label;
		}
	}
}
