/*
 * Takes a fixed amount that is paid by cdm deposit and by hand deposit, and shows change fields
 * only while the deposits exceed that amount. Edits to the hand deposit and finished cdm deposits
 * both run checkReminder, which either shows the dispense fields and asks mixPanel to mix the
 * excess, or hides them and clears the mix. calcHandDispenseAmount keeps the hand-dispense field
 * at deposits minus amount minus cdm dispense. The form closes once cdm and hand deposits together
 * equal the amount exactly.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.ui.UiUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ResourceBundle;

public class CashTransactionDepositPanel extends MoneyExchangePanel {
	private ResourceBundle res =
		ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

	/**
	 * Shows the amount read-only and starts with every dispense field hidden and disabled. The cdm
	 * deposit field ends up disabled, and it changes only through afterDeposit.
	 */
	public CashTransactionDepositPanel(BigDecimal amount) {
		amountEditField.setValue(amount);
		amountEditField.setEnabled(false);
		amountLabel.setMnemonicText(
			res.getString("CashTransactionDepositPanel.amountLabel"));
		cdmDepositEditField.setEnabled(true);
		specialDenominationPanel.setVisible(false);
		dispenseButton.setEnabled(false);
		cdmDepositEditField.setEnabled(false);
		cdmDispenseEditField.setEnabled(false);
		handDispenseEditField.setEnabled(false);
		cdmDispenseEditField.setVisible(false);
		cdmDispenseLabel.setVisible(false);
		handDispenseEditField.setVisible(false);
		handDispenseLabel.setVisible(false);
		// Every change to the hand deposit clears old messages, then re-checks the change and the
		// hand-dispense value.
		handDepositEditField.addPropertyChangeListener("value",
			new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
		    calderexInfoPanel.clear();
				handDepositChanged();
	    }
		});
	}
	protected void mixPanelAmountChanged(BigDecimal oldValue, BigDecimal newValue) {
		super.mixPanelAmountChanged(oldValue, newValue);
		calcHandDispenseAmount();
	}
	/**
	 * For example, an amount of 80, a cdm deposit of 50, a hand deposit of 50 and a cdm dispense
	 * of 15 give 100 − 80 − 15 = 5 to hand out.
	 */
	protected void calcHandDispenseAmount(){
		BigDecimal depositSum = getNumberFieldValue(cdmDepositEditField).add(
		    getNumberFieldValue(handDepositEditField));
		setNumberFieldValue(handDispenseEditField, depositSum.subtract(
		    getNumberFieldValue(amountEditField)).subtract(
		    getNumberFieldValue(cdmDispenseEditField)));
	}
	private void handDepositChanged() {
		checkReminder();
		calcHandDispenseAmount();
	}
	protected void afterOpen() {
    UiUtils.requestFocusLater(depositButton);
		// The mix panel is initialised here from the inherited module mapping, stock, thresholds,
		// denominations and bill limit.
		mixPanel.init(moduleMapping, stock, lowThresholds, denominationFactory, maxBillsPerDispense);
	}
	protected void depositButtonAction() {
		deposit();
	}
	private void checkReminder() {
	  BigDecimal sum = getNumberFieldValue(amountEditField);
	  BigDecimal deposit = getNumberFieldValue(cdmDepositEditField).add(
	      getNumberFieldValue(handDepositEditField));
		// BigDecimal.compareTo returns 1 only when the deposits are strictly greater. For example,
		// an amount of 80 with deposits of 100 mixes a change of 20.
		if (deposit.compareTo(sum) == 1) {
			specialDenominationPanel.setVisible(true);
			cdmDispenseEditField.setVisible(true);
			cdmDispenseLabel.setVisible(true);
			handDispenseEditField.setVisible(true);
			handDispenseLabel.setVisible(true);
			mixPanel.mix(deposit.subtract(sum));
		} else {
			specialDenominationPanel.setVisible(false);
			cdmDispenseEditField.setVisible(false);
			cdmDispenseLabel.setVisible(false);
			handDispenseEditField.setVisible(false);
			handDispenseLabel.setVisible(false);
			mixPanel.clear();
		}
	}
	/**
	 * Refreshes the mix panel's stock and adds the just-deposited sum to the cdm deposit field. It
	 * closes the form when the deposits match the amount by compareTo, which ignores scale, so
	 * 80.0 equals 80.00. Otherwise it updates the change display.
	 */
	protected void afterDeposit(BigDecimal depositSum) {
		mixPanel.setStock(stock);
		setNumberFieldValue(cdmDepositEditField,
		    getNumberFieldValue(cdmDepositEditField).add(depositSum));
		if (getNumberFieldValue(cdmDepositEditField).add(getNumberFieldValue(
		    handDepositEditField)).compareTo(getNumberFieldValue(amountEditField)) == 0) {
			formContext.close();
		} else
			checkReminder();
	}
}
