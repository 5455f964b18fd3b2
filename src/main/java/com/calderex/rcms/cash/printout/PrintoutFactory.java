package com.calderex.rcms.cash.printout;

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
import com.calderex.rcms.cash.print.PassbookNotConfiguredException;
import com.calderex.rcms.cash.print.PassbookPrintData;
import com.calderex.rcms.cash.print.TransactionPrintData;
import com.calderex.rcms.cash.print.config.PassbookPrintoutConfigException;
import com.calderex.rcms.cash.print.config.TransactionPrintoutConfigException;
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

import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;

import javax.swing.table.TableModel;

public interface PrintoutFactory
{
	/**
	 * Creates the cash transactions receipt.
	 * @param transactionData TransactionData to be used in the print-statements
	 * @param isCopy If the text is a duplicate.
	 * @return A printable text format (e.g. String or byte[]) Object representing the receipt.
	 * @throws TransactionPrintoutConfigException In case of a configuration error.
	 */
	public Object createCashTransactionPrintout(TransactionPrintData transactionData, boolean isCopy)
			throws TransactionPrintoutConfigException;

	/**
	 * Creates printoutdata for the passbook based on the PassbookAddendumItem. 
	 * @param transactionData TransactionData to be used in the print-statements
	 * @param isCopy If the text has been printed several times.
	 * @param amount amount of the transaction
	 * @param page The page to print to.
	 * @param line The start-line on the page.
	 * @param logicalMoveCr If a CarriageReturn and LineFeed command is sent + 
	 * a reset Xbuffer command (start to Xpos 0).
	 * @return A printable text format (e.g. String or byte[]) Object representing the addendum.
	 * @throws PassbookNotConfiguredException If the printer is not yet configured thru PassbookPrintoutConfig.
	 * @throws PassbookPrintoutConfigException In case of a configuration error.
	 */
	public Object createPassbookAddendumPrintout(Object transactionData, boolean isCopy, BigDecimal amount, Integer page, Integer line,
			boolean logicalMoveCr) throws PassbookNotConfiguredException, PassbookPrintoutConfigException;

	/**
	 * Creates printoutdata for the passbook.
	 * @param transactionData TransactionData to be used in the print-statements
	 * @param isCopy If the text has been printed several times.
	 * @return A printable text format (e.g. String or byte[]) Object representing the passbook.
	 * @throws PassbookNotConfiguredException If the printer is not yet configured thru PassbookPrintoutConfig.
	 * @throws PassbookPrintoutConfigException In case of a configuration error.
	 */
	public Object createPassbookTransactionPrintout(PassbookPrintData transactionData, boolean isCopy)
			throws PassbookNotConfiguredException, PassbookPrintoutConfigException;

	/**
	 * Creates a query-cash printout
	 * @param queryData content to be printed
	 * @param isCopy If the text has been printed several times.
	 * @return a receipt with Query Cash contents
	 */
	public Object createQueryCashPrintout(CashQueryData queryData, boolean isCopy);

	/**
	 * Creates a query-cdm printout
	 * 
	 * @param text title of query
	 * @param list boxes list of ModuleBox objects
	 * @param denomination ModuleDenomination
	 * @param currency Currency
	 * @param moduleMapping ModuleMapping
	 * @param lastSkontro CdmSkontroRegisterDTO
	 * @param isCopy If the text has been printed several times.
	 * @return A printable text format (e.g. String or byte[]) Object representing the 
	 * QueryCdm information report.
	 */
	public Object createQueryCDMPrintout(String text, Iterator list, ModuleDenomination denomination, Denomination currency,
			ModuleMapping moduleMapping, CdmSkontroRegisterDTO lastSkontro, boolean isCopy);

	/**
	 * Creates a cash-settlement printout
	 * @param settlementItems SettlementItemDTO[] content to be printed
	 * @param isCopy If the text has been printed several times.
	 * @return A printable text format (e.g. String or byte[]) Object representing the list of 
	 * Settlements information report.
	 */
	public Object createCashSettlementPrintout(SettlementItemDTO[] settlementItems, boolean isCopy);

	/**
	 * Creates a money-laundering printout
	 * @param moneyLaunderingRecord MoneyLaunderingRecordDTO to be printed
	 * @param moneyLaunderingCodes MoneyLaunderingCodeDTO to be printed.
	 * @param isCopy If the text has been printed several times.
	 * @return A printable text format (e.g. String or byte[]) Object representing the money 
	 * laundering report.
	 */
	public Object createMoneyLaunderingPrintout(
		MoneyLaunderingRecordDTO moneyLaunderingRecord, 
		MoneyLaunderingCodeDTO[] moneyLaunderingCodes, 
		boolean isCopy
	);
	/**
	 * Creates a journal-list printout
	 * @param journalEntries JournalEntryDTO entries to be printed
	 * @param titles String[] headings
	 * @param billsModel TableModel containing the information 
	 * @param isCopy If the text has been printed several times.
	 * @return A printable text format (e.g. String or byte[]) Object representing the information.
	 */
	public Object createJournalPrintout(JournalEntryDTO[] journalEntries, String[] titles, TableModel billsModel, boolean isCopy);

	/**
	 * Creates a passbook-label printout.
	 * @param accountNumber The accountnumber of the customer.
	 * @param name The name of the customer.
	 * @param adr1 Address field 1.
	 * @param adr2 Address field 2.
	 * @param adr3 Address field 3.
	 * @param dateOfBirth the birth-date.
	 */
	public Object createPassbookLabelPrintout(Long accountNumber, String name, String adr1, String adr2, String adr3, Date dateOfBirth,
			int transactionLimits, boolean isCopy);
	/**
	 * Creates Currency Exchange Rate Report
	 * @param items the currencies to report
	 * @param isCopy
	 * @param totalReportFlag
	 */
	public Object createCurrencyExchangeRateReport(ForeignCurrencyDTO[] items, boolean isCopy, boolean totalReportFlag);
	/**
	 * Creates Traveler's Cheque Exchange Rate Report
	 * @param tcdata
	 * @param isCopy
	 * @param totalReportFlag
	 */
	public Object createTravelerChequeExchangeRateReport(TravelerChequeDTO[] tcdata, boolean isCopy, boolean totalReportFlag);

	/**
	 * Creates bullion exchange rate report.
	 * @param bullionRateData the rate information.
	 * @param isDuplicate if it is a copy.
	 * @param totalReport if it is a total report.
	 * @return the report
	 */
	public Object createBullionExchangeRateReport(BullionRateData[] bullionRateData, boolean isDuplicate, boolean totalReport);

	/**
	 * Creates exchange report.
	 * @param data the exchangeListData to print.
	 * @param isDuplicate If it is a duplicate copy=true.
	 * @return Exchange list report
	 */
	public Object createExchangeListReport(ExchangeListData[] data, boolean isDuplicate);

	/**
	 * Creates exchange report.
	 * @param data the exchangeQueryData to print.
	 * @param titles the titles to be used for the columns.
	 * @param isDuplicate if it is a duplicate copy=true.
	 * @return Exchange query report
	 */
	public Object createExchangeQueryReport(ExchangeQueryData data, String[] titles, boolean isDuplicate);

	/**
	 * Exchange transaction report creation
	 * @param excTransReportData {@link ForeignCurrencyTransactionDTO}
	 * @param title title of the report
	 * @param headers report headers
	 * @param isDuplicate if it is duplicate copy
	 * @param isCopy if it is total report
	 */
	public Object createForeignCurrencyTransactionReport(
			ForeignCurrencyTransactionDTO excTransReportData,
			Object title,	Object headers,	boolean isDuplicate, boolean isCopy);

	/**
	 * Bullion transaction report creation
	 * @param bullionTransReportData {@link BullionTransactionDTO}
	 * @param title title of the report
	 * @param headers report headers
	 * @param isDuplicate if it is duplicate copy
	 * @param isCopy if it is total report
	 */
	public Object createBullionTransactionReport(
			BullionTransactionDTO bullionTransReportData, 
			Object title, Object headers, boolean isDuplicate, boolean isCopy);

	/**
	 * Traveler's Cheque transaction report creation
	 * @param tcTransReportData {@link TravelerChequeTransactionDTO}
	 * @param title title of the report
	 * @param headers report headers
	 * @param isDuplicate if it is duplicate copy
	 * @param isCopy if it is total report
	 */
	public Object createTravelerChequeTransactionReport(
			TravelerChequeTransactionDTO tcTransReportData, 
			Object title, Object headers, boolean isDuplicate, boolean isCopy);
	
	/**
	 * Traveler's Cheque Stock report creation.
	 * This report displays the list of {@link TravelerChequeStockItemData} 
	 * 
	 * @param itemData {@link TravelerChequeStockItemData}
	 * @param isDuplicate
	 */
	public Object createTravelerChequeStockReport(TravelerChequeStockItemData[] itemData, boolean isDuplicate);
	
	
	/**
	 * Creates TCC Advice report.
	 * This is abridged version of {@link #createTravelerChequeTransactionReport} 
	 * which displays only the TCC information in detail.
	 * 
	 * @param tccDetails
	 * @param tccData
	 * @param tcData
	 * @param layoutKey
	 * @param isDuplicate
	 */
	public Object createTravelerChequeAdviceReport(
		TravelerChequeInfo tccDetails,
		TravelerChequeTransactionDTO tccData,
		TravelerChequeAdviceItem[] tcData,
		int layoutKey,
		boolean isDuplicate		
	);
	
	/**
    * Returns MSR passbook format for the given PassbookFormatID 
    * @param passbookFormatID
    * @return MSRPassbookFormat based on the passbookFormatID
    * @throws PassbookNotConfiguredException
    * @throws PassbookPrintoutConfigException
    */
   public MSRPassbookFormat getMSRPassbookFormat(Integer passbookFormatID) throws PassbookNotConfiguredException, PassbookPrintoutConfigException;


   
   /**
    * Returns the XML Report Factory that can create JFreeReport
    * @return factory for xml based reports
    */
   public XMLReportFactory getXMLReportFactory();
    
}
