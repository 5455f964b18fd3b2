/*
 * Runs to report a failed card read, passing the stored result's error message to the reader
 * panel's info handler as an error.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.rcms.device.delegate.MsrDelegate;

class UserPanelCardReadError extends Thread {
  private final MsrDelegate.ReadResult result;
  private final UserPanel.MSRReader reader;

  UserPanelCardReadError(UserPanel.MSRReader msrReader, MsrDelegate.ReadResult result) {
    this.reader = msrReader;
    this.result = result;
  }

  public void run() {
    reader.panel.infoPanelHandler.setError(result.getErrorMessage());
  }
}
