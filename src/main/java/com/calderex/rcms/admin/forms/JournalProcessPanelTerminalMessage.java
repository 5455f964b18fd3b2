/*
 * Shows in the processing thread's panel which terminal is being handled, as the TERMINAL text
 * followed by the terminal name; a null name appears as the text null.
 */
package com.calderex.rcms.admin.forms;

class JournalProcessPanelTerminalMessage implements Runnable {
  private final JournalProcessPanel.ProcessJournalThread thread;
  private final String terminal;

  JournalProcessPanelTerminalMessage(JournalProcessPanel.ProcessJournalThread thread, String terminal) {
    this.thread = thread;
    this.terminal = terminal;
  }

  public void run() {
    thread.panel.infoPanel.setInformation(thread.panel.res.getString("JournalProcessPanel.text.TERMINAL") + terminal);
  }
}
