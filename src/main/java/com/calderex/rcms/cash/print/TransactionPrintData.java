/*
 * Flattens a cash transaction into a map from field names to values for printing. The constructor
 * fills the map once from the DTO, from the CashCentral instance's user and terminal names, from
 * the current time and from the host print data, and getFieldValue and getFieldNames read it back.
 * Keys are the FIELD_ constants, names from CashTransactionDTOGen field descriptors, and any
 * additional name/value pairs the DTO carries. setRepeat is the only public way to change the map
 * afterwards.
 */
package com.calderex.rcms.cash.print;

import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.gen.CashTransactionDTOGen;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class TransactionPrintData {

	/**
	 * HashMap accepts null values, so getFieldValue returns null both for an absent key and for a
	 * field stored as null.
	 */
	private HashMap printData = new HashMap(); 
	/**
	 * Field initializers run before the constructor body, so this is already set when
	 * createPrintData reads the user and terminal names.
	 */
	private CashCentral cashCentral = CashCentral.getInstance();
	
	public static final String FIELD_REPEAT = "repeat";
	public static final String FIELD_HOST_PRINT_DATA = "hostPrintData";
	public static final String FIELD_PRINT_TIME = "printTime";
	public static final String FIELD_CURRENT_USER_NAME = "currentUserName";
	/**
	 * This key holds the amount after the fee, which is separate from the raw amount stored under
	 * the DTO's amount field name.
	 */
	public static final String FIELD_TRANSACTION_AMOUNT = "transactionAmount"; 
	
	public TransactionPrintData(CashTransactionDTO dto, Object hostPrintData) {
		createPrintData(dto, hostPrintData);
	}

	public Object getFieldValue(String fieldName) {
		return printData.get(fieldName); 
	}
	
	/**
	 * The key order follows HashMap iteration and is unspecified. The repeat key appears only
	 * after setRepeat has been called.
	 */
	public String[] getFieldNames() {
		Iterator i = printData.keySet().iterator(); 
		String[] fieldNames = new String[printData.keySet().size()];
		int k = 0; 
		while (i.hasNext()) {
			fieldNames[k] = i.next().toString(); 
			k++; 
		}
		return fieldNames; 
	}
	
	public void setRepeat(boolean value) {
		// The repeat field is written only here, so it is absent from the map until this is
		// called, and calling it again replaces the value.
		printData.put(FIELD_REPEAT, new Boolean(value)); 
	}
	
	private void createPrintData(CashTransactionDTO dto, Object hostPrintData) {
		printData.put(TransactionPrintData.FIELD_HOST_PRINT_DATA, hostPrintData);
		// Records when the print data was built, separately from the DTO's acquisition time stored
		// below.
		printData.put(FIELD_PRINT_TIME, new Date());
		printData.put(FIELD_CURRENT_USER_NAME, cashCentral.getUserName());
		BigDecimal transactionAmount = dto.getAmount();
		// With a fee, a debit subtracts it and a credit adds it: amount 100.00 and fee 2.50 give
		// 97.50 for a debit and 102.50 for a credit. Without a fee the amount is used unchanged,
		// and a null amount stays null.
		if ( transactionAmount != null) {
			if ( dto.getFee() != null) {
				if ( dto.getDebit() ) {
					transactionAmount =	transactionAmount.subtract(dto.getFee()); 
				}
				else {
					transactionAmount = transactionAmount.add(dto.getFee());
				}
			}
		}
		
		printData.put(FIELD_TRANSACTION_AMOUNT, transactionAmount);
		
		printData.put(CashTransactionDTOGen.FIELD_id.getName(), dto.getId());
		// The terminal name is taken from CashCentral, not the DTO, although it is stored under
		// the DTO's field name.
		printData.put(CashTransactionDTOGen.FIELD_terminalName.getName(), cashCentral.getTerminalName());
		printData.put(CashTransactionDTOGen.FIELD_skontroId.getName(), dto.getSkontroId());
		printData.put(CashTransactionDTOGen.FIELD_journalNr.getName(), dto.getJournalNr());
		printData.put(CashTransactionDTOGen.FIELD_acquisitionTime.getName(), dto.getAcquisitionTime());
		printData.put(CashTransactionDTOGen.FIELD_cancellationId.getName(), dto.getCancellationId());
		// Primitive booleans from the DTO are boxed so they can be stored as map values.
		printData.put(CashTransactionDTOGen.FIELD_cancellation.getName(), new Boolean(dto.getCancellation()));
		printData.put(CashTransactionDTOGen.FIELD_cancelled.getName(), new Boolean(dto.getCancelled()));
		printData.put(CashTransactionDTOGen.FIELD_status.getName(), dto.getStatus());
		printData.put(CashTransactionDTOGen.FIELD_type.getName(), dto.getType());
		printData.put(CashTransactionDTOGen.FIELD_accountNr.getName(), dto.getAccountNr());
		printData.put(CashTransactionDTOGen.FIELD_amount.getName(), dto.getAmount());
		printData.put(CashTransactionDTOGen.FIELD_debit.getName(), new Boolean(dto.getDebit()));
		printData.put(CashTransactionDTOGen.FIELD_fee.getName(), dto.getFee());
		printData.put(CashTransactionDTOGen.FIELD_feeNr.getName(), dto.getFeeNr());
		printData.put(CashTransactionDTOGen.FIELD_cashless.getName(), new Boolean(dto.getCashless()));
		printData.put(CashTransactionDTOGen.FIELD_closeAccount.getName(), new Boolean(dto.getCloseAccount()));
		printData.put(CashTransactionDTOGen.FIELD_auxiliaryRegisterId.getName(), dto.getAuxiliaryRegisterId());
		printData.put(CashTransactionDTOGen.FIELD_passbookBalance.getName(), dto.getPassbookBalance());
		printData.put(CashTransactionDTOGen.FIELD_passbookLine.getName(), dto.getPassbookLine());
		printData.put(CashTransactionDTOGen.FIELD_passbookType.getName(), dto.getPassbookType());
		printData.put(CashTransactionDTOGen.FIELD_itemCount.getName(), dto.getItemCount());
		// Stored alongside the CashCentral user name under currentUserName, so the two can differ.
		printData.put(CashTransactionDTOGen.FIELD_userName.getName(), dto.getUserName());
		printData.put(CashTransactionDTOGen.FIELD_organisationUnit.getName(), dto.getOrganisationUnit());
		printData.put(CashTransactionDTOGen.FIELD_customerOrganisationUnit.getName(), dto.getCustomerOrganisationUnit());
		
		// Names and values are paired by index. A value array shorter than the names array throws
		// ArrayIndexOutOfBoundsException, and a null value array throws NullPointerException.
		// These pairs are put last, so a name equal to an earlier key overwrites that entry.
		if ( dto.getAdditionalFieldNames() != null) {
			for (int i = 0; i < dto.getAdditionalFieldNames().length; i++) 
				printData.put(dto.getAdditionalFieldNames()[i], dto.getAdditionalFieldValues()[i]);
		}
	}
	
}
