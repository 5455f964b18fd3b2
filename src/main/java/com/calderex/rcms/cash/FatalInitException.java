/*
 * Checked exception that can wrap a cause and reports it: toString appends it, and the stack trace
 * methods print both traces in turn.
 */
package com.calderex.rcms.cash;

public class FatalInitException extends java.lang.Exception {

    private Throwable targetException;

    /**
     * Protected, so only subclasses and this package can construct it.
     */
    protected FatalInitException(String message, Throwable targetException) {
        super(message);
        this.targetException = targetException;
    }

    protected FatalInitException(String message) {
        super(message);
    }

    public Throwable getTargetException() {
        return targetException;
    }

    public void printStackTrace(java.io.PrintStream stream) {
        if (targetException == null) {
            super.printStackTrace(stream);
        } else {
            // Locking the stream keeps this line, the nested trace and this trace together for
            // other printers that take the same lock. The header also reappears as the first line
            // of super's trace.
            synchronized (stream) {
                stream.println(this);
                targetException.printStackTrace(stream);
                super.printStackTrace(stream);
            }
        }
    }

    /**
     * Delegates to the PrintStream overload, so output on System.err includes the nested trace.
     */
    public void printStackTrace() {
        printStackTrace(System.err);
    }

    public void printStackTrace(java.io.PrintWriter writer) {
        if (targetException == null) {
            super.printStackTrace(writer);
        } else {
            synchronized (writer) {
                writer.println(this);
                targetException.printStackTrace(writer);
                super.printStackTrace(writer);
            }
        }
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer(super.toString());
        if (targetException != null) {
            buffer.append("; nested exception is: ").append(targetException.toString());
        }
        return buffer.toString();
    }

}
