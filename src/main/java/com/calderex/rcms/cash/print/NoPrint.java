/*
 * Implements every cash-print operation as an empty method, so each print or preview request is
 * accepted and dropped. No printout is built, no dialog appears and nothing is thrown. It keeps
 * the same signatures as the other print implementations, so it can be used wherever an
 * AbstractCashPrint is expected. The forcePreview flag and the parent component are ignored like
 * every other argument.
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

import javax.swing.table.TableModel;

/**
 * This class defines no constructor and never assigns printoutFactory, so creating one does no
 * factory or resource loading of its own.
 */
public class NoPrint extends AbstractCashPrint {

	/**
	 * Arguments are never inspected, so null data or a null parent is accepted without error.
	 */
	protected void printCashTransaction(TransactionPrintData data, Component parent, boolean forcePreview) {}

	protected void printQueryCash(CashQueryData data, Component parent, boolean forcePreview) {}

	protected void printQueryCDM(String title, Iterator lines, ModuleDenomination modDenom,
			Denomination denomination, ModuleMapping modMap, CdmSkontroRegisterDTO modCurr,
			Component parent, boolean forcePreview) {}

	protected void printCashSettlement(SettlementItemDTO[] settlementLines, Component parent,
			boolean forcePreview) {}

	protected void printMoneyLaundering(MoneyLaunderingRecordDTO record,
			MoneyLaunderingCodeDTO[] codes, Component parent, boolean forcePreview) {}

	protected void printJournal(JournalEntryDTO[] journal, String[] coa, TableModel detail,
			Component parent, boolean forcePreview) {}

	/**
	 * Passbook requests are dropped as well, so no passbook configuration error can surface from
	 * here.
	 */
	protected void printPassbookAddendum(Object data, boolean debit, BigDecimal openingBalance,
			Integer transactionNumber, Integer entryNumber, Component parent, boolean forcePreview) {}

	protected void printPassbookTransaction(PassbookPrintData data, Component parent,
			boolean forcePreview) {}

	protected void printPassbookLabel(Long accountNumber, String accountCurrency,
			String accountName, String branchCode, String openingDate, Date printDate,
			int passbookNumber, Component parent, boolean forcePreview) {}

	protected void printCurrencyExchangeRate(ForeignCurrencyDTO[] rates, boolean journal,
			Component parent, boolean forcePreview) {}

	protected void printTravelerChequeExchangeRate(TravelerChequeDTO[] rates, boolean journal,
			Component parent, boolean forcePreview) {}

	protected void printBullionExchangeRate(BullionRateData[] rates, boolean journal,
			Component parent, boolean forcePreview) {}

	protected void printExchangeList(ExchangeListData[] list, Component parent, boolean forcePreview) {}

	protected void printExchangeQuery(ExchangeQueryData list, String[] mergedHeaders,
			Component parent, boolean forcePreview) {}

	protected void printForeignCurrencyTransaction(ForeignCurrencyTransactionDTO transaction,
			Object settlementLines, Object spread, boolean forcePreview, Component parent,
			boolean history) {}

	protected void printBullionTransaction(BullionTransactionDTO transaction,
			Object settlementLines, Object spread, boolean forcePreview, Component parent,
			boolean history) {}

	protected void printTravelerChequeTransaction(TravelerChequeTransactionDTO transaction,
			Object settlementLines, Object spread, boolean forcePreview, Component parent,
			boolean history) {}

	protected void printTravelerChequeStock(TravelerChequeStockItemData[] items, Component parent,
			boolean forcePreview) {}

	/**
	 * Callers get no signal that nothing was printed, so any feedback to the user has to come from
	 * the calling code.
	 */
	protected void printTravelerChequeAdvice(TravelerChequeInfo report,
			TravelerChequeTransactionDTO settlement, TravelerChequeAdviceItem[] cheques, int status,
			Component parent, boolean forcePreview) {}

}
