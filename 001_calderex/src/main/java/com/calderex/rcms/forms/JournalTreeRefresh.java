package com.calderex.rcms.forms;

/**
 * 
 * This calss is responsible for the update of the tree model.
 * 
  */
class JournalTreeRefresh implements Runnable
{
    private final JournalEntryPanel.LoadingThread loadingThread;

    JournalTreeRefresh(JournalEntryPanel.LoadingThread loadingThread)
    {
        this.loadingThread = loadingThread;
    }

    /**
     * Repaints the tree and then moves to the last entry. Both touch Swing, so run this on the
     * event dispatch thread.
     */
    public void run()
    {
        loadingThread.panel.tree.updateUI();
        loadingThread.panel.moveLast();
    }
}
