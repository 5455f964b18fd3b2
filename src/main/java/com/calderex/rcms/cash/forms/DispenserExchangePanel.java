/*
 * Turns the money exchange panel into a two-step dispense-only flow. At first only the amount
 * field shows, and the dispense and deposit controls are hidden. When a positive amount passes
 * validateAmount, on Enter or on focus loss, the amount is locked and the dispense controls
 * appear. The mix panel is then initialised and mixes that amount. After that, mix changes put the
 * uncovered rest into the hand field, and validation rejects dispense totals above the amount.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.ui.EditField;
import com.calderex.ui.UiUtils;
import com.calderex.util.FormatUtils;
import com.calderex.util.StringUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ResourceBundle;

public class DispenserExchangePanel extends MoneyExchangePanel {
	private ResourceBundle res = ResourceBundle
			.getBundle("com.calderex.rcms.cash.forms.Res");
	/**
	 * Makes the switch into the dispense step happen only once; after it the amount field stays
	 * disabled.
	 */
	private boolean initialized;

	public DispenserExchangePanel() {
		init();
	}

	private void init() {
		cdmDispenseEditField.setEnabled(false);
		handDispenseEditField.setEnabled(false);
		amountEditField.setNavigateOnEnter(false);

		cdmDispenseLabel.setVisible(false);
		cdmDispenseEditField.setVisible(false);
		handDispenseLabel.setVisible(false);
		handDispenseEditField.setVisible(false);
		dispenseButton.setVisible(false);
		specialDenominationPanel.setVisible(false);

		depositButton.setVisible(false);
		handDepositLabel.setVisible(false);
		handDepositEditField.setVisible(false);
		cdmDepositLabel.setVisible(false);
		cdmDepositEditField.setVisible(false);

		// Any change of the amount clears earlier messages in the info panel.
		amountEditField.addPropertyChangeListener("value",
				new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent e) {
						calderexInfoPanel.clear();
					}
				});
		// Enter and focus loss both lead to the same action, which the initialized flag makes
		// harmless to trigger repeatedly.
		amountEditField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				amountEditFieldAction();
			}
		});
		amountEditField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				amountEditFieldAction();
			}
		});
	}

	/**
	 * For an amount of 250 of which the dispenser covers 200, the hand field becomes 50.
	 */
	protected void mixPanelAmountChanged(BigDecimal mixAmount,
			BigDecimal cdmDispensed) {
		super.mixPanelAmountChanged(mixAmount, cdmDispensed);
		// the rest of the amount that the dispenser does not cover is paid by hand
		setNumberFieldValue(handDispenseEditField,
				getNumberFieldValue(amountEditField).subtract(cdmDispensed));
	}

	protected void afterOpen() {
		UiUtils.requestFocusLater(amountEditField);
	}

	final void amountEditFieldAction() {
		BigDecimal amount = getNumberFieldValue(amountEditField);
		// A zero or negative amount, or one rejected by validateAmount, leaves the panel in the
		// amount step.
		if (amount.signum() == 1 && validateAmount(amount)) {
			if (!initialized) {
				initialized = true;
				amountEditField.setEnabled(false);
				cdmDispenseLabel.setVisible(true);
				cdmDispenseEditField.setVisible(true);
				handDispenseLabel.setVisible(true);
				handDispenseEditField.setVisible(true);
				dispenseButton.setVisible(true);
				specialDenominationPanel.setVisible(true);
				mixPanel.init(moduleMapping, stock, lowThresholds,
						denominationFactory, maxBillsPerDispense);
				mixPanel.mix(amount);
				UiUtils.requestFocusLater(dispenseButton);

			}
		}
	}

	protected boolean validateDispenseFields() {
		if (!super.validateDispenseFields()) {
			return false;
		}
		BigDecimal amount = getNumberFieldValue(amountEditField);
		BigDecimal dispensed = getNumberFieldValue(cdmDispenseEditField).add(
				getNumberFieldValue(handDispenseEditField));

		// Only a total above the amount is rejected: with amount 100, 80 from the dispenser plus
		// 30 by hand gives 110 and an error, while 80 plus 20 passes.
		if (dispensed.compareTo(amount) == 1) {
			calderexInfoPanel.setError(res
					.getString("DispenserExchangePanel.error.bigDispenseAmount"));
			return false;
		}
		return true;
	}

	/**
	 * Builds a two-line journal text: a heading with the dispenser name in parentheses, then the
	 * amount label joined with the formatted amount at AMOUNT_JOURNAL_WIDTH. If the amount field
	 * cannot be read, the exception is logged and null is returned.
	 */
	protected String createMainJouralMessage() {
		try {
			BigDecimal amount = (BigDecimal) amountEditField.getValue();

			StringBuffer message = new StringBuffer();
			message.append(res.getString("DispenserExchangePanel.ATS_CHANGE"));
			message.append(" (").append(cdmName).append(")\n");
			message.append(StringUtils.concat(res
					.getString("DispenserExchangePanel.ATS_CHANGE_AMOUNT"),
					FormatUtils.formatAmount(amount),
					AMOUNT_JOURNAL_WIDTH));
			return message.toString();
		} catch (EditField.InvalidFormatException e) {
			Debug.exception(e);
			return null;
		}
	}
}
