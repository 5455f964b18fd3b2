/*
 * Checked exception declared by the delegate methods, carrying no message or cause.
 */
package com.calderex.rcms.cash.delegate;

public class ServerFailureException extends Exception {

	public ServerFailureException() {
		super();
	}
}
