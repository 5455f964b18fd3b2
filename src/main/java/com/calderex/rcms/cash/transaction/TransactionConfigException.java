package com.calderex.rcms.cash.transaction;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Werden beim Laden und Verarbeiten der Konfigurationsdatei von
 * TransactionGUIProvider.java oder anderen Operationen in Komponenten geworfen.
 */
public class TransactionConfigException extends Exception
{
    /**
     * <code>targetException</code> is the nested cause, may be null
     */
    private Throwable targetException;

    /**
     * Create a TransactionConfigException with the specified message and root cause.
     * 
     * @param message
     *            the detail message
     * @param e
     *            the exception that caused this exception
     */
    public TransactionConfigException(String message, Throwable e)
    {
        super(message);
        // The cause is kept only in this field and is not passed to Throwable, so getCause()
        // returns null. e may be null, and then the printing methods behave like a plain
        // Exception.
        targetException = e;
    }

    /**
     * Create a TransactionConfigException with the specified message.
     * 
     * @param message
     *            the detail message
     */
    public TransactionConfigException(String message)
    {
        // Leaves targetException null.
        super(message);
    }

    /**
     * Get the root cause of this exception.
     * 
     * @return Throwable a <code>Throwable</code>
     */
    public Throwable getTargetException()
    {
        return targetException;
    }

    /**
     * Print the composite message to the specified printstream.
     * 
     * @param ps
     *            a <code>PrintStream</code> value
     */
    public void printStackTrace(PrintStream ps)
    {
        if (targetException == null)
        {
            super.printStackTrace(ps);
        } else
        {
            // Locking the stream keeps the three parts together when other threads print to the
            // same stream.
            synchronized (ps)
            {
                // The order is this exception's text including the nested message, then the
                // cause's trace, then this exception's own trace.
                ps.println(this);
                targetException.printStackTrace(ps);
                super.printStackTrace(ps);
            }
        }
    }

    /**
     * Print the composite message and the embedded stack trace to
     * <code>System.err</code>.
     */
    public void printStackTrace()
    {
        // Goes through the PrintStream overload so that the nested cause is printed as well.
        printStackTrace(System.err);
    }

    /**
     * Print the composite message to the PrintWriter <code>pw</code>
     * 
     * @param pw
     *            a <code>PrintWriter</code> value
     */
    public void printStackTrace(PrintWriter pw)
    {
        if (targetException == null)
        {
            super.printStackTrace(pw);
        } else
        {
            synchronized (pw)
            {
                pw.println(this);
                targetException.printStackTrace(pw);
                super.printStackTrace(pw);
            }
        }
    }

    /**
     * Return a string representation of this exception. This will be a
     * concatenation of this exception's and the nested exception's messages.
     * 
     * @return String representation of this Exception
     */
    public String toString()
    {
        // For example: "com.calderex.rcms.cash.transaction.TransactionConfigException: bad file;
        // nested exception is: java.io.IOException: x".
        StringBuffer sb = new StringBuffer(super.toString());
        if (targetException != null)
            sb.append("; nested exception is: ").append(
                                                        targetException
                                                                .toString());
        return sb.toString();
    }
}
