/*
 * Ends a journal processing run in the UI: re-enables start and exit, disables stop, then reports
 * an error, a stop or success in the info panel. An error text wins over the terminated flag, and
 * only success removes the processed date from the list.
 */
package com.calderex.rcms.admin.forms;

class JournalProcessPanelProcessingDone implements Runnable {
  private final JournalProcessPanel.ProcessJournalThread thread;

  JournalProcessPanelProcessingDone(JournalProcessPanel.ProcessJournalThread thread) {
    this.thread = thread;
  }

  public void run() {
    JournalProcessPanel panel = thread.panel;
    panel.cmdStart.setEnabled(true);
    panel.cmdStop.setEnabled(false);
    panel.adminToolbar.setExitEnabled(true);
    if (thread.errorText != null) {
      panel.infoPanel.setError(thread.errorText);
    } else if (thread.terminated) {
      panel.infoPanel.setInformation(panel.res.getString("JournalProcessPanel.text.PROCESSING_STOPPED"));
    } else {
      // the entries of the date are written and deleted
      panel.listDatesModel.remove(thread.date);
      panel.lstDates.clearSelection();
      panel.infoPanel.setInformation(panel.res.getString("JournalProcessPanel.text.PROCESSING_FINNISHED"));
    }
  }
}
