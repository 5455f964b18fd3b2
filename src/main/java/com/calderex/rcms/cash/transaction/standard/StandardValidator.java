/*
 * Static checks over a transaction's value map, each true when values pass; name and context are
 * unused.
 */
package com.calderex.rcms.cash.transaction.standard;

import java.math.BigDecimal;
import java.util.Map;

public class StandardValidator {

	public static boolean validateChequeAmount(String name, Map values, Map context) throws Exception {
		if (values.get("chequeEndNr") == null) {
			return true;
		}
		// With a cheque end number present, only zero or negative amounts pass: -50 passes, 50
		// fails.
		return ((BigDecimal) values.get("amount")).compareTo(new BigDecimal(0)) <= 0;
	}

	public static boolean validateZeroAmount(String name, Map values, Map context) throws Exception {
		Boolean closeAccount = (Boolean) values.get("closeAccount");
		// A true closeAccount flag allows a zero amount.
		if (closeAccount != null && closeAccount) {
			return true;
		}
		return ((BigDecimal) values.get("amount")).compareTo(new BigDecimal(0)) != 0;
	}

	/**
	 * if the account has a passbook balance, then the withdraw amount cannot be
	 * larger than the passbook balance
	 */
	public static boolean validatePassbookAmount(String name, Map values, Map context) {
		BigDecimal passbookBalance = (BigDecimal) values.get("passbookBalance");
		if (passbookBalance == null) {
			return true;
		}
		BigDecimal amount = (BigDecimal) values.get("amount");
		// Non-negative amounts pass; withdrawal -120 against passbook balance 100 fails, -100
		// passes.
		return amount.signum() >= 0 || (amount.abs().compareTo(passbookBalance) < 1);
	}

}
