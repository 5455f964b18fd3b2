package com.calderex.beantable;

import java.util.EventObject;

/**
 * Occurs when an error happens; carries the BeanTableException that describes it.
 *
 * @see ErrorListener
 */
public class ErrorEvent extends EventObject {
    private BeanTableException exception;

    /**
     * The exception is stored as given and is not checked, so getException may return null.
     */
    public ErrorEvent(Object source, BeanTableException exception) {
        super(source);
        this.exception = exception;
    }

    public BeanTableException getException() {
        return exception;
    }
}
