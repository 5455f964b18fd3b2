/*
 * Callback that receives a FatalExceptionEvent holding the throwable.
 */
package com.calderex.rcms.cash;

public interface FatalExceptionListener extends java.util.EventListener {

    public void fatalExceptionOccurred(FatalExceptionEvent event);
}
