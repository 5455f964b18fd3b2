package com.calderex.rcms.forms;

import java.util.EventListener;

/**
 * 
 * This interface is responsible for error handling in case of errors when the
 * journal is going to be loaded.
 * 
  */
public interface JournalProvidingErrorListener extends EventListener
{
    /**
     * Notification when there is error in the journal providing.
     * 
     * @param event
     *            Event containing information about the event source and the
     *            exception itself.
     */
    public void journalProvidingError(final JournalProvidingErrorEvent event);
}
