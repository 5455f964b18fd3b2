package com.calderex.beantable;

/**
 * Thrown when a BeanTable cannot carry out an operation. If the cause is
 * another exception (an exception of the provider, the resolver or an
 * editor), it is kept and returned by getException().
 *
 * @see BeanTable
 */
public class BeanTableException extends Exception {
    private Throwable exception;

    public BeanTableException(String message) {
        super(message);
    }

    public BeanTableException(String message, Throwable exception) {
        super(message, exception);
        this.exception = exception;
    }

    /**
     * @return Exception the exception that caused this one, or null
     */
    public Exception getException() {
        if (exception instanceof Exception) {
            return (Exception) exception;
        }
        return null;
    }
}
