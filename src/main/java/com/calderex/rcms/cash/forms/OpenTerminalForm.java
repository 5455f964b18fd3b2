/*
 * Shows the terminal name and description and opens the terminal when OK is pressed. No open()
 * override loads data; afterOpen() reads both values from cashCentral and its offline parameters.
 * OK passes an OpenTerminalJob to formContext.processJob. The job's run() calls the delegate and
 * stores the host answer or the error in its fields. Its processed() then either shows the error
 * and keeps the form open, or shows any host message and closes the form.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.delegate.OpenTerminalDelegate;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.cash.remote.TerminalNotConfiguredException;
import com.calderex.rcms.domain.dto.TerminalDTO;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * Opens the terminal (the first job of the day when the terminal is opened
 * separately from the cash): shows the terminal and opens it through the
 * {@link OpenTerminalDelegate}. In emergency mode the opening is recorded and
 * sent to the server later.
 */
public class OpenTerminalForm extends CashForm
{
  ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexPanel calderexPanel1 = new CalderexPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  CalderexLabel lblTerminal = new CalderexLabel();
  CalderexLabel lblDescription = new CalderexLabel();
  CalderexEditField txtTerminal = new CalderexEditField();
  CalderexEditField txtDescription = new CalderexEditField();
  CalderexButton cmdOK = new CalderexButton();
  CalderexInfoPanel calderexInfoPanel1 = new CalderexInfoPanel();
  /**
   * Used only by OpenTerminalJob.run() for the single openTerminal call.
   */
  OpenTerminalDelegate delegate = new OpenTerminalDelegate();

  /**
   * Builds the components before init(); an exception from either is printed and the form is still
   * constructed.
   */
  public OpenTerminalForm()
  {
    try {
      jbInit();
      init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  protected void init()
  {
    super.init();
  }

  public void afterOpen()
  {
    // The name comes from cashCentral itself; the description needs the terminal from the offline
    // parameters and is set to null when there is none.
    TerminalDTO terminal = cashCentral.getOfflineParams().getTerminal();
    txtTerminal.setValue(cashCentral.getTerminalName());
    txtDescription.setValue(terminal != null ? terminal.getDescription() : null);
    // Both fields are disabled, so focus goes straight to OK.
    cmdOK.requestFocus();
  }

  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout1);
    lblHeader.setMnemonicText(res.getString("OpenTerminalForm.lblHeader"));
    lblTerminal.setMnemonicText(res.getString("OpenTerminalForm.lblTerminal"));
    lblDescription.setMnemonicText(res.getString("OpenTerminalForm.lblDescription"));
    txtTerminal.setColumns(13);
    txtTerminal.setEnabled(false);
    txtDescription.setColumns(25);
    txtDescription.setEnabled(false);
    cmdOK.setMnemonicText(res.getString("OpenTerminalForm.cmdOK"));
    cmdOK.setMargin(new Insets(2, 32, 2, 32));
    cmdOK.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Each click creates a new job; nothing here prevents a second click while one is still
        // being processed.
        try {
          formContext.processJob(new OpenTerminalJob());
        }
        catch (Exception ex) {
          calderexInfoPanel1.setError(res.getString("OpenTerminalForm.error.openTerminal"));
          Debug.exception(ex);
        }
      }
    });
    calderexPanel1.setLayout(gridBagLayout2);
    add(lblHeader,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.NORTHWEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 5), 0, 0));
    add(calderexPanel1,
        new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                               ,GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(0, 0, 0, 0), 0, 0));
    add(cmdOK,
        new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.SOUTH,
                               GridBagConstraints.NONE,
                               new Insets(0, 5, 5, 5), 0, 0));
    add(calderexInfoPanel1,
        new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
                               ,GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    // Two label-field rows in the inner grid, with 5-pixel gaps below each row and between label
    // and field.
    calderexPanel1.add(lblTerminal,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 5), 0, 0));
    calderexPanel1.add(txtTerminal,
        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 0), 0, 0));
    calderexPanel1.add(lblDescription,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 5), 0, 0));
    calderexPanel1.add(txtDescription,
        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 0), 0, 0));
  }

  /**
   * Has no constructor arguments because openTerminal() needs no input from the form. run() fills
   * the message fields and processed() reads them afterwards.
   */
  private class OpenTerminalJob extends Job {
    private String hostMessage;
    private String hostErrorMessage;
    private String errorMessage;

    /**
     * A local error goes to the info panel and a host rejection to the host error display, both
     * keeping the form open; only success closes it, after showing any host message.
     */
    public void processed() {
      if (errorMessage != null) {
        calderexInfoPanel1.setError(errorMessage);
      }
      else if (hostErrorMessage != null) {
        displayHostErrorMessage(hostErrorMessage);
      }
      else {
        if (hostMessage != null) {
          displayHostMessage(hostMessage);
        }
        formContext.close();
      }
    }

    /**
     * hostMessage holds the delegate's answer on success and may be null; each caught exception
     * sets exactly one error field.
     */
    public void run() {
      try {
        hostMessage = delegate.openTerminal();
      }
      catch (TerminalNotConfiguredException ex) {
        errorMessage = res.getString("error.terminalNotConfigured");
      }
      catch (HostTxRejectedException ex) {
        // The host's own rejection text is preferred; the generic rejected-by-host text is used
        // only when the exception has no message.
        if (ex.getMessage() != null) {
          hostErrorMessage = ex.getMessage();
        }
        else {
          hostErrorMessage = res.getString("error.rejectedByHost");
        }
      }
    }
  }
}
