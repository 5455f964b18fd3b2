/*
 * Shows a SpecialDenominationPanel between a title and an info panel. The constructor only lays
 * out the components. open() must run after parameters holds an amount and a
 * TransactionForm.CdmInfoJob, because it reads both. It passes the job's device data, this form's
 * info panel and formContext to the new panel's afterOpen, then adds the panel to the centre.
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
import java.util.ResourceBundle;

public class SpecialDenominationForm extends CashForm {
   private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

   /**
    * These are the keys that open() reads from parameters, and the bracket gives the value type it
    * casts to.
    */
   static final String PARAM_CDM_INFO = "cdmInfo"; // [CdmInfoJob]
   static final String PARAM_AMOUNT = "amount"; // [BigDecimal]

   GridBagLayout gridBagLayout1 = new GridBagLayout();
   CalderexHeaderLabel titleLabel = new CalderexHeaderLabel();
   CalderexPanel centerPanel = new CalderexPanel();
   CalderexInfoPanel infoPanel = new CalderexInfoPanel();
   BorderLayout borderLayout1 = new BorderLayout();

   /**
    * Default constructor
    */
   public SpecialDenominationForm() {
      try {
         jbInit();
         init();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Component initialization
    * 
    * @throws Exception
    */
   private void jbInit() throws Exception {
      titleLabel.setMnemonicText(res.getString("SpecialDenominationForm.titleLabel")); //NON-NLS
      this.setLayout(gridBagLayout1);
      centerPanel.setLayout(borderLayout1);
      // Title, centre and info panel fill rows 1 to 3, and only the centre row has vertical
      // weight, so it takes all extra height.
      this.add(titleLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.HORIZONTAL, new Insets(0, 0, 8, 0), 0, 0));
      this.add(centerPanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
         GridBagConstraints.BOTH, new Insets(0, 0, 8, 0), 0, 0));
      this.add(infoPanel, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
         GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
   }

   public void open() {
      BigDecimal amount = (BigDecimal) parameters.getValue(PARAM_AMOUNT);
      TransactionForm.CdmInfoJob cdmInfo = (TransactionForm.CdmInfoJob) parameters.getValue(PARAM_CDM_INFO);

      MoneyExchangePanel panel = new SpecialDenominationPanel(amount);
      // The panel reports messages to the same info panel that is shown at the bottom of this
      // form.
      panel.afterOpen(cdmInfo.cdmDelegate, cdmInfo.minNoteValue, cdmInfo.lowThresholds, cdmInfo.moduleMapping,
            cdmInfo.stock, cdmInfo.cdmName, cdmInfo.denominationFactory, cdmInfo.maxBillsPerDispense,
            cdmInfo.recycler, infoPanel, formContext);
      centerPanel.add(panel, BorderLayout.CENTER);
   }
}
