package com.calderex.rcms.forms;

/**
 * 
 * This calss is responsible for the update of the tree model.
 * 
  */
class JournalEntryPanelClosure14 implements Runnable
{
    private final JournalEntryPanel.LoadingThread loadingThread;

    JournalEntryPanelClosure14(JournalEntryPanel.LoadingThread loadingThread)
    {
        this.loadingThread = loadingThread;
    }

    public void run()
    {
        loadingThread.panel.tree.updateUI();
        loadingThread.panel.moveLast();
    }
}
