/*
 * Builds the layout of a money laundering record report during construction. Captions from the Res
 * bundle go in column 5 and their values in column 42, appended row by row and copied into the
 * inherited printFields array at the end. The identification section has three variants chosen by
 * identification status, and the transaction-for section has two. Each variant uses a different
 * number of rows, which shifts every following section down. The record's code id is turned into a
 * description by searching the codes array given to the constructor.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.printout.PrintField;
import com.calderex.rcms.cash.printout.Printout;
import com.calderex.rcms.domain.dto.MoneyLaunderingCodeDTO;
import com.calderex.rcms.domain.dto.MoneyLaunderingRecordDTO;
import com.calderex.rcms.domain.dto.gen.MoneyLaunderingRecordDTOGen;
import com.calderex.util.FormatUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Produces the printout for money laundering events
 */
public class MoneyLaunderingPrintout extends Printout {

	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.printout.standard.Res");

	private MoneyLaunderingRecordDTO dto;
	/**
	 * Lookup table for getMondeyLaunderingCode. It must be non-null, because that search reads its
	 * length.
	 */
	private MoneyLaunderingCodeDTO[] codes;

	private boolean repeat;

	//	The list of PrintFields:
	private ArrayList fields = new ArrayList();

	/**
	 * The layout is built immediately, so dto and codes must be complete when they are passed in.
	 */
	public MoneyLaunderingPrintout(MoneyLaunderingRecordDTO dto,
																 MoneyLaunderingCodeDTO[] codes,
																 boolean repeat) 
	{
		this.dto = dto;
		this.codes = codes;

		this.repeat = repeat;
		init();
	}

	/**
	 * Rows: header 0, deal caption 2, description 3, acquisition date 4, identification caption 6,
	 * last name 7, first name 8. The identification variant starts at row 9. Captions use width
	 * 40, and every value uses width -1.
	 */
	private void init() {
		DateFormat df = DateFormat.getDateInstance();
		int line = 0;
		
		int colPosBase = 42;

		//	Header:
		fields.add(new PrintField("formCaption", 
							5, line, 0, 70, 
							res.getString("MoneyLaunderingPrintout.header")));

		line++;
		line++;

		// Money laundering deal:
		fields.add(new PrintField("moneyLaunderingDealCaption", 
							5, line, 0, 40, 
							res.getString("MoneyLaunderingPrintout.moneyLaunderingDeal")));
		line++;
		fields.add(new PrintField("moneyLaunderingDealDescriptionCaption", 
							5, line, 0, 40, 
							res.getString("MoneyLaunderingPrintout.moneyLaundringDealDescription")));
		fields.add(new PrintField("moneyLaunderingDealDescription", 
							colPosBase, line, 0, -1,
							dto.getMoneyLaunderingDeal()));
		line++;
		fields.add(new PrintField("acquisitionDateCaption", 
							5, line, 0, 40, 
							res.getString("MoneyLaunderingPrintout.acquisitionDate")));
		fields.add(new PrintField("acquisitionDate", 
							colPosBase, line, 0, -1, 
							df.format(new Date(dto.getAcquisitionTime().longValue()))));
		line++;
		line++;

		// Identification:
		fields.add(new PrintField("identificationCaption",
							5, line, 0, 40, 
							res.getString("MoneyLaunderingPrintout.identification")));
		line++;
		fields.add(new PrintField("nameCaption",
							5, line, 0, 40, 
							res.getString("MoneyLaunderingPrintout.name")));

		fields.add(new PrintField("name",
							colPosBase, line, 0, -1,
							dto.getLastName()));
		line++;
		fields.add(new PrintField("firstNameCaption",
								5, line, 0, 40, 
								res.getString("MoneyLaunderingPrintout.firstName")));
		fields.add(new PrintField("firstName",
								colPosBase, line, 0, -1,
								dto.getFirstName()));
		line++;
		// The identification status must be non-null, since equals is called on it. The identified
		// and money carrier variants each use rows 9 and 10, which puts the transaction caption on
		// row 12. Any other status prints identity card details on rows 9 to 14, which puts the
		// transaction caption on row 16.
		if(dto.getIdentificationStatus().equals(MoneyLaunderingRecordDTOGen.IDENTIFICATION_STATUS_IDENTIFIED))
		{
			fields.add(new PrintField("identifiedCaption",
								5, line, 0, 40, 
								res.getString("MoneyLaunderingPrintout.identified")));
			line++;
			fields.add(new PrintField("accountNrIdentificationCaption",
								5, line, 0, 40, 
								res.getString("MoneyLaunderingPrintout.accountNrIdentification")));
			fields.add(new PrintField("accountNrIdentification",
								colPosBase, line, 0, -1,
								dto.getAccountNrIdentification()));
		}
		else if(dto.getIdentificationStatus().equals(MoneyLaunderingRecordDTOGen.IDENTIFICATION_STATUS_MONEY_CARRIER))
		{
			//Money carrier:
			fields.add(new PrintField("moneyCarrierCaption",
								5, line, 0, 40, 
								res.getString("MoneyLaunderingPrintout.moneyCarrier")));
			line++;
			fields.add(new PrintField("moneyCarrierNameCaption",
								5, line, 0, 40, 
								res.getString("MoneyLaunderingPrintout.moneyCarrierName")));
			fields.add(new PrintField("moneyCarrierName",
								colPosBase, line, 0, -1,
								dto.getMoneyCarrierName()));
		}
		else
		{
			fields.add(new PrintField("identityCardCaption",
								5, line, 0, 40, 
								res.getString("MoneyLaunderingPrintout.identityCard")));
			line++;
			fields.add(new PrintField("birthNameCaption",
								5, line, 0, 40, 
								res.getString("MoneyLaunderingPrintout.birthName")));
			fields.add(new PrintField("birthName",
								colPosBase, line, 0, -1,
								dto.getBirthName()));
			line++;
			fields.add(new PrintField("birthdayCaption",
								5, line, 0, 40, 
								res.getString("MoneyLaunderingPrintout.birthday")));
			// The birthday caption is always printed. Its value, a millisecond timestamp, appears
			// only when a date of birth exists.
			if(dto.getDateOfBirth()!=null)
			{
				fields.add(new PrintField("birthday",
								colPosBase, line, 0, -1,
							df.format(new Date(dto.getDateOfBirth().longValue()))));
			}
			line++;
			fields.add(new PrintField("addressCaption",
								5, line, 0, 40, 
								res.getString("MoneyLaunderingPrintout.address")));
			fields.add(new PrintField("address",
								colPosBase, line, 0, -1,
								dto.getAddress()));
			line++;
			fields.add(new PrintField("identityCardTypeCaption",
								5, line, 0, 40, 
								res.getString("MoneyLaunderingPrintout.identityCardType")));
			fields.add(new PrintField("identityCardType",
								colPosBase, line, 0, -1,
								dto.getIdentityCardType()));
			line++;
			fields.add(new PrintField("authority",
								5, line, 0, 40,
								res.getString("MoneyLaunderingPrintout.authority")));
			fields.add(new PrintField("authority",
								colPosBase, line, 0, -1,
								dto.getAuthority()));
		}
		line++;
		line++;

		// Transaction:
		fields.add(new PrintField("transactionCaption",
								5, line, 0, 40,
								res.getString("MoneyLaunderingPrintout.transaction")));
		line++;
		fields.add(new PrintField("accountNrCaption",
								5, line, 0, 40,
								res.getString("MoneyLaunderingPrintout.accountNr")));
		fields.add(new PrintField("accountNr",
								colPosBase, line, 0, -1, 
							dto.getAccountNr()));
		line++;
		fields.add(new PrintField("moneyLaunderingCodeCaption",
							5, line, 0, 40, 
							res.getString("MoneyLaunderingPrintout.moneyLaunderingCode")));
		// The code id is resolved to a description through the codes array. When no entry matches,
		// the field's value is null.
		fields.add(new PrintField("moneyLaunderingCode",
							colPosBase, line, 0, -1,
							getMondeyLaunderingCode(dto.getMoneyLaunderingCode().id)));
		line++;
		fields.add(new PrintField("creditAmountCaption",
								5, line, 0, 40,
								res.getString("MoneyLaunderingPrintout.creditAmount")));
		// Each amount row keeps its caption even when the amount is null. Present amounts go
		// through FormatUtils.formatAmount, one row each for credit, debit, exchange buying and
		// exchange selling.
		if(dto.getCreditAmount()!=null)
		{
			fields.add(new PrintField("creditAmount",
								colPosBase, line, 0, -1, 
							 FormatUtils.formatAmount(dto.getCreditAmount())));
		}
		line++;
		fields.add(new PrintField("debitAmountCaption",
							5, line, 0, 40,
							res.getString("MoneyLaunderingPrintout.debitAmount")));
		if(dto.getDebitAmount()!=null)
		{
			fields.add(new PrintField("debitAmount",
								colPosBase, line, 0, -1, 
							 FormatUtils.formatAmount(dto.getDebitAmount())));
		}
		line++;
		fields.add(new PrintField("exchangeBuyingAmountCaption",
							5, line, 0, 40,
							res.getString("MoneyLaunderingPrintout.exchangeBuyingAmount")));
		if(dto.getExchangeBuyingAmount()!=null)
		{
			fields.add(new PrintField("exchangeBuyingAmount",
								colPosBase, line, 0, -1, 
								FormatUtils.formatAmount(dto.getExchangeBuyingAmount())));
		}
		line++;
		fields.add(new PrintField("exchangeSellingAmountCaption",
							5, line, 0, 40,
							res.getString("MoneyLaunderingPrintout.exchangeSellingAmount")));
		if(dto.getExchangeSellingAmount()!=null)
		{
			fields.add(new PrintField("exchangeSellingAmount",
								colPosBase, line, 0, -1, 
								FormatUtils.formatAmount(dto.getExchangeSellingAmount())));
		}
		line++;
		fields.add(new PrintField("currencyCaption",
							5, line, 0, 40,
							res.getString("MoneyLaunderingPrintout.currency")));
		fields.add(new PrintField("currency",
								colPosBase, line, 0, -1, 
								dto.getCurrency()));
		line++;
		fields.add(new PrintField("transactionTypeCaption",
								5, line, 0, 40,
							 res.getString("MoneyLaunderingPrintout.transactionType")));
		fields.add(new PrintField("transactionType",
								colPosBase, line, 0, -1,
								dto.getTransactionType()));
		line++;
		line++;
		fields.add(new PrintField("transactionForCaption",
							5, line, 0, 40,
							res.getString("MoneyLaunderingPrintout.transactionFor")));
		// The transaction-for status must be non-null. Own account places a single caption beside
		// the heading. Any other status places the different-account caption there and the target
		// on the next row, which pushes the settled row down by one.
		if(dto.getTransactionForStatus().equals(MoneyLaunderingRecordDTOGen.TRANSACTION_FOR_STATUS_OWN_ACCOUNT))
		{
			// Own account:
			fields.add(new PrintField("ownAccountCaption", 
								colPosBase, line, 0, -1,
							res.getString("MoneyLaunderingPrintout.ownAccount")));
		}
		else
		{
			//Different account:
			fields.add(new PrintField("differentAccountCaption", 
								colPosBase, line, 0, -1,
								res.getString("MoneyLaunderingPrintout.differentAccount")));
			line++;
			fields.add(new PrintField("differentAccount",
								colPosBase, line, 0, -1,
								dto.getTransactionFor()));
		}
		line++;
		line++;
		fields.add(new PrintField("settledStateCaption",
					5, line, 0, 40,  
					res.getString("MoneyLaunderingPrintout.settledState")));

		// Prints the bundle's YES or NO text, two rows below the transaction-for block.
		fields.add(new PrintField("settledState",
				      colPosBase, line, 0, -1, 
				dto.getSettled()?res.getString("MoneyLaunderingPrintout.settled.YES"):res.getString("MoneyLaunderingPrintout.settled.NO")));

		//	Build all PrintFields
		printFields = (PrintField[]) fields.toArray(new PrintField[0]);
	}
	
	/**
	 * Linear search that skips entries with a null id and compares the rest with equals. It
	 * returns the first match's description, or null when codes is empty or nothing matches.
	 */
	private String getMondeyLaunderingCode(Integer code)
	{
		for(int i=0;i<codes.length;i++)
		{
			if(codes[i].getId() != null && codes[i].getId().equals(code)) return codes[i].getDescription();
		}
		return null;
	}

}
