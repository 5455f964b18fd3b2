/*
 * Checked exception for an unconfigured passbook type; its message ends with the type ID.
 */
package com.calderex.rcms.cash.print;

public class PassbookNotConfiguredException extends Exception {

	public PassbookNotConfiguredException(Integer typeID) {
		super(new StringBuffer().append("Passbook type not configured ").append(typeID).toString());
	}

}
