/*
 * Builds the print layout of a foreign currency buy, sell or order receipt during construction,
 * from one transaction DTO and two optional host messages. The constructor stores its inputs and
 * calls init. init appends PrintField entries to a list in row order, then copies the list into
 * the inherited printFields array. Rows advance whether or not an optional value was printed, so a
 * missing value leaves a blank row and later rows keep their fixed positions. One NumberFormat is
 * reused for every number, and its fraction digits switch between two and six, so the order of the
 * formatting steps matters.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.printout.ListPrintout;
import com.calderex.rcms.cash.printout.PrintField;
import com.calderex.rcms.domain.dto.ForeignCurrencyTransactionDTO;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

public class ForeignCurrencyTransactionPrintout extends ListPrintout {

	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.printout.standard.Res");

	private ForeignCurrencyTransactionDTO dto;
	private Object exchangeTransactionHostMessage;
	private Object transactionHostMessage;
	private boolean order;
	/**
	 * Shared by all numeric fields. Each step sets the fraction digits it needs before formatting,
	 * and any step that sets none inherits the last setting.
	 */
	private NumberFormat nf;
	private ArrayList fields = new ArrayList();
	private boolean repeat;
	private Long lastSkontroID = null;
	
	public ForeignCurrencyTransactionPrintout(ForeignCurrencyTransactionDTO dto, 
										Object exchangeTransactionHostMessage,
										Object transactionHostMessage,
										boolean order, 
										boolean repeat) 
	{
		this.dto = dto;
		this.exchangeTransactionHostMessage = exchangeTransactionHostMessage;
		this.transactionHostMessage = transactionHostMessage;
		this.order = order;
		this.repeat = repeat;
		init();
	}

	/**
	 * Labels start at column 37, left-aligned values at column 50, and amounts at column 72 with
	 * flag 1. Full-width texts such as the transaction kind, name and notices start at column 1.
	 */
	private void init() {
		nf = NumberFormat.getNumberInstance();
		nf.setGroupingUsed(true);
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		DateFormat df = DateFormat.getDateInstance();
		maxRowsPerPage = 60;
		printoutName = "foreignCurrencyTransaction";
		
		int vpos = 1;	
		int labelPosBase = 37;
		int fieldPosBase = 50;
		int amountFieldPosBase = 72;
		
		int line = 2;

		//Date:
		fields.add(new PrintField("lblDate", 
						labelPosBase, line, 0, 30, 
						res.getString("ForeignCurrencyTransactionPrintout.lblDate")));
		// The acquisition time must be non-null, because longValue is called on it directly. It is
		// a millisecond timestamp printed in the default locale's date style.
		fields.add(new PrintField("date", 
						fieldPosBase, line, 0, 30, 
						df.format(new Date(dto.getAcquisitionTime().longValue()))));
		line++;
		if(dto.getValuta()!=null)
		{
			//Date of value:
			fields.add(new PrintField("lblDateOfValue", 
							labelPosBase, line, 0, 30, 
							res.getString("ForeignCurrencyTransactionPrintout.lblDateOfValue")));
			fields.add(new PrintField("dateOfValue", 
							fieldPosBase, line, 0, 30, 
							df.format(new Date(dto.getValuta().longValue()))));
		}
		// This increment sits outside the value-date check, so the terminal stays on row 4 even
		// when no value date was printed on row 3.
		line++;
		//Terminal:
		fields.add(new PrintField("lblTerminal", 
						labelPosBase, line, 0, 30, 
						res.getString("ForeignCurrencyTransactionPrintout.lblTerminal")));
		// With a journal number, the cell joins name and number with " / ". For example, terminal
		// T1 with journal 17 prints as "T1 / 17".
		if(dto.getJournalNr()!=null)
		{
			fields.add(new PrintField("terminal", 
							fieldPosBase, line, 0, 30, 
							new StringBuffer().append(dto.getTerminalName()).append(" / ").append(dto.getJournalNr()).toString()));
		}
		else
		{
			fields.add(new PrintField("terminal", 
							fieldPosBase, line, 0, 30, 
							dto.getTerminalName()));
		}

		line++;
		// Buying takes precedence. The order flag is only consulted for a non-buying transaction,
		// and the selling label is the fallback when neither applies.
		if (dto.getBuying()) {
			//Buying a foreign currency:
			fields.add(new PrintField("lblBuyingForeignCurrency", 
								vpos, line, 0, 60, 
								res.getString("ForeignCurrencyTransactionPrintout.lblBuyingForeignCurrency")));
		}
		else if (order) {
			//Ordered foreign currency:
			fields.add(new PrintField("lblOrderForeignCurrency", 
								vpos, line, 0, 60, 
								res.getString("ForeignCurrencyTransactionPrintout.lblOrderForeignCurrency")));
		}
		else
		{
			//Selling a foreign currency:
			fields.add(new PrintField("lblSellingForeignCurrency", 
								vpos, line, 0, 60, 
								res.getString("ForeignCurrencyTransactionPrintout.lblSellingForeignCurrency")));
		}
		
		line++;
		if (dto.getCancelled()) {
			//Cancellation:
			fields.add(new PrintField("lblCancellation", 
								vpos, line, 0, 60, 
								res.getString("ForeignCurrencyTransactionPrintout.lblCancellation")));
		}
		line++;
		//Name:
		fields.add(new PrintField("name", 
							vpos, line, 0, 60, 
							dto.getName()));
		// Row 7 holds the customer name on the left. The account number, or the cash label when
		// there is none, goes in the label and value columns to its right.
		if (dto.getAccountNr() != null) {
			fields.add(new PrintField("lblAccountNr", 
								labelPosBase, line, 0, 30, 
								res.getString("ForeignCurrencyTransactionPrintout.lblAccountNr")));
			fields.add(new PrintField("accountNr", 
								fieldPosBase, line, 0, 30, 
								dto.getAccountNr()));
		}
		else
		{
			//Cash:
			fields.add(new PrintField("lblCash", 
								labelPosBase, line, 0, 30, 
								res.getString("ForeignCurrencyTransactionPrintout.lblCash")));
		}

		line++;
		line++;
		//Foreign currency and amount:
		fields.add(new PrintField("currency", 
							vpos, line, 0, 60, 
							new StringBuffer().append(dto.getCode())
											  .append(" ")
											  .append(dto.getDescription()).toString()));
		fields.add(new PrintField("lblForeignCurrencyAmount", 
							labelPosBase, line, 0, 30, 
							res.getString("ForeignCurrencyTransactionPrintout.lblForeignCurrencyAmount")));

		// Two fraction digits with grouping. For example, 1234.5 prints as 1,234.50 in an English
		// locale.
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		fields.add(new PrintField("foreignCurrencyAmount", 
						amountFieldPosBase, line, 1, 30, 
						nf.format(dto.getForeignAmount())));

		line++;
		line++;
		//Rate and Amount:
		if(dto.getRate()!=null)
		{
			if (dto.getSpecialRate()) 
			{
				// Special rate label:
				fields.add(new PrintField("lblSpecialRate", 
							labelPosBase, line, 0, 30, 
							res.getString("ForeignCurrencyTransactionPrintout.lblSpecialRate")));
			}
			else
			{
				fields.add(new PrintField("lblRate", 
							labelPosBase, line, 0, 30, 
							res.getString("ForeignCurrencyTransactionPrintout.lblRate")));
			}
		}
		if (dto.getAmount() != null)
		{
			fields.add(new PrintField("lblAmount", 
							amountFieldPosBase, line, 1, 30, 
							res.getString("ForeignCurrencyTransactionPrintout.lblAmount")));
		}
		line++;

		if(dto.getRate()!=null)
		{
			// Six fraction digits for the rate on row 12. For example, 1.08 prints as 1.080000.
			nf.setMaximumFractionDigits(6);
			nf.setMinimumFractionDigits(6);
			fields.add(new PrintField("rate", 
							labelPosBase, line, 0, 30, 
							nf.format(dto.getRate())));
		}
		if (dto.getAmount() != null)
		{
			// Digits go back to two only inside this branch. The fee and transaction amount below
			// use whatever setting is current at that point.
			nf.setMaximumFractionDigits(2);
			nf.setMinimumFractionDigits(2);
			fields.add(new PrintField("amount", 
							amountFieldPosBase, line, 1, 30, 
							nf.format(dto.getAmount())));
		}
		line++;
		
		// Row 13 holds the fee heading and the fee, or stays empty when there is no fee.
		if (dto.getFee() != null) 
		{
			
			if (dto.getSpecialFee()) 
			{
				// Special fee label:
				fields.add(new PrintField("lblSpecialFee", 
								labelPosBase, line, 0, 30, 
								res.getString("ForeignCurrencyTransactionPrintout.lblSpecialFee")));
				
			}
			else
			{
				fields.add(new PrintField("lblFee", 
								labelPosBase, line, 0, 30, 
								res.getString("ForeignCurrencyTransactionPrintout.lblFee")));
			}
			// All amounts are right aligned at the end of the line:
			fields.add(new PrintField("fee", 
							amountFieldPosBase, line, 1, 30, 
							nf.format(dto.getFee())));
		}
		line++;

		//Notice:
		fields.add(new PrintField("lblNoticeLine1", 
						vpos, line, 0, 35, 
						res.getString("ForeignCurrencyTransactionPrintout.lblNoticeLine1")));
		if(dto.getTxAmount()!=null)
		{
			fields.add(new PrintField("lblTxAmount", 
							labelPosBase, line, 0, 30, 
							res.getString("ForeignCurrencyTransactionPrintout.lblTxAmount")));

			fields.add(new PrintField("txAmount", 
							amountFieldPosBase, line, 1, 30, 
							nf.format(dto.getTxAmount())));
		}
		line++;
		fields.add(new PrintField("lblNoticeLine2", 
						vpos, line, 0, 35, 
						res.getString("ForeignCurrencyTransactionPrintout.lblNoticeLine2")));
		line++;
		fields.add(new PrintField("lblNoticeLine3", 
						vpos, line, 0, 35, 
						res.getString("ForeignCurrencyTransactionPrintout.lblNoticeLine3")));
		line++;
		fields.add(new PrintField("lblNoticeLine4", 
						vpos, line, 0, 35, 
						res.getString("ForeignCurrencyTransactionPrintout.lblNoticeLine4")));
		line++;
		fields.add(new PrintField("lblNoticeLine5", 
						vpos, line, 0, 35, 
						res.getString("ForeignCurrencyTransactionPrintout.lblNoticeLine5")));
		line++;
		fields.add(new PrintField("lblNoticeLine6", 
						vpos, line, 0, 35, 
						res.getString("ForeignCurrencyTransactionPrintout.lblNoticeLine6")));

		line++;
		line++;
		//Host messages:
		if(exchangeTransactionHostMessage!=null)
		{
			fields.add(new PrintField("exchangeTransactionHostMessage", 
							vpos, line, 0, 70, 
							exchangeTransactionHostMessage.toString()));
		}
		line++;
		if(transactionHostMessage!=null)
		{
			fields.add(new PrintField("transactionHostMessage", 
							vpos, line, 0, 70, 
							transactionHostMessage.toString()));
		}
		line++;
		
		printFields = (PrintField[]) fields.toArray(new PrintField[0]);
		
	}
}
