/*
 * Static helpers that each turn one field value into printable text, all with the same (Object
 * value, String pattern) signature; only formatDateTime reads the pattern. Label texts come from
 * the shared Res bundle. Several helpers return an empty string when the value has the wrong type.
 */
package com.calderex.rcms.cash.printout.standard;

import com.calderex.rcms.domain.dto.gen.CashTransactionDTOGen;
import com.calderex.util.FormatUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;

public class TransactionPrintoutFormatter {
    
    private static ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.printout.standard.Res");
	
	/**
	 * Only Boolean.TRUE yields the repeat text; false, null and any other type give an empty
	 * string.
	 */
	public static String formatRepeat(Object o, String pattern) {
		if (o instanceof Boolean) {
			Boolean b = (Boolean) o;
			if (b.booleanValue()) {
				return res.getString("CashTransactionPrintout.printRepeat");
			}
		}
		return "";	
	}

	/**
	 * A Long is read as milliseconds since the epoch. A non-empty pattern replaces the locale's
	 * default date-time pattern, and the cast this needs requires the default DateFormat to be a
	 * SimpleDateFormat.
	 */
	public static String formatDateTime(Object o, String pattern) {
	    Date result = null;
	    if (o instanceof Long) {
			result = new Date(((Long) o).longValue());
		} else if (o instanceof Date) {
			result = (Date) o;
		} else {
		    return "";
		}
	    
	    DateFormat dateFormat = DateFormat.getDateTimeInstance();
	    if (pattern != null && pattern.length() > 0) {
	        ((SimpleDateFormat) dateFormat).applyPattern(pattern);
	    }
	    return dateFormat.format(result);
	}

	/**
	 * Null maps to the recorder text and both the offline and critical status constants map to the
	 * offline text; any other status prints nothing.
	 */
	public static String formatStatus(Object o, String pattern) {
	    if (o == null) {
	        return res.getString("CashTransactionPrintout.RECORDER");
	    }
	    if (o.equals(CashTransactionDTOGen.STATUS_OFFLINE) ||
	        o.equals(CashTransactionDTOGen.STATUS_CRITICAL)) 
	    {
	        return res.getString("CashTransactionPrintout.OFFLINE");
	    }
		return "";
	}

	public static String formatCancellation(Object o, String pattern) {
		if (o instanceof Boolean) {
			Boolean b = (Boolean) o;
			if (b.booleanValue()) {
				return res.getString("CashTransactionPrintout.CANCELLATION");
			}
		}
		return "";	
	}	
    
	public static String formatAmount(Object o, String pattern) {
		if (o != null && o instanceof BigDecimal) {
			return FormatUtils.formatAmount((BigDecimal) o);
		}
		return "";	
	}	
	
	/**
	 * There is no null check here, so o must not be null.
	 */
	public static String formatType(Object o, String pattern) {
        return o.toString();
    }  
	
	public static String formatHostPrintData(Object o, String pattern) {
		if (o != null) {
            return o.toString();
		}
		return "";	
    }  
	
	/**
	 * Only Boolean.TRUE gives a minus sign; null or any other value prints as plus.
	 */
	public static String formatDebit(Object o, String pattern) {
		if (o instanceof Boolean) {
			Boolean b = (Boolean) o;
			if (b.booleanValue()) {
				return "-";
			}
		}
		return "+";	
	}

	/**
	 * The same rule picks the label: Boolean.TRUE selects the OUT caption and anything else, null
	 * included, the IN caption.
	 */
	public static String formatAmountCaption(Object o, String pattern) {
		if (o instanceof Boolean) {
			Boolean b = (Boolean) o;
			if (b.booleanValue()) {
				return res.getString("CashTransactionPrintout.amount.OUT");
			}
		}
		return res.getString("CashTransactionPrintout.amount.IN");	
	}
}
