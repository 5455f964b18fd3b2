package com.calderex.rcms.cash.printout;

import com.jrefinery.report.JFreeReport;
import com.calderex.device.cdm.Denomination;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.rcms.cash.dto.BullionRateData;
import com.calderex.rcms.cash.dto.CashQueryData;
import com.calderex.rcms.cash.dto.ExchangeListData;
import com.calderex.rcms.cash.dto.ExchangeQueryData;
import com.calderex.rcms.cash.dto.TravelerChequeStockItemData;
import com.calderex.rcms.domain.dto.CdmSkontroRegisterDTO;
import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;
import com.calderex.rcms.domain.dto.JournalEntryDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;
import com.calderex.rcms.domain.dto.SettlementItemDTO;
import com.calderex.rcms.domain.dto.TravelerChequeDTO;

import java.util.Iterator;

import javax.swing.table.TableModel;

/**
 * Builds xml reports based on xml template and the appropriate DTOs.
 */
public interface XMLReportFactory {

	/** 
     * Creates the CDM query report.
     */
    public JFreeReport createQueryCDMReport(String text, Iterator list, ModuleDenomination denomination, Denomination currency, ModuleMapping moduleMapping, CdmSkontroRegisterDTO lastSkontro, boolean isCopy) throws Exception;
	
	/** 
     * Creates the Query Cash report.
     */
    public JFreeReport createQueryCashReport(CashQueryData queryData, boolean isCopy)throws Exception;
    
    /** 
     * Creates the Cash Settlement Transactions report.
     */
    public JFreeReport createCashSettlementReport(SettlementItemDTO[] settlementItems, boolean isCopy) throws Exception;
    
    /** 
     * Creates the Money Laundering Transactions report.
     */
    public JFreeReport createMoneyLaunderingReport(MoneyLaunderingRecordDTO moneyLaunderingRecord, MoneyLaunderingCodeDTO[] moneyLaunderingCodes, boolean isCopy)throws Exception;
	
    /** 
     * Creates the JournalReport report.
     */
    public JFreeReport createJournalReport(JournalEntryDTO[] journalEntries, String[] titles, TableModel billsModel, boolean isCopy) throws Exception;
  
    /** 
     * Creates the Currency Exchange Rate report.
     */
	public JFreeReport createCurrencyExchangeRateReport(ForeignCurrencyDTO[] items, boolean isCopy, boolean totalReportFlag)throws Exception;
	
	/** 
     * Creates the Traveller's Cheque Rate report.
     */
    public JFreeReport createTravelerChequeExchangeRateReport(TravelerChequeDTO[] tcdata, boolean isCopy, boolean totalReportFlag)  throws Exception;
    
    /** 
     * Creates the Bullion Exchange Rate report.
     */
    public JFreeReport createBullionExchangeRateReport(BullionRateData[] data, boolean isDuplicate, boolean totalReport) throws Exception;
    
    /** 
	 * Returns the exchange List report.
     * @param data ExchangeListData[] containing the information to populate the report.
     * @param isDuplicate boolean to indicate duplicate printout.
     * @return the report containing the data and any specific printout fields.
     */ 
    public JFreeReport createExchangeListReport(ExchangeListData[] data, boolean isDuplicate) throws Exception;
    
    /** 
	 * Returns the exchange query report.
     * @param data ExchangeQueryData containing the information to populate the report.
     * @param titles String[] containing the titles of the various fields.
     * @param isDuplicate boolean to indicate duplicate printout.
     * @return the report containing the data and any specific printout fields.
     */ 
    public JFreeReport createExchangeQueryReport(ExchangeQueryData data, String[] titles, boolean isDuplicate) throws Exception;

	/**
	 * Builds the JFreeReport counterpart of PrintoutFactory.createTravelerChequeStockReport. Every
	 * method in this interface declares throws Exception, so callers must handle any failure from
	 * template loading or report building. There are no counterparts here for the transaction
	 * reports, the passbook printouts or the traveler's cheque advice report; those exist only on
	 * PrintoutFactory.
	 */
	public JFreeReport createTravelerChequeStockReport(TravelerChequeStockItemData[] items, boolean isDuplicate) throws Exception;
    
}
