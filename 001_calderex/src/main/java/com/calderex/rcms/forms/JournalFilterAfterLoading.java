/*
 * Runs on its own thread and checks the panel's loadingState every 200 ms. When loading completes,
 * it posts findByType, called with the filter combo's selected item, to the event dispatch thread
 * and ends. A cancelled or failed load ends the thread without filtering.
 */
package com.calderex.rcms.forms;

import javax.swing.SwingUtilities;

/**
 * 
 * Helper class. Waits until the loading of the journal finishes and then
 * searches the tree by the type selected in the filter.
 * 
  */
class JournalFilterAfterLoading extends Thread
{
    final JournalEntryPanel panel;

    JournalFilterAfterLoading(final JournalEntryPanel panel)
    {
        this.panel = panel;
    }

    public void run()
    {
        while (true)
        {
            if (panel.loadingState == JournalEntryPanel.PROPERTY_LOADING_COMPLETE)
            {
                // findByType works on Swing components, so it is queued on the event dispatch
                // thread rather than called from this polling thread.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        panel.findByType((String)panel.cmbFilter.
                                getSelectedItem());
                    }
                });
                return;
            }
            else if (panel.loadingState == JournalEntryPanel.PROPERTY_LOADING_CANCEL
                    || panel.loadingState == JournalEntryPanel.PROPERTY_LOADING_ERROR)
            {
                return;
            }
            try
            {
                // An interrupt is ignored and polling continues; only a terminal loading state
                // stops the loop.
                Thread.sleep(200);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
}
