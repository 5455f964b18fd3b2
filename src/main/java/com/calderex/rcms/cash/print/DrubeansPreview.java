/*
 * Routes each cash-desk print request to the inherited printout factory and shows the result in a
 * single reused modal text dialog. Every print method builds its printout with the factory and
 * hands it to showDialog. When the result is a Printout, showDialog displays its text; otherwise
 * it only sets a not-supported title. The cash transaction and passbook requests catch the
 * factory's configuration exceptions and report them through showFatalError, so those checked
 * exceptions never reach the caller. The factory and the dialog are created once in the
 * constructor and shared by all later calls.
 */
package com.calderex.rcms.cash.print;

import com.calderex.device.cdm.Denomination;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.rcms.cash.dto.BullionRateData;
import com.calderex.rcms.cash.dto.CashQueryData;
import com.calderex.rcms.cash.dto.ExchangeListData;
import com.calderex.rcms.cash.dto.ExchangeQueryData;
import com.calderex.rcms.cash.dto.TravelerChequeAdviceItem;
import com.calderex.rcms.cash.dto.TravelerChequeInfo;
import com.calderex.rcms.cash.dto.TravelerChequeStockItemData;
import com.calderex.rcms.cash.print.config.PassbookPrintoutConfigException;
import com.calderex.rcms.cash.print.config.TransactionPrintoutConfigException;
import com.calderex.rcms.cash.printout.Printout;
import com.calderex.rcms.cash.ui.DrubeansPreviewDialog;
import com.calderex.rcms.domain.dto.BullionTransactionDTO;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;
import com.calderex.rcms.domain.dto.SettlementItemDTO;
import com.calderex.rcms.domain.dto.TravelerChequeDTO;
import com.calderex.rcms.domain.dto.TravelerChequeTransactionDTO;

import java.awt.Component;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.table.TableModel;

public class DrubeansPreview extends AbstractCashPrint {

	/**
	 * Localized texts for the error messages and the not-supported title, loaded once for each
	 * instance.
	 */
	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.print.Res");

	/**
	 * One dialog serves every print call, and each call overwrites its content before showing it
	 * again.
	 */
	private DrubeansPreviewDialog preview;

	/**
	 * The factory is built before the dialog, so if factory creation fails no dialog is created;
	 * the declared exceptions reach the caller unchanged.
	 */
	public DrubeansPreview() throws ClassNotFoundException, IllegalAccessException,
			InstantiationException {
		this.printoutFactory = createPrintoutFactory();
		this.preview = new DrubeansPreviewDialog();
	}

	/**
	 * A configuration failure while building the printout skips showDialog entirely and shows the
	 * generic configuration message instead.
	 */
	protected void printCashTransaction(TransactionPrintData data, Component parent,
			boolean forcePreview) {
		try {
			showDialog(printoutFactory.createCashTransactionPrintout(data, forcePreview), parent);
		} catch (TransactionPrintoutConfigException e) {
			showFatalError(res.getString("error.configuration"), parent);
		}
	}

	/**
	 * Plain delegations like this one pass forcePreview on to the factory, but they always end in
	 * the preview dialog whatever its value.
	 */
	protected void printQueryCash(CashQueryData data, Component parent, boolean forcePreview) {
		showDialog(printoutFactory.createQueryCashPrintout(data, forcePreview), parent);
	}

	protected void printQueryCDM(String title, Iterator lines, ModuleDenomination modDenom,
			Denomination denomination, ModuleMapping modMap, CdmSkontroRegisterDTO modCurr,
			Component parent, boolean forcePreview) {
		showDialog(printoutFactory.createQueryCDMPrintout(title, lines, modDenom, denomination,
				modMap, modCurr, forcePreview), parent);
	}

	protected void printCashSettlement(SettlementItemDTO[] settlementLines, Component parent,
			boolean forcePreview) {
		showDialog(printoutFactory.createCashSettlementPrintout(settlementLines, forcePreview),
				parent);
	}

	protected void printMoneyLaundering(MoneyLaunderingRecordDTO record,
			MoneyLaunderingCodeDTO[] codes, Component parent, boolean forcePreview) {
		showDialog(printoutFactory.createMoneyLaunderingPrintout(record, codes, forcePreview),
				parent);
	}

	protected void printJournal(JournalEntryDTO[] journal, String[] coa, TableModel detail,
			Component parent, boolean forcePreview) {
		showDialog(printoutFactory.createJournalPrintout(journal, coa, detail, forcePreview),
				parent);
	}

	/**
	 * The two passbook failures get different messages: a missing passbook type uses
	 * error.passbookNotConfigured, and any other configuration problem uses error.configuration.
	 * In both cases no preview is shown.
	 */
	protected void printPassbookAddendum(Object data, boolean debit, BigDecimal openingBalance,
			Integer transactionNumber, Integer entryNumber, Component parent, boolean forcePreview) {
		try {
			showDialog(printoutFactory.createPassbookAddendumPrintout(data, debit, openingBalance,
					transactionNumber, entryNumber, forcePreview), parent);
		} catch (PassbookNotConfiguredException e) {
			showFatalError(res.getString("error.passbookNotConfigured"), parent);
		} catch (PassbookPrintoutConfigException e) {
			showFatalError(res.getString("error.configuration"), parent);
		}
	}

	protected void printPassbookTransaction(PassbookPrintData data, Component parent,
			boolean forcePreview) {
		try {
			showDialog(printoutFactory.createPassbookTransactionPrintout(data, forcePreview),
					parent);
		} catch (PassbookNotConfiguredException e) {
			showFatalError(res.getString("error.passbookNotConfigured"), parent);
		} catch (PassbookPrintoutConfigException e) {
			showFatalError(res.getString("error.configuration"), parent);
		}
	}

	protected void printPassbookLabel(Long accountNumber, String accountCurrency,
			String accountName, String branchCode, String openingDate, Date printDate, int entryCode, Component parent,
			boolean forcePreview) {
		showDialog(printoutFactory.createPassbookLabelPrintout(accountNumber, accountCurrency,
				accountName, branchCode, openingDate, printDate, entryCode, forcePreview), parent);
	}

	protected void printCurrencyExchangeRate(ForeignCurrencyDTO[] rates, boolean journal,
			Component parent, boolean forcePreview) {
		showDialog(printoutFactory.createCurrencyExchangeRateReport(rates, journal, forcePreview),
				parent);
	}

	protected void printTravelerChequeExchangeRate(TravelerChequeDTO[] rates, boolean journal,
			Component parent, boolean forcePreview) {
		showDialog(printoutFactory.createTravelerChequeExchangeRateReport(rates, journal,
				forcePreview), parent);
	}

	protected void printBullionExchangeRate(BullionRateData[] rates, boolean journal,
			Component parent, boolean forcePreview) {
		showDialog(printoutFactory.createBullionExchangeRateReport(rates, journal, forcePreview),
				parent);
	}

	protected void printExchangeList(ExchangeListData[] list, Component parent, boolean forcePreview) {
		showDialog(printoutFactory.createExchangeListReport(list, forcePreview), parent);
	}

	protected void printExchangeQuery(ExchangeQueryData list, String[] mergedHeaders,
			Component parent, boolean forcePreview) {
		showDialog(printoutFactory.createExchangeQueryReport(list, mergedHeaders, forcePreview),
				parent);
	}

	/**
	 * Here forcePreview comes before parent in the parameter list, and history is passed to the
	 * factory after forcePreview.
	 */
	protected void printForeignCurrencyTransaction(ForeignCurrencyTransactionDTO transaction,
			Object settlementLines, Object spread, boolean forcePreview, Component parent,
			boolean history) {
		showDialog(printoutFactory.createForeignCurrencyTransactionReport(transaction,
				settlementLines, spread, forcePreview, history), parent);
	}

	protected void printBullionTransaction(BullionTransactionDTO transaction,
			Object settlementLines, Object spread, boolean forcePreview, Component parent,
			boolean history) {
		showDialog(printoutFactory.createBullionTransactionReport(transaction, settlementLines,
				spread, forcePreview, history), parent);
	}

	protected void printTravelerChequeTransaction(TravelerChequeTransactionDTO transaction,
			Object settlementLines, Object spread, boolean forcePreview, Component parent,
			boolean history) {
		showDialog(printoutFactory.createTravelerChequeTransactionReport(transaction,
				settlementLines, spread, forcePreview, history), parent);
	}

	protected void printTravelerChequeStock(TravelerChequeStockItemData[] items, Component parent,
			boolean forcePreview) {
		showDialog(printoutFactory.createTravelerChequeStockReport(items, forcePreview), parent);
	}

	protected void printTravelerChequeAdvice(TravelerChequeInfo date, TravelerChequeTransactionDTO report,
			TravelerChequeAdviceItem[] settlement, int status, Component parent, boolean journal) {
		showDialog(printoutFactory.createTravelerChequeAdviceReport(date, report, settlement,
				status, journal), parent);
	}

	/**
	 * Takes whatever the factory returned. Only a Printout has text to show, so any other value,
	 * including null, gets the not-supported title instead.
	 */
	private void showDialog(Object data, Component parent) {
		if (data instanceof Printout) {
			preview.setPreviewText(((Printout)data).getText());
		} else {
			preview.setTitle(res.getString("DrubeansPreview.previewNotSupported"));	
		}
		// Modal is set before showing, so show blocks the calling thread until the user closes the
		// dialog. Pack sizes the dialog to the new text before it is placed; a null parent centers
		// it on the screen.
		preview.setModal(true);
		preview.pack();
		preview.setLocationRelativeTo(parent);
		preview.show();
	}

	/**
	 * The shown text is the message, a blank line, then the localized cancellation note. For
	 * example, a configuration failure becomes the configuration text, two newlines and the cancel
	 * note, shown in an error box with a fixed title.
	 */
	private void showFatalError(String message, Component parent) {
		JOptionPane.showMessageDialog(parent, new StringBuffer().append(message).append("\n\n")
				.append(res.getString("error.printWillCancelled")).toString(),
				"Cash Desk Client", JOptionPane.ERROR_MESSAGE);
	}

}
