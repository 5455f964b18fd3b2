/*
 * Carries a throwable and its source to FatalExceptionListener implementations.
 */
package com.calderex.rcms.cash;

public class FatalExceptionEvent extends java.util.EventObject {
    private Throwable ex;

    public FatalExceptionEvent(Object source, Throwable ex) {
        super(source);
        this.ex = ex;
    }

    public Throwable getException() {
        return this.ex;
    }
}
