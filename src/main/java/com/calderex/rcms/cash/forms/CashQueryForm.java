/*
 * Shows the cash position of a till in two read-only columns of count and sum fields and prints
 * it. The constructor builds the layout through jbInit, and addRows there creates one field per
 * row of CASH_ROWS and INFO_ROWS. open then loads a CashQueryData from the delegate into the
 * shared data field, afterOpen copies its values into the fields by row index, and print sends the
 * same data to a printer. open must therefore succeed before afterOpen or print run, and the
 * indices used in afterOpen must stay aligned with the positions in the two row arrays.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.delegate.CashQueryDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.CashQueryData;
import com.calderex.rcms.cash.print.CashPrint;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintQueryCashCommand;
import com.calderex.rcms.cash.ui.PrintSystemChooser;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.SwingConstants;

/**
 * The cash position: the totals of the open till as the
 * {@link CashQueryDelegate} gets them from the server, in the order of the
 * cash query printout: the initial amount and all that came in (interim sum 1),
 * all that went out (interim sum 2), the cash dispensers of other tills
 * (total); then the cash dispensers of this till and the cashless bookings,
 * and the exchange totals. Print (F9) prints it.
 */
public class CashQueryForm extends CashForm
{
  /**
   * The labels use keys built as "CashQueryForm." plus a row name, so each entry of CASH_ROWS and
   * INFO_ROWS needs a matching key. ResourceBundle.getString throws MissingResourceException for
   * an absent key.
   */
  ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

  /** the rows of the left and of the right panel; a row without count shows a sum only, a row "-" is a caption */
  private static final String[] CASH_ROWS = {
    "initialAmount", "onlineIn", "offlineIn", "fee", "auxiliaryRegisterIn", "exchangeIn", "interimSum1",
    "onlineOut", "offlineOut", "auxiliaryRegisterOut", "exchangeOut", "interimSum2",
    "cdmOutOtherSkontro", "cdmInOtherSkontro", "totalSum"};
  /**
   * Indices 0 and 5 are captions, so no fields are created for them and afterOpen never writes to
   * them.
   */
  private static final String[] INFO_ROWS = {
    "-additionalInfo", "cdmOutCashSkontro", "cdmInCashSkontro", "onlineCashless", "offlineCashless",
    "-exchangeTotals", "currencyBuying", "currencySelling", "bullionBuying", "bullionSelling",
    "travelerChequeBuying", "travelerChequeSelling", "exchangeFee", "inputVat", "vat"};

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
  CalderexPanel headPanel = new CalderexPanel();
  CalderexPanel cashPanel = new CalderexPanel();
  CalderexPanel infoPanel = new CalderexPanel();
  CalderexLabel lblSkontro = new CalderexLabel();
  CalderexLabel lblCurrency = new CalderexLabel();
  CalderexLabel lblTerminal = new CalderexLabel();
  CalderexEditField txtSkontro = new CalderexEditField();
  CalderexEditField txtCurrency = new CalderexEditField();
  CalderexEditField txtTerminal = new CalderexEditField();
  /**
   * The four arrays have one slot per row name. Caption slots stay null in both arrays, and
   * sum-only rows leave their count slot null.
   */
  CalderexEditField[] cashCounts = new CalderexEditField[CASH_ROWS.length];
  CalderexEditField[] cashSums = new CalderexEditField[CASH_ROWS.length];
  CalderexEditField[] infoCounts = new CalderexEditField[INFO_ROWS.length];
  CalderexEditField[] infoSums = new CalderexEditField[INFO_ROWS.length];
  CashQueryDelegate delegate = new CashQueryDelegate();
  /**
   * It stays null until open succeeds; afterOpen and print both read it.
   */
  CashQueryData data;

  public CashQueryForm()
  {
    try {
      // jbInit runs first so that the fields exist before the inherited init runs.
      jbInit();
      init();
    }
    catch(Exception e) {
      // A failure here is only printed, so the form may be left partly built.
      e.printStackTrace();
    }
  }

  protected void init()
  {
    super.init();
  }

  public void open() throws OpenException
  {
    try {
      data = delegate.getCashQueryData();
    }
    catch (ServerFailureException ex) {
      // The server failure is not chained; only the localized message reaches the caller.
      throw new OpenException(res.getString("error.serverConnectException"));
    }
  }

  public boolean isOpenInEventDispatchThread()
  {
    return false;
  }

  public void afterOpen()
  {
    // This assumes open has filled data; if open failed, data is null and the first getter call
    // throws NullPointerException.
    txtSkontro.setValue(data.getSkontroId());
    txtCurrency.setValue(data.getCurrency());
    // The terminal name comes from the inherited cashCentral, not from the server data.
    txtTerminal.setValue(cashCentral.getTerminalName());
    // The row numbers are positions in CASH_ROWS. For example, 6 is "interimSum1" and 14 is
    // "totalSum". Exactly those sum-only rows (0, 6, 11 and 14) pass -1, because addRows created
    // no count field for them.
    setRow(cashCounts, cashSums, 0, -1, data.getInitialAmount());
    setRow(cashCounts, cashSums, 1, data.getOnlineInCount(), data.getOnlineInSum());
    setRow(cashCounts, cashSums, 2, data.getOfflineInCount(), data.getOfflineInSum());
    setRow(cashCounts, cashSums, 3, data.getFeeCount(), data.getFeeSum());
    setRow(cashCounts, cashSums, 4, data.getAuxiliaryRegisterInCount(), data.getAuxiliaryRegisterInSum());
    setRow(cashCounts, cashSums, 5, data.getExchangeInCount(), data.getExchangeInSum());
    setRow(cashCounts, cashSums, 6, -1, data.getInterimSum1());
    setRow(cashCounts, cashSums, 7, data.getOnlineOutCount(), data.getOnlineOutSum());
    setRow(cashCounts, cashSums, 8, data.getOfflineOutCount(), data.getOfflineOutSum());
    setRow(cashCounts, cashSums, 9, data.getAuxiliaryRegisterOutCount(), data.getAuxiliaryRegisterOutSum());
    setRow(cashCounts, cashSums, 10, data.getExchangeOutCount(), data.getExchangeOutSum());
    setRow(cashCounts, cashSums, 11, -1, data.getInterimSum2());
    setRow(cashCounts, cashSums, 12, data.getCdmOutCountOtherSkontro(), data.getCdmOutSumOtherSkontro());
    setRow(cashCounts, cashSums, 13, data.getCdmInCountOtherSkontro(), data.getCdmInSumOtherSkontro());
    setRow(cashCounts, cashSums, 14, -1, data.getTotalSum());
    // Info rows start at 1 and skip 5 because INFO_ROWS[0] and INFO_ROWS[5] are captions. Their
    // sum slots are null, so writing to them would throw NullPointerException.
    setRow(infoCounts, infoSums, 1, data.getCdmOutCountCashSkontro(), data.getCdmOutSumCashSkontro());
    setRow(infoCounts, infoSums, 2, data.getCdmInCountCashSkontro(), data.getCdmInSumCashSkontro());
    setRow(infoCounts, infoSums, 3, data.getOnlineCountCashless(), data.getOnlineSumCashless());
    setRow(infoCounts, infoSums, 4, data.getOfflineCountCashless(), data.getOfflineSumCashless());
    setRow(infoCounts, infoSums, 6, data.getCurrencyBuyingCount(), data.getCurrencyBuyingSum());
    setRow(infoCounts, infoSums, 7, data.getCurrencySellingCount(), data.getCurrencySellingSum());
    setRow(infoCounts, infoSums, 8, data.getBullionBuyingCount(), data.getBullionBuyingSum());
    setRow(infoCounts, infoSums, 9, data.getBullionSellingCount(), data.getBullionSellingSum());
    setRow(infoCounts, infoSums, 10, data.getTravelerChequeBuyingCount(), data.getTravelerChequeBuyingSum());
    setRow(infoCounts, infoSums, 11, data.getTravelerChequeSellingCount(), data.getTravelerChequeSellingSum());
    setRow(infoCounts, infoSums, 12, data.getExchangeFeeCount(), data.getExchangeFeeSum());
    setRow(infoCounts, infoSums, 13, data.getInputVatCount(), data.getInputVatSum());
    setRow(infoCounts, infoSums, 14, data.getVatCount(), data.getVatSum());
  }

  /** prints the cash position as the journal does: on the laser printer, or on the print system the user chooses */
  protected void print()
  {
    CashPrint cashPrint = null;
    String printMode = System.getProperty("print.mode");
    // An unset print.mode, or the value "laserPrint", uses the factory's printer. Any other value
    // lets the user pick a print system.
    if (printMode == null || printMode.equals("laserPrint")) {
      cashPrint = CashPrintFactory.createCashPrintFactory().getCashPrintImpl();
    } else {
      PrintSystemChooser chooser = new PrintSystemChooser(this);
      chooser.show();
      cashPrint = chooser.getResult();
    }
    // A null result from the chooser skips printing.
    if (cashPrint != null) {
      // The command carries the data loaded in open.
      cashPrint.print(new PrintQueryCashCommand(data), this);
    }
  }

  /** shows the count (none for -1) and the sum of a row */
  private void setRow(CalderexEditField[] counts, CalderexEditField[] sums, int row, int count, BigDecimal sum) {
    // -1 marks a row without a count field. A real count of 0 still fills the field, so only the
    // -1 sentinel leaves it blank.
    if (count != -1) {
      counts[row].setValue(new Integer(count));
    }
    sums[row].setValue(sum);
  }

  private void jbInit() throws Exception
  {
    setLayout(gridBagLayout1);
    lblHeader.setMnemonicText(res.getString("CashQueryForm.lblHeader"));
    lblSkontro.setMnemonicText(res.getString("CashQueryForm.lblSkontro"));
    lblCurrency.setMnemonicText(res.getString("CashQueryForm.lblCurrency"));
    lblTerminal.setMnemonicText(res.getString("CashQueryForm.lblTerminal"));
    // The skontro id is shown without grouping separators.
    txtSkontro.setGroupingUsed(Boolean.FALSE);
    txtSkontro.setType(2);
    txtSkontro.setColumns(10);
    // Every value field on the form is disabled, so it is display-only.
    txtSkontro.setEnabled(false);
    txtCurrency.setColumns(3);
    txtCurrency.setEnabled(false);
    txtTerminal.setColumns(13);
    txtTerminal.setEnabled(false);
    headPanel.setLayout(new GridBagLayout());
    cashPanel.setLayout(new GridBagLayout());
    infoPanel.setLayout(new GridBagLayout());
    headPanel.add(lblSkontro, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    headPanel.add(txtSkontro, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 15), 0, 0));
    headPanel.add(lblCurrency, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    headPanel.add(txtCurrency, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 15), 0, 0));
    headPanel.add(lblTerminal, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
    // Only this last column has weightx 1.0, so it takes the spare width and keeps the header
    // fields packed to the left.
    headPanel.add(txtTerminal, new GridBagConstraints(5, 0, 1, 1, 1.0, 0.0
        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    // The row fields are created here, in the constructor, so they exist before afterOpen writes
    // to them.
    addRows(cashPanel, CASH_ROWS, cashCounts, cashSums);
    addRows(infoPanel, INFO_ROWS, infoCounts, infoSums);
    add(lblHeader,
        new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                               ,GridBagConstraints.NORTHWEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 5, 5), 0, 0));
    add(headPanel,
        new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
                               ,GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 10, 0), 0, 0));
    // The cash panel sits in the left column and the info panel in the right column of grid row 3.
    // Each has weightx 0.5, so extra width is split evenly between them.
    add(cashPanel,
        new GridBagConstraints(0, 3, 1, 1, 0.5, 1.0
                               ,GridBagConstraints.NORTHWEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 20), 0, 0));
    add(infoPanel,
        new GridBagConstraints(1, 3, 1, 1, 0.5, 1.0
                               ,GridBagConstraints.NORTHWEST,
                               GridBagConstraints.NONE,
                               new Insets(0, 0, 0, 0), 0, 0));
  }

  /** a column caption, then per row its label, the count and the sum; captions and sum rows are set off */
  private void addRows(CalderexPanel panel, String[] rows, CalderexEditField[] counts, CalderexEditField[] sums) {
    CalderexLabel lblCount = new CalderexLabel();
    CalderexLabel lblSum = new CalderexLabel();
    lblCount.setMnemonicText(res.getString("CashQueryForm.lblCount"));
    lblSum.setMnemonicText(res.getString("CashQueryForm.lblSum"));
    // The column captions take grid row 0, which moves array row i to grid row i + 1.
    panel.add(lblCount, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 3, 5), 0, 0));
    panel.add(lblSum, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
    for (int i = 0; i < rows.length; i++) {
      // A leading "-" marks a caption and is stripped for the resource key. For example,
      // "-exchangeTotals" looks up "CashQueryForm.exchangeTotals".
      boolean caption = rows[i].startsWith("-");
      // In CASH_ROWS this matches indices 0, 6, 11 and 14, the rows afterOpen fills with count -1.
      // INFO_ROWS has no sum-only rows.
      boolean sumOnly = rows[i].equals("initialAmount") || rows[i].startsWith("interimSum") || rows[i].equals("totalSum");
      CalderexLabel label = new CalderexLabel();
      label.setMnemonicText(res.getString("CashQueryForm." + (caption ? rows[i].substring(1) : rows[i])));
      // A caption gets 10 pixels of space above it unless it is the first row. In INFO_ROWS, index
      // 0 gets 0 and index 5 gets 10.
      int top = caption && i > 0 ? 10 : 0;
      panel.add(label, new GridBagConstraints(0, i + 1, 1, 1, 0.0, 0.0
          ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(top, 0, 3, 10), 0, 0));
      if (caption) {
        // A caption gets only its label; its count and sum slots stay null.
        continue;
      }
      if (!sumOnly) {
        counts[i] = new CalderexEditField();
        counts[i].setGroupingUsed(Boolean.FALSE);
        counts[i].setType(1);
        counts[i].setColumns(3);
        counts[i].setHorizontalAlignment(SwingConstants.RIGHT);
        counts[i].setEnabled(false);
        panel.add(counts[i], new GridBagConstraints(1, i + 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 3, 5), 0, 0));
      }
      sums[i] = new CalderexEditField();
      sums[i].setGroupingUsed(Boolean.TRUE);
      sums[i].setPrecision(18);
      // Sums show two decimal places, grouped, within a precision of 18 digits.
      sums[i].setScale(2);
      sums[i].setType(3);
      sums[i].setColumns(9);
      sums[i].setHorizontalAlignment(SwingConstants.RIGHT);
      sums[i].setEnabled(false);
      panel.add(sums[i], new GridBagConstraints(2, i + 1, 1, 1, 0.0, 0.0
          ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
    }
  }
}
