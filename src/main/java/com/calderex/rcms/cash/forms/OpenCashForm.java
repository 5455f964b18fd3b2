/*
 * Lets the user pick a till and open it with an initial amount. open() fetches the OpenCashData; a
 * terminal that is not configured turns into an OpenException. afterOpen() lists the till ids in
 * the combo box, selects the default, applies the configuration switches and fills the fields for
 * the selection. Each later selection refills them through fillValues(). The OK button checks the
 * input and passes an OpenCashJob to formContext.processJob. The job's run() makes the server call
 * and records the outcome in fields, and its processed() shows the error or closes the form.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashConfig;
import com.calderex.rcms.cash.delegate.OpenCashDelegate;
import com.calderex.rcms.cash.dto.OpenCashData;
import com.calderex.rcms.cash.dto.OpenCashSkontroInfo;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.cash.remote.SkontroAlreadyUsedException;
import com.calderex.rcms.cash.remote.SkontroNotConfiguredException;
import com.calderex.rcms.cash.remote.TerminalNotConfiguredException;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexComboBox;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.SwingConstants;

/**
 * Opens the cash: the teller chooses one of the tills the
 * {@link OpenCashDelegate} offers (the terminal's default till first) and
 * opens it with its initial amount: the amount the till was last closed with
 * and the offline sums since, editable unless the configuration says
 * otherwise (cash.config.openCashInitAmountEditable).
 */
public class OpenCashForm extends CashForm
{
  ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexPanel calderexPanel1 = new CalderexPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  CalderexLabel lblSkontro = new CalderexLabel();
  CalderexLabel lblCurrency = new CalderexLabel();
  CalderexLabel lblLastTerminal = new CalderexLabel();
  CalderexLabel lblOfflineInSum = new CalderexLabel();
  CalderexLabel lblOfflineOutSum = new CalderexLabel();
  CalderexLabelRequired lblInitialAmount = new CalderexLabelRequired();
  CalderexComboBox cmbSkontro = new CalderexComboBox();
  CalderexEditField txtCurrency = new CalderexEditField();
  CalderexEditField txtLastTerminal = new CalderexEditField();
  CalderexEditField txtOfflineInSum = new CalderexEditField();
  CalderexEditField txtOfflineOutSum = new CalderexEditField();
  CalderexEditField txtInitialAmount = new CalderexEditField();
  CalderexButton cmdOK = new CalderexButton();
  CalderexInfoPanel calderexInfoPanel1 = new CalderexInfoPanel();
  OpenCashDelegate delegate = new OpenCashDelegate();
  /**
   * Null until open() has run; the combo box listener checks it so that selection events before
   * then do nothing.
   */
  OpenCashData data;

  /**
   * Builds the components before init(); an exception from either is printed and the form is still
   * constructed.
   */
  public OpenCashForm()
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
   * The server data is loaded before any field is filled, because afterOpen() and every later
   * combo box event read it.
   */
  public void open() throws OpenException
  {
    try {
      data = delegate.getOpenCashData();
    }
    catch (TerminalNotConfiguredException ex) {
      throw new OpenException(res.getString("error.terminalNotConfigured"));
    }
  }

  public void afterOpen()
  {
    // Ids are added in the order the data lists them; getSelectedSkontro() later maps the selected
    // id back to its info object.
    OpenCashSkontroInfo[] skontros = data.getSkontros();
    for (int i = 0; i < skontros.length; i++) {
      cmbSkontro.addItem(skontros[i].getId());
    }
    // Without a default id, the combo box keeps whatever it selected while the ids were added.
    if (data.getDefaultSkontroId() != null) {
      cmbSkontro.setSelectedItem(data.getDefaultSkontroId());
    }
    // With single skontro selection configured, the combo box is disabled and the user stays with
    // the preselected till.
    cmbSkontro.setEnabled(!CashConfig.getInstance().isOpenCashSingleSkontroSelection());
    txtInitialAmount.setEnabled(CashConfig.getInstance().isOpenCashInitAmountEditable());
    fillValues();
    // Focus goes to the initial amount when it can be edited, otherwise straight to OK.
    if (txtInitialAmount.isEnabled()) {
      txtInitialAmount.requestFocus();
    }
    else {
      cmdOK.requestFocus();
    }
  }

  public boolean isOpenInEventDispatchThread()
  {
    return false;
  }

  /**
   * Linear search for the info whose id equals the selected combo item. Returns null when nothing
   * is selected or no id matches, and both callers treat null as no till chosen.
   */
  private OpenCashSkontroInfo getSelectedSkontro() {
    OpenCashSkontroInfo[] skontros = data.getSkontros();
    for (int i = 0; i < skontros.length; i++) {
      if (skontros[i].getId().equals(cmbSkontro.getSelectedItem())) {
        return skontros[i];
      }
    }
    return null;
  }

  /**
   * Refills the read-only fields and the proposed initial amount for the selected till; it returns
   * without touching any field when no till matches.
   */
  private void fillValues() {
    OpenCashSkontroInfo skontro = getSelectedSkontro();
    if (skontro == null) {
      return;
    }
    txtCurrency.setValue(skontro.getCurrency());
    txtLastTerminal.setValue(skontro.getTerminalName());
    // The two offline rows are shown when at least one sum exists. If only one exists, both rows
    // show and the other field gets null.
    boolean offlineSums = skontro.getOfflineInSum() != null || skontro.getOfflineOutSum() != null;
    lblOfflineInSum.setVisible(offlineSums);
    txtOfflineInSum.setVisible(offlineSums);
    lblOfflineOutSum.setVisible(offlineSums);
    txtOfflineOutSum.setVisible(offlineSums);
    txtOfflineInSum.setValue(skontro.getOfflineInSum());
    txtOfflineOutSum.setValue(skontro.getOfflineOutSum());
    // Proposed amount is the last amount plus offline in minus offline out: 5000.00 + 1200.00 -
    // 300.00 gives 5900.00. A null last amount stays null whatever the sums, which leaves the
    // field without a value, and OK then reports missing values.
    BigDecimal initialAmount = skontro.getInitialAmount();
    if (initialAmount != null && skontro.getOfflineInSum() != null) {
      initialAmount = initialAmount.add(skontro.getOfflineInSum());
    }
    if (initialAmount != null && skontro.getOfflineOutSum() != null) {
      initialAmount = initialAmount.subtract(skontro.getOfflineOutSum());
    }
    txtInitialAmount.setValue(initialAmount);
  }

  /**
   * Shared number format for the amount fields. It does not disable them; jbInit() disables the
   * two offline fields, and afterOpen() decides for the initial amount.
   */
  private void initAmountField(CalderexEditField field) {
    field.setGroupingUsed(Boolean.TRUE);
    field.setPrecision(18);
    field.setScale(2);
    field.setType(3);
    field.setColumns(13);
    field.setHorizontalAlignment(SwingConstants.RIGHT);
  }

  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout1);
    lblHeader.setMnemonicText(res.getString("OpenCashForm.lblHeader"));
    lblSkontro.setMnemonicText(res.getString("OpenCashForm.lblSkontro"));
    lblCurrency.setMnemonicText(res.getString("OpenCashForm.lblCurrency"));
    lblLastTerminal.setMnemonicText(res.getString("OpenCashForm.lblLastTerminal"));
    lblOfflineInSum.setMnemonicText(res.getString("OpenCashForm.lblOfflineInSum"));
    lblOfflineOutSum.setMnemonicText(res.getString("OpenCashForm.lblOfflineOutSum"));
    lblInitialAmount.setMnemonicText(res.getString("OpenCashForm.lblInitialAmount"));
    lblSkontro.setLabelFor(cmbSkontro);
    lblInitialAmount.setLabelFor(txtInitialAmount);
    // Every selection change recomputes currency, last terminal, offline sums and the proposed
    // initial amount, overwriting any amount the user typed.
    cmbSkontro.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (data != null) {
          fillValues();
        }
      }
    });
    txtCurrency.setColumns(13);
    txtCurrency.setEnabled(false);
    txtLastTerminal.setColumns(13);
    txtLastTerminal.setEnabled(false);
    initAmountField(txtOfflineInSum);
    txtOfflineInSum.setEnabled(false);
    initAmountField(txtOfflineOutSum);
    txtOfflineOutSum.setEnabled(false);
    initAmountField(txtInitialAmount);
    cmdOK.setMnemonicText(res.getString("OpenCashForm.cmdOK"));
    cmdOK.setMargin(new Insets(2, 32, 2, 32));
    cmdOK.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try {
          // The field value is cast to BigDecimal; a null value or no matching till reports
          // missing values, and no job is started.
          BigDecimal amount = (BigDecimal) txtInitialAmount.getValue();
          if (getSelectedSkontro() == null || amount == null) {
            calderexInfoPanel1.setError(res.getString("OpenCashForm.error.missingValues"));
            return;
          }
          // The job captures the till and amount as they are at the click, so later edits do not
          // change a running open.
          formContext.processJob(new OpenCashJob(getSelectedSkontro(), amount));
        }
        catch (Exception ex) {
          calderexInfoPanel1.setError(res.getString("OpenCashForm.error.openCash"));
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
    // Unlike the summary form, OK sits directly in the outer grid without a button panel.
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
    addRow(lblSkontro, cmbSkontro, 0, 5);
    addRow(lblCurrency, txtCurrency, 1, 5);
    addRow(lblLastTerminal, txtLastTerminal, 2, 5);
    addRow(lblOfflineInSum, txtOfflineInSum, 3, 5);
    addRow(lblOfflineOutSum, txtOfflineOutSum, 4, 5);
    // A larger bottom gap separates the initial amount row from the OK button.
    addRow(lblInitialAmount, txtInitialAmount, 5, 15);
  }

  private void addRow(Component label, Component field, int row, int bottom) {
    calderexPanel1.add(label,
        new GridBagConstraints(0, row, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, bottom, 5), 0, 0));
    calderexPanel1.add(field,
        new GridBagConstraints(1, row, 1, 1, 0.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, bottom, 0), 0, 0));
  }

  /**
   * Carries one open request. run() performs the server call and leaves its outcome in the three
   * message fields; processed() reads them afterwards. On each path run() sets at most one of
   * errorMessage and hostErrorMessage.
   */
  private class OpenCashJob extends Job {
    private OpenCashSkontroInfo skontro;
    private BigDecimal amount;
    private String hostMessage;
    private String hostErrorMessage;
    private String errorMessage;

    private OpenCashJob(OpenCashSkontroInfo skontro, BigDecimal amount) {
      this.skontro = skontro;
      this.amount = amount;
    }

    /**
     * Errors keep the form open so the user can retry. A local error goes to the info panel and a
     * host rejection to the host error display; only success closes the form, after showing any
     * host message.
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
     * hostMessage holds the delegate's answer on success and may be null. Each listed exception is
     * mapped to its localized message.
     */
    public void run() {
      try {
        hostMessage = delegate.openCash(skontro.getId(), skontro.getCurrency(), amount);
      }
      catch (TerminalNotConfiguredException ex) {
        errorMessage = res.getString("error.terminalNotConfigured");
      }
      catch (SkontroNotConfiguredException ex) {
        errorMessage = res.getString("OpenCashForm.error.skontroNotConfigured");
      }
      catch (SkontroAlreadyUsedException ex) {
        errorMessage = res.getString("OpenCashForm.error.skontroAlreadyUsed");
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
