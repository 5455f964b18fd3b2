/*
 * Static helpers that turn a raw value into passbook text. Each takes a value and a format string,
 * but only formatDate reads the format. formatDate, formatMsr and formatAmount return an empty
 * string for null or unsupported values.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.domain.dto.gen.CashTransactionDTOGen;
import com.calderex.util.FormatUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Formats information according to locale.
 */
public class PassbookPrintoutFormatter {


  private static ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.printout.standard.Res");

  /**
   * Accepts epoch milliseconds as a Long, or a Date. A non-empty format replaces the pattern
   * through SimpleDateFormat; otherwise the locale's default date-time style is used.
   */
  public static String formatDate(Object d, String format) 
  {
  	Date date = null;
  	if(d instanceof Long) date = new Date(((Long) d).longValue());
  	else if(d instanceof Date) date = (Date) d;
  	else return "";

		DateFormat df1 = DateFormat.getDateTimeInstance();  	
  	if(format!=null && format.length()>0)
  	{
			((SimpleDateFormat)df1).applyPattern(format);
  	}
  	return df1.format(date); 
  }
  
  /**
   * Null, offline and critical statuses all print the offline text. Any other status prints
   * nothing.
   */
  public static String formatStatus(Object s, String format) {
    // A missing status is printed as offline
    if(s==null) return res.getString("PassbookPrintout.offline");

		if(s.equals(CashTransactionDTOGen.STATUS_OFFLINE)) 
		{
			return res.getString("PassbookPrintout.offline");
		}
		if(s.equals(CashTransactionDTOGen.STATUS_CRITICAL)) 
		{
			return res.getString("PassbookPrintout.offline");
		}
		return ""; 
  }

  public static String formatMsr(Object o, String format) {
    return o instanceof Boolean&&((Boolean)o).booleanValue()?res.getString("PassbookPrintout.msr"):"";
  }

  public static String formatAmount(Object o, String format) {
  	if(o==null) return "";
		if(o instanceof BigDecimal) return FormatUtils.formatAmount((BigDecimal)o);
		return "";
  }

  /**
   * True prints S. False, null or any non-Boolean prints H.
   */
  public static String formatDebit(Object o, String format) {
		return o instanceof Boolean&&((Boolean)o).booleanValue()?"S":"H";
  }

}
