/*
 * Lets a cashier correct the initial amount of the cash skontro. open creates the delegate and
 * loads the correction data, and afterOpen shows it with the offline in and out sums folded into
 * the displayed starting amount. Pressing OK hands the edited amount to an UpdateJob through the
 * form context. The job's run method sends the amount and records the outcome in its own fields,
 * and processed reads those fields to decide between closing the form and showing an error.
 * fillValues reads the data field, so open must have succeeded before afterOpen is called.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.InitialAmountCorrectionDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.InitialAmountCorrectionData;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class InitialAmountCorrectionForm extends CashForm
{
	/**
	 * Resource bundle that supplies every label, button text and error message used by this form.
	 */
	ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexLabel lblSkontro = new CalderexLabel();
  CalderexLabel lblCurrency = new CalderexLabel();
  CalderexLabel lblTerminal = new CalderexLabel();
  CalderexLabel lblInitialAmount = new CalderexLabel();
  CalderexLabelRequired lblCorrectedInitialAmount = new CalderexLabelRequired();
  CalderexEditField txtSkontro = new CalderexEditField();
  CalderexEditField txtCurrency = new CalderexEditField();
  CalderexEditField txtTerminal = new CalderexEditField();
  CalderexEditField txtInitialAmount = new CalderexEditField();
  CalderexEditField txtCorrectedInitialAmount = new CalderexEditField();
  CalderexButton cmdOK = new CalderexButton();
  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexInfoPanel calderexInfoPanel1 = new CalderexInfoPanel();
  /**
   * Assigned in open and reused by UpdateJob.run, so the correction goes through the same delegate
   * that loaded the data.
   */
  InitialAmountCorrectionDelegate delegate;
  /**
   * Loaded once in open. fillValues reads it, and it is null until open has run.
   */
  InitialAmountCorrectionData data;
  CalderexLabel lblOfflineOutSum = new CalderexLabel();
  CalderexEditField txtOfflineOutSum = new CalderexEditField();
  CalderexLabel lblOfflineInSum = new CalderexLabel();
  CalderexEditField txtOfflineInSum = new CalderexEditField();
  CalderexPanel calderexPanel1 = new CalderexPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();

  /**
   * Builds the widgets in jbInit before init runs. Any exception is only printed, so the form can
   * still be constructed with a partly built layout.
   */
  public InitialAmountCorrectionForm()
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

  /**
   * Fetches the correction data from the server. A server failure becomes an OpenException
   * carrying the localized connect-error text.
   */
  public void open() throws OpenException
  {
    try {
      delegate = new InitialAmountCorrectionDelegate();
      data = delegate.getInitialAmountCorrectionData();
    }
    catch (ServerFailureException ex) {
      throw new OpenException(res.getString("error.serverConnectException"));
    }

  }

  /**
   * Focus goes to the only editable amount field, so the cashier can type the corrected value
   * right away.
   */
  public void afterOpen()
  {
    fillValues();
    txtCorrectedInitialAmount.requestFocus();
  }
  
  /**
   * Copies the loaded data into the read-only fields and computes the amount shown as the current
   * starting value.
   */
  private void fillValues() {
    txtSkontro.setValue(data.getSkontroId());
    txtCurrency.setValue(data.getCurrency());
    txtTerminal.setValue(CashCentral.getInstance().getTerminalName());
    // The offline rows are hidden only when both sums are null. If just one is null, both rows are
    // shown and the missing one gets a null value.
    if (data.getLastOfflineInSum() == null && data.getLastOfflineOutSum() == null) {
      setCalculatedVisible(false);
    } else {
      setCalculatedVisible(true);
      txtOfflineInSum.setValue(data.getLastOfflineInSum());
      txtOfflineOutSum.setValue(data.getLastOfflineOutSum());
    }
    // Displayed amount = initial + offline in - offline out, where a null sum is skipped. Example:
    // initial 1000.00, in 200.00, out 50.00 gives 1150.00.
    BigDecimal initialAmount = data.getInitialAmount();
    if (data.getLastOfflineInSum() != null) {
      initialAmount = initialAmount.add(data.getLastOfflineInSum());
    }
    if (data.getLastOfflineOutSum() != null) {
      initialAmount = initialAmount.subtract(data.getLastOfflineOutSum());
    }
    txtInitialAmount.setValue(initialAmount);
    // The corrected field starts with the computed amount, so pressing OK without editing sends
    // that same value.
    txtCorrectedInitialAmount.setValue(initialAmount);
  }

  /**
   * Shows or hides the labels and fields of the offline in and out rows together.
   */
  private void setCalculatedVisible(boolean visible) {
    lblOfflineInSum.setVisible(visible);
    txtOfflineInSum.setVisible(visible);
    lblOfflineOutSum.setVisible(visible);
    txtOfflineOutSum.setVisible(visible);
  }

  /**
   * Sets the texts and number formats of the widgets and places them in two nested grid-bag
   * layouts.
   */
  private void jbInit() throws Exception
  {
    lblSkontro.setMnemonicText(res.getString("InitialAmountCorrectionForm.lblSkontro"));
    setLayout(gridBagLayout1);
    lblCurrency.setMnemonicText(res.getString("InitialAmountCorrectionForm.lblCurrency"));
    lblTerminal.setMnemonicText(res.getString("InitialAmountCorrectionForm.lblTerminal"));
    lblInitialAmount.setMnemonicText(res.getString("InitialAmountCorrectionForm.lblInitialAmount"));
    lblCorrectedInitialAmount.setMnemonicText(res.getString("InitialAmountCorrectionForm.lblCorrectedInitialAmount"));
    txtSkontro.setGroupingUsed(Boolean.FALSE);
    txtSkontro.setType(2);
    txtSkontro.setColumns(13);
    txtSkontro.setEnabled(false);
    txtCurrency.setColumns(13);
    txtCurrency.setEnabled(false);
    txtTerminal.setColumns(13);
    txtTerminal.setEnabled(false);
    txtInitialAmount.setGroupingUsed(Boolean.TRUE);
    // All amount fields use precision 18 and scale 2, so the displayed and entered values carry
    // two decimal places.
    txtInitialAmount.setPrecision(18);
    txtInitialAmount.setScale(2);
    txtInitialAmount.setType(3);
    txtInitialAmount.setColumns(13);
    txtInitialAmount.setHorizontalAlignment(SwingConstants.RIGHT);
    txtInitialAmount.setEnabled(false);
    // Unlike the other amount fields, this one is left enabled, because it is the input the OK
    // button sends.
    txtCorrectedInitialAmount.setGroupingUsed(Boolean.TRUE);
    txtCorrectedInitialAmount.setPrecision(18);
    txtCorrectedInitialAmount.setScale(2);
    txtCorrectedInitialAmount.setType(3);
    txtCorrectedInitialAmount.setColumns(13);
    txtCorrectedInitialAmount.setHorizontalAlignment(SwingConstants.RIGHT);
    cmdOK.setMnemonicText(res.getString("okButton.text"));
    cmdOK.setMargin(new Insets(2, 32, 2, 32));
    // The edited amount is cast to BigDecimal before the job is built. A cast failure or an
    // exception from processJob ends in the catch below.
    cmdOK.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try {
          formContext.processJob(new UpdateJob((BigDecimal) txtCorrectedInitialAmount.getValue()));
        }
        catch (Exception ex) {
          calderexInfoPanel1.setError(res.getString("error.changeInitialAmount"));
          Debug.exception(ex);
        }
      }
    });
    lblHeader.setMnemonicText(res.getString("InitialAmountCorrectionForm.lblHeader"));
    lblOfflineOutSum.setMnemonicText(res.getString("InitialAmountCorrectionForm.lblOfflineOutSum"));
    txtOfflineOutSum.setGroupingUsed(Boolean.TRUE);
    txtOfflineOutSum.setPrecision(18);
    txtOfflineOutSum.setScale(2);
    txtOfflineOutSum.setType(3);
    txtOfflineOutSum.setColumns(13);
    txtOfflineOutSum.setHorizontalAlignment(SwingConstants.RIGHT);
    txtOfflineOutSum.setEnabled(false);
    lblOfflineInSum.setMnemonicText(res.getString("InitialAmountCorrectionForm.lblOfflineInSum"));
    txtOfflineInSum.setGroupingUsed(Boolean.TRUE);
    txtOfflineInSum.setPrecision(18);
    txtOfflineInSum.setScale(2);
    txtOfflineInSum.setType(3);
    txtOfflineInSum.setColumns(13);
    txtOfflineInSum.setHorizontalAlignment(SwingConstants.RIGHT);
    txtOfflineInSum.setEnabled(false);
    calderexPanel1.setLayout(gridBagLayout2);
    // Outer grid: header in row 1, the field panel in row 2 (the only cell that grows in both
    // directions), OK in row 3 and the info panel in row 4.
    add(cmdOK,
        new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                               ,GridBagConstraints.SOUTH,
                               GridBagConstraints.NONE,
                               new Insets(0, 5, 5, 5), 0, 0));
    add(lblHeader,
        new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                               ,GridBagConstraints.NORTHWEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 5), 0, 0));
    add(calderexInfoPanel1,
        new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0
                               ,GridBagConstraints.CENTER,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 0, 0), 0, 0));
    add(calderexPanel1,
        new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
                               ,GridBagConstraints.CENTER,
                               GridBagConstraints.BOTH,
                               new Insets(0, 0, 0, 0), 0, 0));
    // Inner grid: rows 0 to 6 hold skontro, currency, terminal, initial amount, corrected amount,
    // offline out and offline in. Labels sit in column 0 and values in column 2, and the first
    // three values span columns 1 and 2.
    calderexPanel1.add(lblSkontro,
        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 5), 0, 0));
    calderexPanel1.add(lblCurrency,
        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 5), 0, 0));
    calderexPanel1.add(lblTerminal,
        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 5), 0, 0));
    calderexPanel1.add(txtSkontro,
        new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 0), 0, 0));
    calderexPanel1.add(txtCurrency,
        new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 0), 0, 0));
    calderexPanel1.add(txtTerminal,
        new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 0), 0, 0));
    calderexPanel1.add(lblInitialAmount,
          new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
                                 ,GridBagConstraints.WEST,
                                 GridBagConstraints.NONE,
                                 new Insets(0, 0, 5, 5), 0, 0));
      calderexPanel1.add(txtInitialAmount,
          new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0
                                 ,GridBagConstraints.WEST,
                                 GridBagConstraints.NONE,
                                 new Insets(0, 0, 5, 0), 0, 0));
    // The 15-pixel bottom inset on the corrected-amount row sets it apart from the offline sums
    // below it.
    calderexPanel1.add(lblCorrectedInitialAmount,
        new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 15, 5), 0, 0));
    calderexPanel1.add(lblOfflineOutSum,
          new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
                                 ,GridBagConstraints.WEST,
                                 GridBagConstraints.NONE,
                                 new Insets(0, 0, 5, 5), 0, 0));
    calderexPanel1.add(lblOfflineInSum,
          new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                                 ,GridBagConstraints.WEST,
                                 GridBagConstraints.NONE,
                                 new Insets(0, 0, 5, 5), 0, 0));
    calderexPanel1.add(txtCorrectedInitialAmount,
        new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 15, 0), 0, 0));
    calderexPanel1.add(txtOfflineOutSum,
          new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0
                                 ,GridBagConstraints.WEST,
                                 GridBagConstraints.NONE,
                                 new Insets(0, 0, 5, 0), 0, 0));
      calderexPanel1.add(txtOfflineInSum,
          new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
                                 ,GridBagConstraints.WEST,
                                 GridBagConstraints.NONE,
                                 new Insets(0, 0, 5, 0), 0, 0));
  }
  /**
   * Returns false for this form, whose open method makes a blocking delegate call.
   */
  public boolean isOpenInEventDispatchThread()
  {
    return false;
  }
  /**
   * Carries one correction request. run stores its outcome in these fields, and processed turns
   * that outcome into UI actions.
   */
  private class UpdateJob extends Job {
    private BigDecimal newAmount;
    /**
     * At most one outcome field is set per run, because each catch branch sets exactly one of
     * them.
     */
    private boolean connectionLost;
    private String hostMessage;
    private String hostErrorMessage;
    private String errorMessage;

    /**
     * The amount is captured when OK is pressed, so later edits in the field do not change it.
     */
    private UpdateJob(BigDecimal newAmount) {
      this.newAmount = newAmount;
    }

    /**
     * Outcomes are checked in a fixed order: lost connection, then local error, then host error,
     * then success.
     */
    public void processed() {
      // A lost connection shows a modal error dialog and closes the form, so the correction is not
      // retried.
      if (connectionLost) {
        JOptionPane.showMessageDialog(InitialAmountCorrectionForm.this, res.getString("error.serverConnectException"), res.getString("dlg.title.error"), JOptionPane.ERROR_MESSAGE);
        formContext.close();
      }
      else if (errorMessage != null) {
        calderexInfoPanel1.setError(errorMessage);
      }
      else if (hostErrorMessage != null) {
        displayHostErrorMessage(hostErrorMessage);
      }
      else {
        // On success the host's reply is shown only if it returned one, and the form always closes
        // afterwards.
        if (hostMessage != null) {
          displayHostMessage(hostMessage);
        }
        formContext.close();
      }
    }

    /**
     * Sends the new amount and keeps the host's reply text. Each failure is turned into a field
     * instead of being thrown.
     */
    public void run() {
      try {
        hostMessage = delegate.correctInitialAmount(newAmount);
      }
      catch (ServerFailureException ex) {
        connectionLost = true;
      }
      catch (HostTxRejectedException ex) {
        if (ex.getMessage() != null) {
          hostErrorMessage = ex.getMessage();
        }
        else {
          errorMessage = res.getString("error.rejectedByHost");
        }
      }
    }
  }
}
