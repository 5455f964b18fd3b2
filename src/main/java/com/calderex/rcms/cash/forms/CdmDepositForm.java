/*
 * Shows a deposit screen as one grid bag column holding a title, a center area and an info panel.
 * When the form is opened, open() reads the deposit amount and the dispenser job data from the
 * form parameters. It builds a CashTransactionDepositPanel for that amount and passes it the
 * dispenser settings, the info panel and the form context through afterOpen(). Finally it places
 * that panel in the center area.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;

public class CdmDepositForm extends CashForm {

  GridBagLayout gridBagLayout1 = new GridBagLayout();
  CalderexHeaderLabel titleLabel = new CalderexHeaderLabel();
  CalderexPanel centerPanel = new CalderexPanel();
  CalderexInfoPanel infoPanel = new CalderexInfoPanel();
  BorderLayout borderLayout1 = new BorderLayout();

  /**
   * Keys under which open() looks up its two inputs in the form parameters; whoever opens this
   * form must supply both.
   */
  static final String
    PARAM_AMOUNT = "amount",
    PARAM_CDM_INFO = "cdmInfo";



  /**
   * An exception while building the layout or running init() is only printed, so the form is still
   * created but may be incomplete.
   */
  public CdmDepositForm() {
    try {
      jbInit();
      init();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    titleLabel.setMnemonicText("AKT Einzahlung");

    setLayout(gridBagLayout1);
    centerPanel.setLayout(borderLayout1);
    // Title, center panel and info panel fill rows 1 to 3; only the center panel has weighty 1.0,
    // so it takes all extra height.
    add(
      titleLabel,
      new GridBagConstraints(
        0, //gridx
        1, //gridy
        1, //gridwidth
        1, //gridheight
        1.0, //weightx
        0.0, //weighty
        GridBagConstraints.NORTHWEST, //anchor
        GridBagConstraints.HORIZONTAL, //fill
        new Insets(0, 0, 8, 0), //insets
        0, //ipadx
        0)
    );
    add(
      centerPanel,
      new GridBagConstraints(
        0, //gridx
        2, //gridy
        1, //gridwidth
        1, //gridheight
        1, //weightx
        1.0, //weighty
        GridBagConstraints.CENTER, //anchor
        GridBagConstraints.BOTH, //fill
        new Insets(0, 0, 8, 0), //insets
        0, //ipadx
        0)
    );
    add(
      infoPanel,
      new GridBagConstraints(
        0, //gridx
        3, //gridy
        1, //gridwidth
        1, //gridheight
        1.0, //weightx
        0.0, //weighty
        GridBagConstraints.CENTER, //anchor
        GridBagConstraints.HORIZONTAL, //fill
        new Insets(0, 0, 0, 0), //insets
        0, //ipadx
        0)
    );
  }

  public void open() {
    // Both values are cast unchecked: a wrong type throws ClassCastException, and a missing
    // cdmInfo fails with a NullPointerException at the afterOpen call.
    BigDecimal amount = (BigDecimal) parameters.getValue(PARAM_AMOUNT);
    TransactionForm.CdmInfoJob cdmInfo = (TransactionForm.CdmInfoJob) parameters.getValue(PARAM_CDM_INFO);


    MoneyExchangePanel moneyExchangePanel = new CashTransactionDepositPanel(amount);

    moneyExchangePanel.afterOpen(
                cdmInfo.cdmDelegate,
                cdmInfo.minNoteValue,
                cdmInfo.lowThresholds,
                cdmInfo.moduleMapping,
                cdmInfo.stock,
                cdmInfo.cdmName,
                cdmInfo.denominationFactory,
                cdmInfo.maxBillsPerDispense,
                cdmInfo.recycler,
                infoPanel,
                formContext);

    centerPanel.add(moneyExchangePanel, BorderLayout.CENTER);
  }

}
