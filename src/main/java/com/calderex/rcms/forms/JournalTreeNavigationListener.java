package com.calderex.rcms.forms;

/**
 * 
 * This intrface is responsible for listening for navigation events betwin
 * journal entries in the tree view.
 * 
  */
public interface JournalTreeNavigationListener
{
    /**
     * Desired events was fired.
     * 
     * @param event
     *            Fired event with data about the source.
     */
    public void navigated(final JournalTreeNavigationEvent event);
}
