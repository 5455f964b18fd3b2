/*
 * Lets the teller total a booking amount by keying amounts one at a time into a modal dialog. Each
 * Enter in the amount field fires add(), which lists the formatted amount, adds it to the running
 * total and shows the new total in a disabled field. The OK button only sets the ok flag and
 * closes the dialog. getResult then builds an AddingMachineResult from the total and a journal
 * text of the listed amounts. showDialog runs the whole sequence: construct, pack, place, block in
 * the modal show, then read the result.
 */
package com.calderex.rcms.cash.ui;

import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexDialog;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexList;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexScrollPane;
import com.calderex.util.FormatUtils;
import com.calderex.util.StringUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

/**
 * Adding machine of a booking: the teller keys amounts one after the other
 * (Enter adds the amount keyed, a negative amount is taken off); OK takes the
 * total as the amount of the booking, with the list of amounts for the journal.
 */
public class AddingMachineDialog extends CalderexDialog
{
  /** The total of the amounts added and their journal text. */
  public static class AddingMachineResult
  {
    private BigDecimal totalAmount;
    private String journalText;

    /**
     * Package-private, so only code in this package, such as getResult, builds a result; both
     * values are stored as given.
     */
    AddingMachineResult(BigDecimal totalAmount, String journalText)
    {
      this.totalAmount = totalAmount;
      this.journalText = journalText;
    }

    public BigDecimal getTotalAmount()
    {
      return totalAmount;
    }

    public String getJournalText()
    {
      return journalText;
    }
  }

  /**
   * Supplies the title, labels and button texts; getResult also reuses the title and total label
   * keys as lines of the journal text.
   */
  private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.ui.Res");
  CalderexLabel amountLabel = new CalderexLabel();
  CalderexEditField amountEditField = new CalderexEditField();
  /**
   * Holds each added amount as its formatted string, in keying order; getResult reads these
   * strings back unchanged, so the journal shows amounts exactly as listed.
   */
  DefaultListModel amounts = new DefaultListModel();
  CalderexList amountList = new CalderexList();
  CalderexScrollPane amountScrollPane = new CalderexScrollPane();
  CalderexLabel totalLabel = new CalderexLabel();
  CalderexEditField totalEditField = new CalderexEditField();
  CalderexPanel buttonPanel = new CalderexPanel();
  CalderexButton okButton = new CalderexButton();
  CalderexButton cancelButton = new CalderexButton();
  /**
   * Running sum starting at 0.00; BigDecimal.add keeps the larger scale of its operands, so 0.00
   * plus 12.5 gives 12.50.
   */
  private BigDecimal total = new BigDecimal("0.00");
  /**
   * Set only by the OK button; cancel or closing the window leaves it false, which makes getResult
   * return null.
   */
  private boolean ok;

  public AddingMachineDialog(Frame owner)
  {
    super(owner);
    setModal(true);
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
    // Shows the starting 0.00 once jbInit has set up the field.
    totalEditField.setValue(total);
  }

  private void jbInit() throws Exception
  {
    setTitle(res.getString("AddingMachineDialog.title"));
    getContentPane().setLayout(new GridBagLayout());
    amountLabel.setText(res.getString("AddingMachineDialog.amountLabel"));
    totalLabel.setText(res.getString("AddingMachineDialog.totalLabel"));
    amountEditField.setType(3);
    amountEditField.setPrecision(18);
    amountEditField.setScale(2);
    amountEditField.setColumns(10);
    amountEditField.setNavigateOnEnter(false);
    amountEditField.setHorizontalAlignment(SwingConstants.RIGHT);
    // Enter in the amount field fires this action, which is this class's only call of add().
    amountEditField.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        add();
      }
    });
    totalEditField.setType(3);
    totalEditField.setPrecision(18);
    totalEditField.setScale(2);
    totalEditField.setColumns(10);
    // Display only: within this class the total changes only through add(), which writes it after
    // each sum.
    totalEditField.setEnabled(false);
    totalEditField.setHorizontalAlignment(SwingConstants.RIGHT);
    amountList.setModel(amounts);
    amountScrollPane.getViewport().add(amountList, null);
    amountScrollPane.setPreferredSize(new Dimension(160, 160));
    okButton.setMnemonicText(res.getString("AddingMachineDialog.okButton"));
    okButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ok = true;
        dispose();
      }
    });
    cancelButton.setMnemonicText(res.getString("AddingMachineDialog.cancelButton"));
    cancelButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });
    buttonPanel.setLayout(new GridBagLayout());
    buttonPanel.add(okButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    buttonPanel.add(cancelButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    getContentPane().add(amountLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
    getContentPane().add(amountEditField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
    getContentPane().add(amountScrollPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
    getContentPane().add(totalLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
    getContentPane().add(totalEditField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    getContentPane().add(buttonPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
  }

  /** adds the amount keyed to the total */
  void add()
  {
    // When getValidValue returns null, nothing is listed or summed and the field is not cleared.
    // Example: keying 12.50 and then -2.00 lists both lines and leaves the total at 10.50.
    BigDecimal amount = (BigDecimal) amountEditField.getValidValue();
    if (amount != null)
    {
      amounts.addElement(FormatUtils.formatAmount(amount));
      total = total.add(amount);
      totalEditField.setValue(total);
      // Clears the field for the next amount; scrolling to the last index keeps the newest entry
      // visible once the list outgrows the scroll pane.
      amountEditField.setValue(null);
      amountList.ensureIndexIsVisible(amounts.size() - 1);
    }
  }

  /** the total and the journal text, or null if the dialog was cancelled or nothing was added */
  public AddingMachineResult getResult()
  {
    // An OK with an empty list also gives null, so a caller never gets a result with total 0.00
    // and no amount lines.
    if (!ok || amounts.isEmpty())
    {
      return null;
    }
    // Each journal line is built by StringUtils.concat with this width of 40. The text is the
    // title, then one line per amount, then the total label with the formatted total, all joined
    // by newlines.
    final int column = 40;
    StringBuffer text = new StringBuffer(res.getString("AddingMachineDialog.title"));
    for (int i = 0; i < amounts.size(); i++)
    {
      text.append('\n').append(StringUtils.concat("", (String) amounts.get(i), column));
    }
    text.append('\n').append(StringUtils.concat(res.getString("AddingMachineDialog.totalLabel"), FormatUtils.formatAmount(total), column));
    return new AddingMachineResult(total, text.toString());
  }

  public static AddingMachineResult showDialog(Component owner)
  {
    // The dialog is modal, so show() blocks until OK or cancel disposes it; getResult is then read
    // from the closed dialog.
    AddingMachineDialog dialog = new AddingMachineDialog(JOptionPane.getFrameForComponent(owner));
    dialog.pack();
    dialog.setLocationRelativeTo(owner);
    dialog.show();
    return dialog.getResult();
  }
}
