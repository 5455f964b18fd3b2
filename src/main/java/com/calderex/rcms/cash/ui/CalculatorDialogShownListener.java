/*
 * Passes the shown event of a CalculatorDialog to its this_componentShown method, which moves
 * focus to the customer amount field.
 */
package com.calderex.rcms.cash.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class CalculatorDialogShownListener extends ComponentAdapter
{
  private final CalculatorDialog dialog;
  CalculatorDialogShownListener(CalculatorDialog dialog)
  {
    this.dialog = dialog;
  }
  public void componentShown(ComponentEvent e) { dialog.this_componentShown(e); }
}
