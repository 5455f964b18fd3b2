/*
 * Exception that wraps a nested cause. Its printStackTrace methods print this exception, then the
 * cause's trace, then its own trace. toString appends the cause's text. Without a cause it behaves
 * like a plain exception.
 */
package com.calderex.rcms.cash.offline;

import java.io.PrintStream;
import java.io.PrintWriter;

public class OfflineDirectoryException extends Exception {
	private Throwable targetException;

	protected OfflineDirectoryException(Throwable targetException) {
		this.targetException = targetException;
	}

	public Throwable getTargetException() {
		return targetException;
	}

	public void printStackTrace(PrintStream s) {
		if(targetException == null) {
			super.printStackTrace(s);
		} else {
			// Locking the stream keeps the three outputs together when other threads print to the
			// same stream.
			synchronized(s) {
				s.println(this);
				targetException.printStackTrace(s);
				super.printStackTrace(s);
			}
		}
	}
	
	public void printStackTrace() {
		printStackTrace(System.err);
	}
	
	public void printStackTrace(PrintWriter s) { 
		if(targetException == null) {
			super.printStackTrace(s);
		} else {
			synchronized(s) {
				s.println(this);
				targetException.printStackTrace(s);
				super.printStackTrace(s);
			}
		}
	}
	
	public String toString() {
		// No message is passed to the superclass, so the result is the class name, followed by ";
		// nested exception is: " and the cause's toString.
		StringBuffer result = new StringBuffer(super.toString());
		if(targetException != null) {
			result.append("; nested exception is: ").
				append(targetException.toString());
		}
		return result.toString();
	}
}
