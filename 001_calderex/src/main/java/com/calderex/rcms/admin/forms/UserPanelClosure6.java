package com.calderex.rcms.admin.forms;

import com.calderex.rcms.device.delegate.MsrDelegate;

class UserPanelClosure6 extends Thread {
  private final MsrDelegate.ReadResult result;
  private final UserPanel.MSRReader reader;

  UserPanelClosure6(UserPanel.MSRReader msrReader, MsrDelegate.ReadResult result) {
    this.reader = msrReader;
    this.result = result;
  }

  public void run() {
    reader.panel.infoPanelHandler.setError(result.getErrorMessage());
  }
}
