/*
 * Event object carrying the exception raised while journal data was being provided, together with
 * the object that reported it.
 */
package com.calderex.rcms.forms;

import java.util.EventObject;

/**
 * 
 * Error in journal generation.
 * 
  */
public class JournalProvidingErrorEvent extends EventObject
{
    private Exception ex;

    public JournalProvidingErrorEvent(Object source, final Exception ex)
    {
        super(source);
        this.ex = ex;
    }

    /**
     * @return Returns the ex.
     */
    public Exception getException()
    {
        return ex;
    }
}
