/*
 * Modal dialog that takes a cash transaction amount and a debit flag, lets the user enter either
 * the customer amount or the dispense amount, and derives the other from it. The transaction
 * amount is shown read-only. Value listeners on the two editable fields call dispenseAmountChanged
 * or customerAmountChanged, which recompute the opposite field and then call validateFields to
 * enable or disable OK. Two boolean flags stop each recalculation from setting off the other.
 * showDialog builds the dialog, blocks while it is shown, and then reads getResult after OK has
 * disposed it.
 */
package com.calderex.rcms.cash.ui;

import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexDialog;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

public class CalculatorDialog extends CalderexDialog
{
  /**
   * Amounts read back from the two editable fields when the dialog closes; an empty field is
   * reported as zero.
   */
  public static class Result
  {
    public BigDecimal customerAmount;
    public BigDecimal dispenseAmount;
  }

  private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.ui.Res");
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexPanel buttonPanel = new CalderexPanel();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  CalderexButton okButton = new CalderexButton();
  CalderexPanel mainPanel = new CalderexPanel();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  CalderexLabel cashTransactionAmountLabel = new CalderexLabel();
  CalderexLabel customerAmountLabel = new CalderexLabel();
  CalderexLabel dispenseAmountLabel = new CalderexLabel();
  CalderexEditField cashTransactionAmountEditField = new CalderexEditField();
  CalderexEditField customerAmountEditField = new CalderexEditField();
  CalderexEditField dispenseAmountEditField = new CalderexEditField();
  /**
   * Fixed amount that the other two fields are computed against; it is assigned only in the
   * constructor.
   */
  private BigDecimal cashTransactionAmount;
  /**
   * Chooses the formulas. For debit, the dispense amount is the transaction plus the customer
   * amount. Otherwise, the customer amount is the dispense amount plus the transaction.
   */
  private boolean debit;
  /**
   * Set while dispenseAmountChanged rewrites the customer field, so the value event that this
   * causes is ignored.
   */
  private boolean changingDispenseAmount;
  /**
   * Set while customerAmountChanged rewrites the dispense field, so dispenseAmountChanged ignores
   * the resulting event.
   */
  private boolean changingCashTransactionAmount;

  public CalculatorDialog(Frame owner, BigDecimal initialTransactionAmount, boolean debit)
  {
    super(owner);

    setModal(true);

    this.cashTransactionAmount = initialTransactionAmount;
    this.debit = debit;

    // A failure while building the components is only printed, and construction carries on with
    // whatever was already set up.
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }

    // Seeds the fields before the listeners are attached, so these first values trigger no
    // recalculation. On the debit side the dispense amount starts equal to the transaction;
    // otherwise the customer amount does.
    cashTransactionAmountEditField.setValue(initialTransactionAmount);
    if (debit)
      dispenseAmountEditField.setValue(initialTransactionAmount);
    else
      customerAmountEditField.setValue(initialTransactionAmount);

    dispenseAmountEditField.addPropertyChangeListener("value", new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt) { dispenseAmountChanged(); }
    });
    customerAmountEditField.addPropertyChangeListener("value", new PropertyChangeListener()
    {
      public void propertyChange(PropertyChangeEvent evt) { customerAmountChanged(); }
    });

    // Closing through the window frame does nothing, so the OK button's dispose is the only way to
    // end the modal wait.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    getRootPane().setDefaultButton(okButton);
  }

  /**
   * Example with a transaction of 50: for debit, dispensing 70 makes the customer amount 20;
   * otherwise, dispensing 30 makes it 80.
   */
  private void dispenseAmountChanged()
  {
    if (changingCashTransactionAmount)
      return;

    changingDispenseAmount = true;

    BigDecimal dispenseAmount = getFieldValue(dispenseAmountEditField);
    if (debit)
      setFieldValue(customerAmountEditField, dispenseAmount.subtract(cashTransactionAmount));
    else
      setFieldValue(customerAmountEditField, dispenseAmount.add(cashTransactionAmount));
    validateFields();

    changingDispenseAmount = false;
  }

  /**
   * Example with a transaction of 50, not debit: a customer amount of 80 gives a dispense of 30,
   * and 40 gives minus 10, which leaves OK disabled. For debit, 20 gives a dispense of 70.
   */
  private void customerAmountChanged()
  {
    if (changingDispenseAmount)
      return;

    changingCashTransactionAmount = true;

    BigDecimal customerAmount = getFieldValue(customerAmountEditField);
    if (debit)
      setFieldValue(dispenseAmountEditField, cashTransactionAmount.add(customerAmount));
    else
      setFieldValue(dispenseAmountEditField, customerAmount.subtract(cashTransactionAmount));
    validateFields();

    changingCashTransactionAmount = false;
  }

  /**
   * OK is enabled only when the amount on this side covers the transaction: the dispense amount
   * for debit, the customer amount otherwise. Equal amounts count as covering it.
   */
  private void validateFields()
  {
    BigDecimal dispenseAmount = getFieldValue(dispenseAmountEditField);
    BigDecimal customerAmount = getFieldValue(customerAmountEditField);

    boolean enable = false;
    if (debit)
      enable = dispenseAmount.compareTo(cashTransactionAmount) >= 0;
    else
      enable = customerAmount.compareTo(cashTransactionAmount) >= 0;

    okButton.setEnabled(enable);
  }

  // Returns zero if the field doesn't have a value.
  private BigDecimal getFieldValue(CalderexEditField field)
  {
    try
    {
      BigDecimal value = (BigDecimal)field.getValue();
      return (value != null ? value : new BigDecimal(0.0));
    }
    catch (Exception ex)
    {
      return new BigDecimal(0.0);
    }
  }

  /**
   * Zero is written as null so the field shows blank, and getFieldValue turns that blank back into
   * zero, so calculations still see the same number.
   */
  private void setFieldValue(CalderexEditField field, BigDecimal value)
  {
    if (value != null && value.signum() == 0)
      value = null; // set to always display zero as empty
    field.setValue(value);
  }

  /**
   * Returns null when this side's amount still equals the transaction (dispense for debit,
   * customer otherwise). Because compareTo ignores scale, 50 and 50.00 match. In every other case
   * both field values are returned.
   */
  public Result getResult()
  {
    BigDecimal customerAmount = getFieldValue(customerAmountEditField);
    BigDecimal dispenseAmount = getFieldValue(dispenseAmountEditField);
    if ((debit && cashTransactionAmount.compareTo(dispenseAmount) == 0) ||
        (!debit && cashTransactionAmount.compareTo(customerAmount) == 0))
    {
      return null;
    }

    Result result = new Result();
    result.dispenseAmount = dispenseAmount;
    result.customerAmount = customerAmount;

    return result;
  }

  /**
   * Builds a main panel with labels in column 0 and amount fields in column 1, in rows for the
   * transaction, customer and dispense amounts, placed above a panel holding OK.
   */
  private void jbInit() throws Exception
  {
    this.setTitle(res.getString("CalculatorDialog.title"));
    this.addComponentListener(new CalculatorDialogShownListener(this));
    this.getContentPane().setLayout(gridBagLayout1);
    buttonPanel.setLayout(gridBagLayout2);
    okButton.setText(res.getString("CalculatorDialog.okButton"));
    okButton.addActionListener(new java.awt.event.ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        okButton_actionPerformed(e);
      }
    });
    mainPanel.setLayout(gridBagLayout3);
    cashTransactionAmountLabel.setText(res.getString("CalculatorDialog.cashTransactionAmountLabel"));
    customerAmountLabel.setText(res.getString("CalculatorDialog.customerAmountLabel"));
    dispenseAmountLabel.setText(res.getString("CalculatorDialog.dispenseAmountLabel"));
    dispenseAmountEditField.setNavigateOnEnter(false);
    dispenseAmountEditField.setPrecision(18);
    dispenseAmountEditField.setScale(2);
    dispenseAmountEditField.setColumns(8);
    dispenseAmountEditField.setHorizontalAlignment(SwingConstants.RIGHT);
    dispenseAmountEditField.setType(3);
    customerAmountEditField.setNavigateOnEnter(false);
    customerAmountEditField.setPrecision(18);
    customerAmountEditField.setScale(2);
    customerAmountEditField.setColumns(8);
    customerAmountEditField.setHorizontalAlignment(SwingConstants.RIGHT);
    customerAmountEditField.setType(3);
    // Uses the same two-decimal format as the editable fields, but is disabled so the transaction
    // amount cannot be edited.
    cashTransactionAmountEditField.setPrecision(18);
    cashTransactionAmountEditField.setScale(2);
    cashTransactionAmountEditField.setEnabled(false);
    cashTransactionAmountEditField.setColumns(8);
    cashTransactionAmountEditField.setHorizontalAlignment(SwingConstants.RIGHT);
    cashTransactionAmountEditField.setType(3);
    this.getContentPane().add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
    this.getContentPane().add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
    mainPanel.add(cashTransactionAmountLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    mainPanel.add(customerAmountLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    mainPanel.add(dispenseAmountLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    mainPanel.add(cashTransactionAmountEditField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    mainPanel.add(customerAmountEditField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    mainPanel.add(dispenseAmountEditField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
  }

  public static Result showDialog(Component owner, BigDecimal initialAmount, boolean debit)
  {
    CalculatorDialog dialog = new CalculatorDialog(JOptionPane.getFrameForComponent(owner), initialAmount, debit);
    dialog.pack();
    dialog.setLocationRelativeTo(owner);
    dialog.getRootPane().setDefaultButton(dialog.okButton);
    // show blocks here because the dialog is modal, so getResult runs only after OK has disposed
    // it.
    dialog.show();
    return dialog.getResult();
  }

  void okButton_actionPerformed(ActionEvent e)
  {
    dispose();
  }

  /**
   * Called through CalculatorDialogShownListener, so typing starts in the customer amount field
   * each time the dialog appears.
   */
  void this_componentShown(ComponentEvent e)
  {
    customerAmountEditField.requestFocus();
  }
}
