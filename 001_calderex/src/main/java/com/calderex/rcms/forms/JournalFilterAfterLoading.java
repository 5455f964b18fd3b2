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
            if (panel.loadingState == 3)
            {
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
            else if (panel.loadingState == 2
                    || panel.loadingState == 4)
            {
                return;
            }
            try
            {
                Thread.sleep(200);
            }
            catch (InterruptedException e)
            {
            }
        }
    }
}
