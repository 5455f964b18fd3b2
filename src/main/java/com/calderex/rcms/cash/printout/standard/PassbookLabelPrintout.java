/*
 * Lays out a one-row passbook label starting at vertical position 0.5. It prints the account
 * number at column 7 (width 15), the name at column 43 (width 20) and the date of birth at column
 * 65 (width 8).
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.printout.PrintField;
import com.calderex.rcms.cash.printout.Printout;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Produces the label printout for passbooks.
 */
public class PassbookLabelPrintout extends Printout {

	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.printout.standard.Res");

	public PassbookLabelPrintout( 
			Long accountNr,
			String name,
			String tag,
			String authority,
			String currency,    
			Date dateOfBirth,	
			int  pengesPerPeriod,
			boolean repeat) 
	{		
		printFields = new PrintField[3];

		startYPos = new BigDecimal("0.5");
		
    // The cast requires the default date format to be a SimpleDateFormat. For example, 5 March
    // 1980 prints as 03/05/80, which fills the 8-character field. A null date prints empty.
    SimpleDateFormat df = (SimpleDateFormat)DateFormat.getDateInstance();
		df.applyPattern("MM/dd/yy");
			    
		//accountNr
		printFields[0] = new PrintField("accountNr", 
															7, 0, 0, 15,
															accountNr);

		//name
		printFields[1] = new PrintField("name", 
															 43, 0, 0, 20,
															 name);
	
		//dateOfBirth
		printFields[2] = new PrintField("dateOfBirth", 
															 65, 0, 0, 8,
															 dateOfBirth!=null?df.format(dateOfBirth):"");

	}

}
