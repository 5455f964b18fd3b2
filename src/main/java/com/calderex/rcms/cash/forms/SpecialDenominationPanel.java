/*
 * Exchange panel where a fixed amount is paid out partly by the machine and partly by hand. The
 * sum owed is the amount plus the hand and machine deposits. Changes to either deposit field, to
 * the mix panel, or a finished deposit recompute the hand dispense as that sum minus the machine
 * dispense. Notes are re-mixed only when the CDM's offline parameters enable special denomination
 * calculation. Dispensing checks that the two dispenses don't exceed the sum, then locks the
 * deposit controls.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.ui.EditField;
import com.calderex.ui.UiUtils;
import com.calderex.util.FormatUtils;
import com.calderex.util.StringUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ResourceBundle;

public class SpecialDenominationPanel extends MoneyExchangePanel {
   private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
   /**
    * This is set in afterOpen from the CDM's offline parameters, and until then mix() does
    * nothing.
    */
   private boolean calcSpecialDenomination;
   /**
    * When set, getDispenseJournalMessage stops yielding the hand deposit line, so that line
    * appears at most once.
    */
   private boolean dispenseJournalMsg;

   /**
    * Constructor
    * 
    * @param amount
    *           Amount in [BigDecimal]
    */
   public SpecialDenominationPanel(BigDecimal amount) {
      // init runs first so the fields are disabled and the deposit listeners exist; e.g. amount
      // 100 with zero deposits and zero machine dispense shows 100 to hand out.
      init();
      amountEditField.setValue(amount);
      calcHandDispenseAmount();
   }

   /**
    * Component initialization
    */
   private void init() {
      dispenseButton.setEnabled(false);
      amountEditField.setEnabled(false);
      cdmDepositEditField.setEnabled(false);
      cdmDispenseEditField.setEnabled(false);
      handDispenseEditField.setEnabled(false);
      amountLabel.setMnemonicText(res.getString("SpecialDenominationPanel.amountLabel")); // NON-NLS

      // A change in either deposit clears any old message, then re-mixes and recomputes the hand
      // dispense.
      handDepositEditField.addPropertyChangeListener("value", new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent e) {
            calderexInfoPanel.clear();
            handDepositChanged();
         }
      });

      cdmDepositEditField.addPropertyChangeListener("value", new PropertyChangeListener() {
         public void propertyChange(PropertyChangeEvent e) {
            calderexInfoPanel.clear();
            cdmDepositChanged();
         }
      });

      mainJournalMessage = true;
   }

   private void mix() {
      if (calcSpecialDenomination) {
         mixPanel.mix(calcSum());
      }
   }

   // ------------------------------------------------------------------------
   // Hand deposit changed
   // ------------------------------------------------------------------------
   private void handDepositChanged() {
      mix();
      calcHandDispenseAmount();
   }

   /**
    * Returns null on every later call, for a null or zero hand deposit, or when the field can't be
    * read; the flag is set before the read, so a failed read is not retried.
    */
   protected String getDispenseJournalMessage() {
      try {
         if (!dispenseJournalMsg) {
            dispenseJournalMsg = true;
            BigDecimal handDeposit = (BigDecimal) handDepositEditField.getValue();
            if (handDeposit != null && handDeposit.signum() != 0) {
               return StringUtils.concat(res.getString("SpecialDenominationPanel.jn.handDeposit"),
                  FormatUtils.formatAmount(handDeposit), AMOUNT_JOURNAL_WIDTH);
            }
         }
      } catch (EditField.InvalidFormatException e) {
         Debug.exception(e);
      }
      return null;
   }

   protected boolean journalCdmName() {
      return true;
   }

   // ------------------------------------------------------------------------
   // Cdm deposit changed
   // ------------------------------------------------------------------------
   private void cdmDepositChanged() {
      mix();
      calcHandDispenseAmount();
   }

   /**
    * Total owed, e.g. amount 100, hand deposit 20 and machine deposit 50 give 170.
    */
   private BigDecimal calcSum() {
      return getNumberFieldValue(amountEditField).add(getNumberFieldValue(handDepositEditField)).add(
         getNumberFieldValue(cdmDepositEditField));
   }

   protected void afterOpen() {
      mixPanel.init(moduleMapping, stock, lowThresholds, denominationFactory, maxBillsPerDispense);
      // This must follow mixPanel.init above, because the mix() call below uses the mix panel once
      // the flag allows it.
      calcSpecialDenomination = cashCentral.getOfflineParams().getCdm(cdmName).getCalcSpecialDenom();
      mix();
      // Machine deposits are offered only when the CDM is a recycler.
      cdmDepositEditField.setVisible(recycler);
      cdmDepositLabel.setVisible(recycler);
      depositButton.setVisible(recycler);
      // Focus goes to the dispense button when it is enabled, otherwise to the mix panel so notes
      // can be chosen.
      if (dispenseButton.isEnabled()) {
         UiUtils.requestFocusLater(dispenseButton);
      } else {
         UiUtils.requestFocusLater(mixPanel);
      }
   }

   protected void mixPanelAmountChanged(BigDecimal deltaAmount, BigDecimal newRemaining) {
      super.mixPanelAmountChanged(deltaAmount, newRemaining);
      calcHandDispenseAmount();
   }

   // ------------------------------------------------------------------------
   // Calculate hand dispensed amount = Sum - Dispensed amount
   // ------------------------------------------------------------------------
   private void calcHandDispenseAmount() {
      // e.g. a sum of 170 with machine dispense 120 leaves 50 to hand out; the result goes
      // negative if the machine dispense exceeds the sum.
      setNumberFieldValue(handDispenseEditField, calcSum().subtract(
         getNumberFieldValue(cdmDispenseEditField)));
   }

   protected boolean validateDispenseFields() {
      if (!super.validateDispenseFields()) return false;
      BigDecimal sum = calcSum();
      // compareTo == 1 means strictly greater, so dispenses that exactly equal the sum pass.
      if (getNumberFieldValue(cdmDispenseEditField).add(getNumberFieldValue(handDispenseEditField)).
            compareTo(sum) == 1) {
         calderexInfoPanel.setError(res.getString("SpecialDenominationPanel.error.bigDispenseAmount"));
         return false;
      }
      return true;
   }

   protected void dispenseButtonAction() {
      if (validateDispenseFields()) {
         // Locking the deposit inputs first keeps calcSum fixed for the dispense that follows.
         cdmDepositEditField.setEnabled(false);
         handDepositEditField.setEnabled(false);
         depositButton.setEnabled(false);
         dispense(mixPanel.createDenomination(), getNumberFieldValue(cdmDispenseEditField),
            getNumberFieldValue(handDispenseEditField));
      }
   }

   protected void depositButtonAction() {
      deposit();
   }

   protected void afterDeposit(BigDecimal depositAmount) {
      super.afterDeposit(depositAmount);
      // Each finished deposit adds to the field, so deposits of 50 and then 20 show 70.
      setNumberFieldValue(cdmDepositEditField, getNumberFieldValue(cdmDepositEditField).
         add(depositAmount));
   }

}
