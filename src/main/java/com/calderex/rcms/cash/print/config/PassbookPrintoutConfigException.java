package com.calderex.rcms.cash.print.config;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exception that occurs when reading the passbook printout configuration.
 */
public class PassbookPrintoutConfigException extends Exception {

    /**
     * The root cause is held here rather than passed to super, so the standard getCause() does not
     * see it.
     */
    private Throwable targetException;

    /**
     * Create a new passbook printout configuration exception.
     * 
     * @param message exception message
     * @param target root cause of exception
     */
    protected PassbookPrintoutConfigException(String message, Throwable target) {
    	super(message);
    	targetException = target;
    }

	/**
	 * Create a new passbook printout configuration exception.
	 *
	 * @param message exception message
	 */
	protected PassbookPrintoutConfigException(String message) {
		super(message);
	}

    /**
     * Retrieve root cause of exception.
     * 
     * @return root exception cause
     */
    public Throwable getTargetException() {
        return targetException;
    }

    /**
     * Print stack trace of this exception, preceded by the root cause stack trace if present.
     * 
     * @see Throwable#printStackTrace(java.io.PrintStream)
     * 
     */
    public void printStackTrace(PrintStream ps) {
        if (targetException == null) 
            super.printStackTrace(ps); 
        else {
            // Locking the stream keeps the three parts together when other writers also lock the
            // same stream.
            synchronized(ps) {
                // Output order is this exception's description, then the root cause's trace, then
                // this exception's own trace.
                ps.println(this);
        		targetException.printStackTrace(ps);
        		super.printStackTrace(ps);
            }
        }
    }

    /**
     * Print stack trace of this exception, preceded by the root cause stack trace if present.
     * 
     * @see Throwable#printStackTrace(java.io.PrintWriter)
     */
    public void printStackTrace(PrintWriter pw) {
        if (targetException == null) 
            super.printStackTrace(pw); 
        else {
            synchronized(pw) {
				pw.println(this);
                targetException.printStackTrace(pw);
                super.printStackTrace(pw);
            }
        }
    }

	/**
	 * Print stack trace of this exception to the standard error stream.
	 *
	 * @see #printStackTrace(java.io.PrintStream) 
	 */
	public void printStackTrace() {
		// This delegates so the no-argument form also includes the root cause.
		printStackTrace(System.err);
	}

	/**
	 * Provide this exception description and optionaly root cause description
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		// The nested description is appended only when a root cause was given.
		if (targetException != null) 
			sb.append("; nested exception is: ").append(targetException.toString());
		return sb.toString();
	}

}
