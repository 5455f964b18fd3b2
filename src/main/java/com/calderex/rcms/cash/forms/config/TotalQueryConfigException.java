package com.calderex.rcms.cash.forms.config;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Holds its cause in its own field, which the print and toString methods include in their output.
 */
public class TotalQueryConfigException extends Exception {

    private Throwable targetException;

    /**
     * Constructs an TotalQueryConfigException with the specified target
     * exception.
     *
     * @param s               the detail message
     * @param targetException the target exception
     */
    protected TotalQueryConfigException(String s, Throwable targetException) {
        super(s);
        this.targetException = targetException;
    }

    /**
     * Constructs an TotalQueryConfigException with the specified detail
     * message.
     *
     * @param s               the detail message
     */
    protected TotalQueryConfigException(String s) {
        super(s);
    }

    /**
     * Returns the target exception wrapped by this
     * TotalQueryConfigException.
     *
     * @return the target exception
     */
    public Throwable getTargetException() {
        return targetException;
    }

    public void printStackTrace(PrintStream s) {
        if (targetException == null) {
            super.printStackTrace(s);
        } else {
            // Locking the stream keeps the three parts together against other writers that lock
            // the same stream.
            synchronized (s) {
                // Output order is this exception with the nested text, then the nested trace, then
                // this trace.
                s.println(this);
                targetException.printStackTrace(s);
                super.printStackTrace(s);
            }
        }
    }

    public void printStackTrace() {
        // Goes through the PrintStream overload so the nested trace is printed too.
        printStackTrace(System.err);
    }

    public void printStackTrace(PrintWriter s) {
        if (targetException == null) {
            super.printStackTrace(s);
        } else {
            synchronized (s) {
                s.println(this);
                targetException.printStackTrace(s);
                super.printStackTrace(s);
            }
        }
    }

    public java.lang.String toString() {

        // For example, "...TotalQueryConfigException: bad query; nested exception is:
        // java.io.IOException: x".
        StringBuffer buf = new StringBuffer(super.toString());
        if (targetException != null) {
            buf.append("; nested exception is: ")
                    .append(targetException.toString());
        }

        return buf.toString();
    }

}
