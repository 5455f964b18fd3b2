/*
 * Checked exception for failures while reading the menu configuration. It can wrap the parser or
 * I/O exception that caused it, and toString and the stack-trace printers then show both.
 */
package com.calderex.rcms.msf;

import java.io.PrintStream;
import java.io.PrintWriter;

public class MenuConfigException extends Exception {

	private Throwable targetException;

	/**
	 * Protected, so only code in this package or in subclasses can construct one.
	 */
	protected MenuConfigException(String msg, Throwable nestedException) {
		super(msg);
		targetException = nestedException;
	}

	protected MenuConfigException(String msg) {
		super(msg);
	}

	public Throwable getTargetException() {
		return targetException;
	}

	public void printStackTrace(PrintStream ps) {
		if (targetException == null) {
			super.printStackTrace(ps);
		}
		else {
			// Locks the stream so the header, the nested trace and this exception's own trace
			// print together when other writers also lock it.
			synchronized (ps) {
				ps.println(this);
				targetException.printStackTrace(ps);
				super.printStackTrace(ps);
			}
		}
	}

	public void printStackTrace() {
		printStackTrace(System.err);
	}

	public void printStackTrace(PrintWriter pw) {
		if (targetException == null) {
			super.printStackTrace(pw);
		}
		else {
			synchronized (pw) {
				pw.println(this);
				targetException.printStackTrace(pw);
				super.printStackTrace(pw);
			}
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		if (targetException != null) {
			sb.append("; nested exception is: ").append(targetException.toString());
		}
		return sb.toString();
	}

}
