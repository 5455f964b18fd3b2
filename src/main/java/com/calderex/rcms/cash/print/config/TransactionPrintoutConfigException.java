/*
 * Checked exception for any failure while loading the printout configuration, optionally wrapping
 * the underlying exception, whose details the printStackTrace overloads and toString also print.
 */
package com.calderex.rcms.cash.print.config;

import java.io.PrintStream;
import java.io.PrintWriter;

public class TransactionPrintoutConfigException extends Exception {

	/**
	 * Kept in its own field, not passed to the super constructor, so getCause returns null.
	 */
	private Throwable targetException;
	
	/**
	 * Protected, so only this package and subclasses can create it.
	 */
	protected TransactionPrintoutConfigException(String message, Throwable targetException) {

		super(message);
		this.targetException = targetException;
	}

	protected TransactionPrintoutConfigException(String message) {

		super(message);
	}

	public Throwable getTargetException() {

		return targetException;
	}

	public void printStackTrace(PrintStream printStream) {

		if (targetException == null) {

			super.printStackTrace(printStream);
		}
		else {
			// Holds the stream lock so the three outputs stay together: this exception's line, the
			// wrapped trace, then this trace.
			synchronized(printStream) {

				printStream.println(this);
				targetException.printStackTrace(printStream);
				super.printStackTrace(printStream);
			}
		}
	}

	public void printStackTrace() {

		printStackTrace(System.err);
	}

	public void printStackTrace(PrintWriter writer) {

		if (targetException == null) {

			super.printStackTrace(writer);
		}
		else {
			synchronized(writer) {

				writer.println(this);
				targetException.printStackTrace(writer);
				super.printStackTrace(writer);
			}
		}
	}

    public String toString() {

        StringBuffer buffer = new StringBuffer(super.toString());

        if (targetException != null) {

            // Gives, for example, "...: IO error; nested exception is: java.io.IOException: ...".
            buffer.append("; nested exception is: ").append(targetException.toString());
        }

        return buffer.toString();
    }
}
