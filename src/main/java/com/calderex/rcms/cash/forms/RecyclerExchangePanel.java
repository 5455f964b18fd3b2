/*
 * Money exchange on a recycler, done as deposit first and dispense second. The amount to exchange
 * is always the sum of the hand and CDM deposit fields, and every change to it re-runs the mix.
 * The hand dispense is whatever part of that amount the CDM dispense does not cover. The first
 * dispense records the exchange amount for the journal, and the main journal message then reads
 * and clears that text. Validation rejects a dispense larger than the deposit.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.ui.UiUtils;
import com.calderex.util.FormatUtils;
import com.calderex.util.StringUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ResourceBundle;

public class RecyclerExchangePanel extends MoneyExchangePanel
{
	private ResourceBundle	res			= ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

	/**
	 * Built on the first dispense and cleared when read, so it appears in at most one main journal
	 * message.
	 */
	private String			dispenseJournalMessage;

	/**
	 * Set to false on the first dispense and never reset in this class, so later dispense presses
	 * keep the first recorded amounts.
	 */
	private boolean			firstDispenseAction	= true;

	public RecyclerExchangePanel ()
	{
		init();
	}

	protected void init ()
	{
		// These fields start disabled because their values are derived or filled later, not typed.
		cdmDispenseEditField.setEnabled(false);
		cdmDepositEditField.setEnabled(false);
		handDispenseEditField.setEnabled(false);
		
		specialDenominationPanel.setVisible(true);

		dispenseButton.setEnabled(false);

		amountEditField.setEnabled(false);
		// Any change to the amount re-mixes the notes and recomputes the hand dispense.
		amountEditField.addPropertyChangeListener("value", new PropertyChangeListener () 
		{
			public void propertyChange (PropertyChangeEvent evt)
			{
				amountChanged();
			}
		});

		handDepositEditField.addPropertyChangeListener("value", new PropertyChangeListener () 
		{
			public void propertyChange (PropertyChangeEvent evt)
			{
				calderexInfoPanel.clear();
				handDepositChanged();
			}
		});

		cdmDepositEditField.addPropertyChangeListener("value", new PropertyChangeListener () 
		{
			public void propertyChange (PropertyChangeEvent evt)
			{
				calderexInfoPanel.clear();
				cdmDepositChanged();
			}
		});
	}
	 

	/**
	 * After the superclass has handled the new mix, the hand share is recomputed from the current
	 * amount and CDM dispense fields.
	 */
	protected void mixPanelAmountChanged (BigDecimal mixAmount, BigDecimal mixHandAmount)
	{
		super.mixPanelAmountChanged(mixAmount, mixHandAmount);

		calcHandDispenseAmount();
	}

	/**
	 * Reads the message once: a second call returns null until another first dispense builds a new
	 * one.
	 */
	protected String getDispenseJournalMessage ()
	{
		String message = dispenseJournalMessage;
		dispenseJournalMessage = null;

		return message;
	}

	/**
	 * If no dispense message is pending, only the heading with the CDM name in parentheses is
	 * returned.
	 */
	protected String createMainJouralMessage ()
	{
		String message = getDispenseJournalMessage();

		return res.getString("RecyclerExchangePanel.jn.moneyExchange") 
				+ " ("
				+ cdmName + ")"
				+ ((message == null) ? "" : "\n" + message);
	}
	
	protected void dispenseButtonAction ()
	{

		if (firstDispenseAction)
		{
			BigDecimal amount = getNumberFieldValue(amountEditField);
			BigDecimal handDepositAmount = getNumberFieldValue(handDepositEditField);

			
			// The hand deposit line is added only when that amount is positive. For example,
			// amount 150 with hand deposit 0 gives a single line.
			dispenseJournalMessage = StringUtils.concat(
					res.getString("RecyclerExchangePanel.jn.exchangeAmount"),
					FormatUtils.formatAmount(amount),
					AMOUNT_JOURNAL_WIDTH) 
					+ (
					handDepositAmount.signum() == 1 ? 
						   "\n" +
						   StringUtils.concat(
						   res.getString("RecyclerExchangePanel.jn.handDeposit"),
						   FormatUtils.formatAmount(handDepositAmount),
						   AMOUNT_JOURNAL_WIDTH) 
						    :
						   "");
			
			firstDispenseAction = false;

		}

		// Once dispensing starts, no further deposits are allowed.
		handDepositEditField.setEnabled(false);
		depositButton.setEnabled(false);

		super.dispenseButtonAction();
	}


	private void amountChanged ()
	{
		mixPanel.mix(getNumberFieldValue(amountEditField));
		calcHandDispenseAmount();
	}


	/***************************************************************************
	 * EVENT-HANDLERS
	 * ************************************************************************
	 */
	protected void handDepositChanged () 
	{
		// The amount is the hand deposit plus the CDM deposit, for example 50 + 100 = 150. It is
		// written into the amount field that the init listener watches.
		setNumberFieldValue(amountEditField, getNumberFieldValue(handDepositEditField).
						add(getNumberFieldValue(cdmDepositEditField)));
	}

	/**
	 * Uses the same sum as handDepositChanged, so an edit to either field gives the same amount.
	 */
	protected void cdmDepositChanged () 
	{
		setNumberFieldValue(amountEditField, getNumberFieldValue(handDepositEditField).
						add(getNumberFieldValue(cdmDepositEditField)));
	}

	protected void afterOpen ()
	{
		UiUtils.requestFocusLater(depositButton);
		// The mix panel is set up only after opening, because it needs the stock, thresholds and
		// mapping data.
		mixPanel.init(moduleMapping, stock, lowThresholds, denominationFactory, maxBillsPerDispense);
	}

	protected void depositButtonAction ()
	{
		deposit();
	}

	private void dispenseMode ()
	{
		// Dispenses the whole deposited total: CDM deposit plus hand deposit.
		dispenseMode(getNumberFieldValue(cdmDepositEditField).add(getNumberFieldValue(handDepositEditField)));
	}

	protected void dispenseMode (BigDecimal amount)
	{
		// Deposit controls are swapped for dispense controls, then the given amount is mixed.
		cdmDepositEditField.setEnabled(false);

	   cdmDispenseLabel.setVisible(true);
	   cdmDispenseEditField.setVisible(true); 
	   handDispenseEditField.setVisible(true); 
	   handDispenseLabel.setVisible(true); 
	   
	   depositButton.setVisible(false);
	   dispenseButton.setVisible(true);

	   mixPanel.mix(amount);
		specialDenominationPanel.setVisible(true);

		UiUtils.requestFocusLater(dispenseButton);
	}

	protected void calcHandDispenseAmount ()
	{
		// For example, amount 150 with a CDM dispense of 100 gives a hand dispense of 50.
		setNumberFieldValue(handDispenseEditField, getNumberFieldValue(amountEditField).
		subtract(getNumberFieldValue(cdmDispenseEditField)));
	}

	protected void afterDeposit (BigDecimal depositAmount)
	{
		// Refreshes the mix panel's stock and adds the deposit to the running CDM deposit total,
		// for example 100 + 50 = 150.
		mixPanel.setStock(stock);
		setNumberFieldValue(cdmDepositEditField, (getNumberFieldValue(cdmDepositEditField).add(depositAmount)));
	}

	protected boolean validateDispenseFields ()
	{
		if (!super.validateDispenseFields()) 
		{
			return false;
		}
		else
		{
			BigDecimal depositAmount = getNumberFieldValue(cdmDepositEditField).
		add(getNumberFieldValue(handDepositEditField));
			BigDecimal dispenseAmount = getNumberFieldValue(cdmDispenseEditField).
		add(getNumberFieldValue(handDispenseEditField));
			// compareTo == 1 rejects only a dispense above the deposit. For example, a deposit of
			// 150 with a dispense of 160 fails, while a dispense of exactly 150 passes.
			if (dispenseAmount.compareTo(depositAmount) == 1) {
				calderexInfoPanel.setError(res.getString("RecyclerExchangePanel.error.bigDispenseAmount"));
				return false;
			}
		}

		return true;
	}
}
