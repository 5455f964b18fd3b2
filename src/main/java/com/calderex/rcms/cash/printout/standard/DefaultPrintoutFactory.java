/*
 * Builds printer-ready objects for cash desk transactions, passbooks and reports. Transaction and
 * passbook printouts are assembled from singleton configuration objects. Each configured label
 * becomes a fixed-text PrintField. Each configured field becomes a PrintField whose value is read
 * from the print data, optionally passed through a formatter invoked by reflection. Passbook rows
 * are offset by the passbook's current line, and host print data given as an array of maps yields
 * one block of fields per map, each block moved down by the configured rows per line. The other
 * report types are handed to dedicated printout classes built from the given data.
 */
package com.calderex.rcms.cash.printout.standard;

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
import com.calderex.rcms.cash.print.config.PassbookPrintoutConfig;
import com.calderex.rcms.cash.print.config.PassbookPrintoutConfigException;
import com.calderex.rcms.cash.print.config.TransactionPrintoutConfig;
import com.calderex.rcms.cash.printout.ListPrintout;
import com.calderex.rcms.cash.printout.MSRPassbookFormat;
import com.calderex.rcms.cash.printout.PrintField;
import com.calderex.rcms.cash.printout.Printout;
import com.calderex.rcms.cash.printout.PrintoutFactory;
import com.calderex.rcms.cash.printout.XMLReportFactory;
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
import com.calderex.rcms.domain.dto.gen.CashTransactionDTOGen;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Holds no state, so every call builds fresh printout objects from the current configuration.
 */
public class DefaultPrintoutFactory implements PrintoutFactory{

	/**
	 * Marks the print data as repeated when collect is true, then picks the printout layout keyed
	 * by the transaction's type value. It returns null when that type has no layout, or when any
	 * step throws; in that case the stack trace is printed.
	 */
	public Object createCashTransactionPrintout(TransactionPrintData transactionPrintData, boolean collect){
		transactionPrintData.setRepeat(collect);
		try{
			TransactionPrintoutConfig config = TransactionPrintoutConfig.getInstance();
			// The type value is cast to String, so a non-String value throws ClassCastException
			// and the catch below returns null.
			TransactionPrintoutConfig.Printout printoutConfig = (TransactionPrintoutConfig.Printout)config.getTransactionPrintouts().get((String)transactionPrintData.getFieldValue(CashTransactionDTOGen.FIELD_type.getName()));
			if (printoutConfig == null) return null;
			Printout printout = new Printout();
			printout.setCpi(printoutConfig.getCpi());
			printout.setLpi(printoutConfig.getLpi());
			printout.setStartYPos(printoutConfig.getStartYPos());
			printout.setPrintoutName(printoutConfig.getPrintoutName());
			ArrayList fields = new ArrayList();
			// Labels are added before data fields, so in the resulting array every label precedes
			// every data field; rows here are used as configured, with no offset.
			for (int index = 0; index < printoutConfig.getPrintLabels().length; ++index){
				TransactionPrintoutConfig.PrintLabel label = printoutConfig.getPrintLabels()[index];
				PrintField field = new PrintField();
				// 1 = right aligned, 0 = left aligned
				if (label.getAlign().equals("right")){
					field.setAlign(1);
				} else{
					field.setAlign(0);
				}
				field.setFieldName(label.getFieldName());
				field.setRowPos(label.getRowPos());
				field.setStringLength(label.getStringLength());
				field.setStringPos(label.getStringPos());
				field.setValue(label.getText());
				fields.add(field);
			}
			// One argument array is reused for every formatter call; both slots are overwritten
			// before each invoke.
			Object[] objects = new Object[2];
			for (int index = 0; index < printoutConfig.getPrintFields().length; ++index){
				TransactionPrintoutConfig.PrintField source = printoutConfig.getPrintFields()[index];
				PrintField field = new PrintField();
				if (source.getAlign().equals("right")){
					field.setAlign(1);
				} else{
					field.setAlign(0);
				}
				field.setFieldName(source.getFieldName());
				field.setRowPos(source.getRowPos());
				field.setStringLength(source.getStringLength());
				field.setStringPos(source.getStringPos());
				if (source.getFormatter() != null){
					// the formatter method is called reflectively with (value, pattern)
					objects[0] = transactionPrintData.getFieldValue(source.getFieldName());
					objects[1] = source.getFormatter().getPattern();
					// The formatter itself is the target of its method, and the returned object
					// becomes the printed value; an exception inside the formatter aborts the
					// whole printout and returns null.
					field.setValue(source.getFormatter().getMethod().invoke(source.getFormatter(), objects));
				} else{
					field.setValue(transactionPrintData.getFieldValue(source.getFieldName()));
				}
				fields.add(field);
			}
			printout.setPrintFields((PrintField[])fields.toArray(new PrintField[0]));
			return printout;
		} catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Builds one block of passbook lines per host map, starting at startingRow. It returns null
	 * unless hostPrintData is a Map array. startingRow is unboxed before any check, so it must not
	 * be null.
	 */
	public Object createPassbookAddendumPrintout(Object hostPrintData, boolean msr, BigDecimal balance, Integer startingRow, Integer passbookType, boolean collect) throws PassbookNotConfiguredException, PassbookPrintoutConfigException{
		int currentRow = startingRow;
		if ((hostPrintData == null) || ((hostPrintData instanceof Map[] == false))) return null;
		Map[] maps = (Map[])hostPrintData;
		// Called outside the try, so configuration exceptions from the lookup propagate to the
		// caller instead of yielding null.
		PassbookPrintoutConfig.Passbook passbook = getPassbook(passbookType);
		try{
			ListPrintout printout = new ListPrintout();
			printout.setMaxRowsPerPage(passbook.getMaxRowsPerPage());
			printout.setCpi(passbook.getCpi());
			printout.setLpi(passbook.getLpi());
			printout.setStartYPos(passbook.getStartYPos());
			printout.setPrintoutName(passbook.getPassbookName());
			// Each map advances the row by this amount. Example: with startingRow 5, rowsPerLine 1
			// and a field at rowPos 0, three maps print that field on rows 5, 6 and 7.
			int rowDisplacement = passbook.getRowsPerLine();
			Object[] objects = new Object[2];
			BigDecimal actualBalance = (balance != null) ? balance : new BigDecimal(0.0);
			ArrayList fields = new ArrayList();
			Boolean isMsrTransaction = new Boolean(msr);
			// One timestamp is taken before the loop, so every entry gets the same print time.
			Date printTime = new Date();
			for (int index = 0; index < maps.length; ++index){
				Map map = maps[index];
				// The caller's maps are modified in place, so the msr flag, online status and
				// print time are visible to the configured fields and formatters read below.
				map.put("msr", isMsrTransaction);
				map.put(CashTransactionDTOGen.FIELD_status.getName(), CashTransactionDTOGen.STATUS_ONLINE);
				map.put("printTime", printTime);
				for (int fieldIndex = 0; fieldIndex < passbook.getPrintFields().length; ++fieldIndex){
					PassbookPrintoutConfig.PrintField source = passbook.getPrintFields()[fieldIndex];
					PrintField field = new PrintField();
					if (source.getAlign().equals("right")){
						field.setAlign(1);
					} else{
						field.setAlign(0);
					}
					field.setFieldName(source.getFieldName());
					// The field's configured row is relative to the line of the current entry.
					field.setRowPos(currentRow + source.getRowPos().intValue());
					field.setStringLength(source.getStringLength());
					field.setStringPos(source.getStringPos());
					if (source.getFormatter() != null){
						objects[0] = map.get(source.getFieldName());
						objects[1] = source.getFormatter().getPattern();
						field.setValue(source.getFormatter().getMethod().invoke(source.getFormatter(), objects));
					} else{
						field.setValue(map.get(source.getFieldName()));
					}
					fields.add(field);
				}
				currentRow += rowDisplacement;
			}
			printout.setPrintFields((PrintField[])fields.toArray(new PrintField[0]));
			return printout;
		} catch (Exception e){
			// a failed addendum yields no printout
		}
		// Reached only when building the printout threw.
		return null;
	}

	/**
	 * Reads type, starting line, balance, msr flag and host data from the print data. When host
	 * data is a Map array, it delegates to the addendum builder; otherwise it lays out one
	 * transaction at the passbook's current line.
	 */
	public Object createPassbookTransactionPrintout(PassbookPrintData passbookPrintData, boolean collect) throws PassbookNotConfiguredException, PassbookPrintoutConfigException{
		passbookPrintData.setRepeat(collect);
		Integer passbookType = (Integer)passbookPrintData.getFieldValue(CashTransactionDTOGen.FIELD_passbookType.getName());
		Integer startingRow = (Integer)passbookPrintData.getFieldValue(CashTransactionDTOGen.FIELD_passbookLine.getName());
		// startingRow is unboxed here, and msr below is unboxed as a Boolean, so both values must
		// be present or the call throws before the try.
		int currentRow = startingRow;
		BigDecimal balance = (BigDecimal)passbookPrintData.getFieldValue(CashTransactionDTOGen.FIELD_passbookBalance.getName());
		// A missing balance is treated as zero for the new-balance calculation.
		if (balance == null) balance = new BigDecimal(0.0);
		boolean msr = ((Boolean)passbookPrintData.getFieldValue("msr")).booleanValue();
		Object hostPrintData = passbookPrintData.getFieldValue("hostPrintData");
		ArrayList fields = new ArrayList();
		// When host data is present, the configured labels are not printed, only the per-map
		// fields.
		if ((hostPrintData != null) && (hostPrintData instanceof Map[])){
			return createPassbookAddendumPrintout(hostPrintData, msr, balance, startingRow, passbookType, collect);
		}
		try{
			// Unlike the addendum path, the lookup sits inside the try, so its exceptions end in
			// the catch below and yield null.
			PassbookPrintoutConfig.Passbook passbook = getPassbook(passbookType);
			ListPrintout printout = new ListPrintout();
			printout.setMaxRowsPerPage(passbook.getMaxRowsPerPage());
			printout.setCpi(passbook.getCpi());
			printout.setLpi(passbook.getLpi());
			printout.setStartYPos(passbook.getStartYPos());
			printout.setPrintoutName(passbook.getPassbookName());
			for (int index = 0; index < passbook.getPrintLabels().length; ++index){
				PassbookPrintoutConfig.PrintLabel label = passbook.getPrintLabels()[index];
				PrintField field = new PrintField();
				if (label.getAlign().equals("right")){
					field.setAlign(1);
				} else{
					field.setAlign(0);
				}
				field.setFieldName(label.getFieldName());
				field.setRowPos(currentRow + label.getRowPos().intValue());
				field.setStringLength(label.getStringLength());
				field.setStringPos(label.getStringPos());
				field.setValue(label.getText());
				fields.add(field);
			}
			Object[] objects = new Object[2];
			for (int index = 0; index < passbook.getPrintFields().length; ++index){
				PassbookPrintoutConfig.PrintField source = passbook.getPrintFields()[index];
				PrintField field = new PrintField();
				if (source.getAlign().equals("right")){
					field.setAlign(1);
				} else{
					field.setAlign(0);
				}
				field.setFieldName(source.getFieldName());
				field.setRowPos(currentRow + source.getRowPos().intValue());
				field.setStringLength(source.getStringLength());
				field.setStringPos(source.getStringPos());
				// new balance: passbook balance minus a debit or plus a credit amount
				if (field.getFieldName().equals("balance") == true){
					// Example: a balance of 100.00 with an amount of 30.00 becomes 70.00 when
					// debit is true and 130.00 when it is false. A missing debit flag or amount
					// throws, and the printout becomes null.
					passbookPrintData.setFieldValue(
						"balance",
						((Boolean) passbookPrintData.getFieldValue(CashTransactionDTOGen.FIELD_debit.getName())).booleanValue() == true
							? balance.subtract(((BigDecimal) passbookPrintData.getFieldValue(CashTransactionDTOGen.FIELD_amount.getName())))
							: balance.add(((BigDecimal) passbookPrintData.getFieldValue(CashTransactionDTOGen.FIELD_amount.getName()))));
				}
				// The value is read after the balance update above, so a field named "balance"
				// prints the new balance, not the stored one.
				if (source.getFormatter() != null){
					objects[0] = passbookPrintData.getFieldValue(source.getFieldName());
					objects[1] = source.getFormatter().getPattern();
					field.setValue(source.getFormatter().getMethod().invoke(source.getFormatter(), objects));
				} else{
					field.setValue(passbookPrintData.getFieldValue(source.getFieldName()));
				}
				fields.add(field);
			}
			printout.setPrintFields((PrintField[])fields.toArray(new PrintField[0]));
			return printout;
		} catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Each report below is built entirely by its own printout class; collect, and discard or
	 * payoff where present, are passed through unchanged.
	 */
	public Object createQueryCashPrintout(CashQueryData cashQueryData, boolean collect){
		return new QueryCashPrintout(cashQueryData, collect);
	}

	public Object createQueryCDMPrintout(String action, Iterator it, ModuleDenomination moduleDenomination, Denomination denomination, ModuleMapping moduleMapping, CdmSkontroRegisterDTO skontroRegisterDTO, boolean collect){
		return new QueryCdmPrintout(action, it, moduleDenomination, denomination, moduleMapping, skontroRegisterDTO, collect);
	}

	public Object createCashSettlementPrintout(SettlementItemDTO[] settlementItemDTOs, boolean collect){
		return new CashSettlementPrintout(settlementItemDTOs, collect);
	}

	public Object createMoneyLaunderingPrintout(MoneyLaunderingRecordDTO moneyLaunderingRecordDTO, MoneyLaunderingCodeDTO[] moneyLaunderingCodeDTOs, boolean collect){
		return new MoneyLaunderingPrintout(moneyLaunderingRecordDTO, moneyLaunderingCodeDTOs, collect);
	}

	public Object createJournalPrintout(JournalEntryDTO[] journals, String[] columnVisibility, TableModel reportModel, boolean collect){
		return new JournalPrintout(journals, columnVisibility, reportModel, collect);
	}

	public Object createPassbookLabelPrintout(Long accountNumber, String address1, String address2, String address3, String city, Date currentDate, int lastLine, boolean collect){
		return new PassbookLabelPrintout(accountNumber, address1, address2, address3, city, currentDate, lastLine, collect);
	}

	/**
	 * Unlike most report builders here, the three exchange rate reports also take a discard flag.
	 */
	public Object createCurrencyExchangeRateReport(ForeignCurrencyDTO[] foreignCurrencies, boolean collect, boolean discard){
		return new CurrencyExchangeRatePrintout(foreignCurrencies, collect, discard);
	}

	public Object createTravelerChequeExchangeRateReport(TravelerChequeDTO[] travelerCheques, boolean collect, boolean discard){
		return new TravelerChequeExchangeRatePrintout(travelerCheques, collect, discard);
	}

	public Object createBullionExchangeRateReport(BullionRateData[] dataExchangeList, boolean collect, boolean discard){
		return new BullionExchangeRatePrintout(dataExchangeList, collect, discard);
	}

	public Object createExchangeListReport(ExchangeListData[] exchangeList, boolean collect){
		return new ExchangeListPrintout(exchangeList, collect);
	}

	public Object createExchangeQueryReport(ExchangeQueryData exchangeQueryData, String[] exchangeTableVisibility, boolean collect){
		return new ExchangeQueryPrintout(exchangeQueryData, exchangeTableVisibility, collect);
	}

	public Object createForeignCurrencyTransactionReport(ForeignCurrencyTransactionDTO foreignCurrencyTransactionDTO, Object sourceStartInfo, Object sourceEndInfo, boolean collect, boolean payoff){
		return new ForeignCurrencyTransactionPrintout(foreignCurrencyTransactionDTO, sourceStartInfo, sourceEndInfo, collect, payoff);
	}

	public Object createBullionTransactionReport(BullionTransactionDTO bullionTransactionDTO, Object sourceStartInfo, Object sourceEndInfo, boolean collect, boolean payoff){
		return new BullionTransactionPrintout(bullionTransactionDTO, sourceStartInfo, sourceEndInfo, collect, payoff);
	}

	public Object createTravelerChequeTransactionReport(TravelerChequeTransactionDTO travelerChequeTransactionDTO, Object sourceStartInfo, Object sourceEndInfo, boolean collect, boolean payoff){
		return new TravelerChequeTransactionPrintout(travelerChequeTransactionDTO, sourceStartInfo, sourceEndInfo, collect, payoff);
	}

	public Object createTravelerChequeStockReport(TravelerChequeStockItemData[] travelerChequeStockItemDTOS, boolean collect){
		return new TravelerChequeStockPrintout(travelerChequeStockItemDTOS, collect);
	}

	public Object createTravelerChequeAdviceReport(TravelerChequeInfo info, TravelerChequeTransactionDTO transactionDTO, TravelerChequeAdviceItem[] fee, int currencyId, boolean collect){
		return new TravelerChequeAdvicePrintout(info, transactionDTO, fee, currencyId, collect);
	}

	/**
	 * Uses the same lookup as the printouts, so an unknown type gets the format of passbook type
	 * 0.
	 */
	public MSRPassbookFormat getMSRPassbookFormat(Integer passbookType) throws PassbookNotConfiguredException, PassbookPrintoutConfigException{
		return getPassbook(passbookType).getMsrPassbookFormat();
	}

	/**
	 * A new report factory is created on every call.
	 */
	public XMLReportFactory getXMLReportFactory(){
		return new DefaultXMLReportFactory();
	}

	/**
	 * Looks up the passbook layout by type. Example: if type 3 is missing and type 0 exists, the
	 * type 0 layout is returned.
	 */
	private PassbookPrintoutConfig.Passbook getPassbook(Integer passbookType) throws PassbookNotConfiguredException, PassbookPrintoutConfigException{
		PassbookPrintoutConfig config = PassbookPrintoutConfig.getInstance();
		// The map is keyed by Integer, so the lookup depends on Integer equality; a null type
		// finds nothing here and falls back to type 0.
		PassbookPrintoutConfig.Passbook passbookConfig = (PassbookPrintoutConfig.Passbook)config.getPassbooks().get(passbookType);
		// fall back to the default passbook type 0
		if (passbookConfig == null){
			passbookConfig = (PassbookPrintoutConfig.Passbook)PassbookPrintoutConfig.getInstance().getPassbooks().get(new Integer(0));
		}
		// The exception carries the requested type, not the fallback 0.
		if (passbookConfig == null){
			throw new PassbookNotConfiguredException(passbookType);
		}
		return passbookConfig;
	}
}
