/*
 * Converts between a '>'-delimited passbook string and a PassbookReadMSRResult, and builds the
 * string written back after a posting. getPassbookReadMSRResult takes token 1 as the account
 * number, token 3 as the balance in hundredths and token 4 as the line number. formatWriteData
 * writes the account, a zero format version, the updated balance stripped of separators, the line
 * number wrapped by the inherited maxRowsPerPage, and a date stamp. The two methods share only the
 * TOKENIZER delimiter and this token layout.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.cash.print.PassbookReadMSRResult;
import com.calderex.rcms.cash.printout.MSRPassbookFormat;
import com.calderex.rcms.domain.dto.gen.CashTransactionDTOGen;
import com.calderex.util.FormatUtils;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.StringTokenizer;

public class DefaultMSRPassbookFormat extends MSRPassbookFormat {
	
	/**
	 * Delimiter between the fields of the passbook data
	 */
	private static final String TOKENIZER =  ">";

 	public  DefaultMSRPassbookFormat(){
 		super( null, null, 24);
 	}

 	public PassbookReadMSRResult getPassbookReadMSRResult( String readedString) {

	    PassbookReadMSRResult result = new PassbookReadMSRResult();
	    
	    // object- string tokenizer for reading string;
	    StringTokenizer stt = new StringTokenizer( readedString, TOKENIZER);

		int i =0;
	    String toke = null;
        
        while( stt.hasMoreElements()) {
        	
        	// Tokens are counted from 1; token 2 (the format version) and anything after token 4,
        	// such as the date stamp, are ignored.
        	i++;
        	toke = stt.nextElement().toString();
        	switch( i) {
	    	  case 1:
	    		// account number
	    		result.setAccountNr(  new Long( toke));
	    		break;
	    	  // The balance is stored as hundredths without a separator, so "123456" becomes
	    	  // 1234.56, rounded half up to two places; a non-numeric token throws
	    	  // NumberFormatException here or in the other cases.
	    	  case 3:
	    		// balance
	    		// divide amount through 100
	    		result.setPassbookBalance( new BigDecimal(  toke).divide( 
	    				new BigDecimal( 100), 2, BigDecimal.ROUND_HALF_UP ));
	    		break;
	    	  case 4:
	    		// line number
	    		result.setPassbookLine( new Integer( toke));
	    		break;
	    	  default:
	    		// other tokens are not used
	    		break;
	          }
        }

	    return result;
	 }

	 public String formatWriteData( Long accountNr, BigDecimal balance, Integer line, BigDecimal amount, boolean cash, Object passbookDetails) {

	    StringBuffer sb = new StringBuffer();
	    
		BigDecimal execBalance = balance;
		int execLine = line.intValue();
		
		sb.append( accountNr);
		sb.append( TOKENIZER);
		
		// format data version equal zero
		sb.append( 0);
		sb.append( TOKENIZER);
		
		// Each entry must hold a Boolean debit flag and a BigDecimal amount; debits subtract,
		// credits add, and each entry advances one line, so 100.00 with a debit of 30 and a credit
		// of 5 gives 75.00 and line plus 2.
		if ( passbookDetails != null && passbookDetails instanceof Map[]) {
			Map[] entries = (Map[])passbookDetails;
			for ( int i=0; i<entries.length; i++) {
				if( ((Boolean)entries[i].get( CashTransactionDTOGen.FIELD_debit.getName())).booleanValue())
		    		execBalance = execBalance.subtract( ((BigDecimal)entries[i].get( CashTransactionDTOGen.FIELD_amount.getName())));
		    	else 
		    		execBalance = execBalance.add( ((BigDecimal)entries[i].get( CashTransactionDTOGen.FIELD_amount.getName())));
				execLine++;
			}
		} else {
			// Without detail entries, a cash posting subtracts the amount, any other posting adds
			// it, and the line advances by one.
			if( cash)
	    		execBalance = execBalance.subtract( amount);
	    	else 
	    		execBalance = execBalance.add( amount);
			execLine++;
		}
		// remove comma and dot from string, after that balance could 
	    // be read
	    String value = FormatUtils.formatAmount( execBalance);
	    
	    System.out.println( value);
	    
 	    // Removes every '.' and ',' from the formatted balance, leaving the digits that
 	    // getPassbookReadMSRResult parses and divides by 100.
 	    for ( int i=0; i<value.length(); i++ ) {
	      if ( value.charAt( i) == '.' || value.charAt( i) == ',') {
	        continue; // skip it
	      }
	      sb.append( value.charAt( i));
	    }
	    // put delimiter beween balance and counters
	    sb.append( TOKENIZER);
	    
	    // calculate execLine in according to maxRowPerPage	
	    while ( execLine > maxRowsPerPage) {
	    	execLine = execLine - maxRowsPerPage;
	    }

	     // append line number information
	    sb.append( execLine );
		sb.append( TOKENIZER);

	    // append date information
	    Calendar cal = Calendar.getInstance();
	    cal.setTime( new Date());

	    // Year, week of year and day of month are appended with no separator or zero padding,
	    // forming a fifth token whose length varies.
	    sb.append( cal.get( Calendar.YEAR));
        sb.append( cal.get( Calendar.WEEK_OF_YEAR));
        sb.append( cal.get( Calendar.DAY_OF_MONTH));

	    return sb.toString();
	 }

}
