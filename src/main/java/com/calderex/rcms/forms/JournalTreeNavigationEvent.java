package com.calderex.rcms.forms;

import java.util.EventObject;

/**
 * 
 * Navigation from one Journal entry to another in tree view.
 * 
  */
public class JournalTreeNavigationEvent extends EventObject
{
    /**
     * Carries only the source; EventObject rejects a null source.
     */
    public JournalTreeNavigationEvent(Object source)
    {
        super(source);
    }
}
