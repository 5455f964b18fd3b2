/*
 * Provides the shared behaviour of cash transaction forms: split transactions, money laundering
 * checks, the cash dispenser, the calculator option and a queue of follow-up forms. A split
 * transaction opens the shared counters and shows the split panel. Finishing it may first demand a
 * money laundering code. The summed amount then goes through the calculator or the dispenser.
 * Dispenser forms are inserted at the front of the forms list, while a money laundering form is
 * appended at the end. After reset, processFormActions opens the first queued form, and activate
 * opens each later one. Dispenser work runs as jobs through formContext, and each job hands its
 * result or stored exception back to the caller.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.jini.device.DeviceRequest;
import com.calderex.jini.device.cdm.CashDispenserAttributes;
import com.calderex.jini.device.cdm.CashDispenserService;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.SplitTransactionCounters;
import com.calderex.rcms.cash.delegate.CdmRegistersDelegate;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.device.delegate.CdmDelegate;
import com.calderex.rcms.cash.device.discovery.DeviceItem;
import com.calderex.rcms.cash.device.mix.DenominationFactory;
import com.calderex.rcms.cash.device.mix.MixResult;
import com.calderex.rcms.cash.device.mix.Mixer;
import com.calderex.rcms.cash.offline.OfflineParams;
import com.calderex.rcms.cash.transaction.TransactionConfigException;
import com.calderex.rcms.cash.ui.CalculatorDialog;
import com.calderex.rcms.cash.ui.MoneyLaunderingDialog;
import com.calderex.rcms.cash.ui.SplitTransactionPanel;
import com.calderex.rcms.cash.ui.UVVDialog;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.device.delegate.RequestDelayedException;
import com.calderex.rcms.domain.dto.CashTransactionDTO;
import com.calderex.rcms.domain.dto.gen.AccountNrShortcutDTOGen;
import com.calderex.rcms.domain.dto.gen.CdmDTOGen;
import com.calderex.rcms.msf.Form;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.ParameterHashtable;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexOptionPane;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.util.Denominations;
import com.calderex.util.FormatUtils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Subclasses implement editSplitTx and reset and fill optionButtons with their toggle buttons.
 */
public abstract class TransactionForm extends CashForm {	
	/**
	 * InfoPanel also reads this bundle through its transactionForm reference.
	 */
	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res"); //$NON-NLS-1$
	protected SplitTransactionPanel splitTxPanel = new SplitTransactionPanel();
	protected CalderexButton splitTxButton = new CalderexButton();
	/**
	 * Maps an option key such as "cdm", "cdmSpecial" or "calculator" to its toggle button; a key
	 * with no button counts as unselected everywhere.
	 */
	protected HashMap optionButtons = new HashMap();
	/**
	 * Queue of pending Form objects; index 0 is always opened next, by processFormActions or
	 * activate.
	 */
	protected ArrayList forms = new ArrayList();
	protected SplitTransactionCounters splitCounters = SplitTransactionCounters.getInstance();
	/**
	 * Null means no code has been entered; moneyLaundring sets it and checkMoneyLaunderingCode
	 * consumes and clears it.
	 */
	protected Integer moneyLaunderingCode;
	protected CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();
	/**
	 * Set to true when processFormActions opens a queued form; nothing shown here sets it back to
	 * false.
	 */
	protected boolean processingForms;
	
	protected void init() {
		super.init();
		
		this.splitTxButton.setMnemonicText(res.getString("CashTransactionForm.splitTxButton")); //$NON-NLS-1$
		this.splitTxPanel.setVisible(false);
		
		// The split panel reports its buttons through these three action commands; any other
		// command is ignored.
		this.splitTxPanel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (ae.getActionCommand().equals("finish")) { //$NON-NLS-1$
					finishSplitTx();
				} else if (ae.getActionCommand().equals("cancel")) { //$NON-NLS-1$
					cancelSplitTx();
				} else if (ae.getActionCommand().equals("edit")) { //$NON-NLS-1$
					editSplitTx(splitTxPanel.getSelectedTransaction());
				}
			}
		});
		
		this.splitTxButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				startSplitTx();
			}
		});
	}
	
	protected void startSplitTx() {
		// The journal entry is written with incJournalNr true, so the split transaction starts a
		// new journal number.
		this.writeJournal(res.getString("CashTransactionForm.jn.splitTxStarted"), true); //$NON-NLS-1$
		
		// Counters must be opened before the panel is shown, because finishSplitTx reads them
		// later.
		this.splitCounters.open();
		
		this.showSplitTxPanel();
	}
	
	protected void showSplitTxPanel() {
		// The panel and the split button are always shown in turn: one visible, the other hidden.
		this.splitTxPanel.setVisible(true);
		this.splitTxButton.setVisible(false);
	}
	
	protected void hideSplitTxPanel() {
		this.splitTxPanel.setVisible(false);
		this.splitTxButton.setVisible(true);
	}
	
	/**
	 * Called when the edit action of the split transaction panel is triggered.
	 */
	protected abstract void editSplitTx(CashTransactionDTO cashTransaction);
	
	protected void moneyLaundring(final boolean mandatory) {
		// The dialog's return value replaces any earlier code; finishSplitTx treats null as "no
		// code entered".
		this.moneyLaunderingCode = MoneyLaunderingDialog.showDialog(this, this.cashCentral.getOfflineParams().getMoneyLaunderingCodes(), mandatory);
	}
	
  /**
   * Action handler for finishing a split transaction.
   */
	private void finishSplitTx() {
		try {
			// All amounts for the money laundering check come from the split counters collected
			// since startSplitTx.
			SplitTransactionCounters.Counters counters = this.splitCounters.getCounters();
			BigDecimal sum = counters.getSum();
			this.writeJournal(res.getString("CashTransactionForm.jn.splitTxFinished") + '\n' + //$NON-NLS-1$
												MessageFormat.format(res.getString("CashTransactionForm.jn.splitTxSum"), //$NON-NLS-1$
												FormatUtils.formatAmount(sum)), true);
		
			// money laundering check
			BigDecimal debitAmount = counters.getDebitSum();
			// The combined exchange totals add the currency, bullion and cheque sums; they become
			// parameters of the money laundering form.
			BigDecimal creditAmount = counters.getCreditSum();
			BigDecimal exchangeBuyingAmount = counters.getCurrencyBuyingMlSum();
			exchangeBuyingAmount = exchangeBuyingAmount.add(counters.getBullionBuyingMlSum());
			exchangeBuyingAmount = exchangeBuyingAmount.add(counters.getChequeBuyingMlSum());
			
			BigDecimal exchangeSellingAmount = counters.getCurrencySellingMLSum();
			exchangeSellingAmount = exchangeSellingAmount.add(counters.getBullionSellingMlSum());
			exchangeSellingAmount = exchangeSellingAmount.add(counters.getChequeSellingMlSum());
			
			OfflineParams offlineParams = this.cashCentral.getOfflineParams(); 
			
			BigDecimal mlDebitLimit = offlineParams.getCmsConfig().getMoneyLaunderingLimitDebit();
			BigDecimal mlCreditLimit = offlineParams.getCmsConfig().getMoneyLaunderingLimitCredit();
			
			BigDecimal mlCurrencyExchangeBuyingLimit = offlineParams.getExchangeConfig().getMlLimitCurrencyBuying();
			BigDecimal mlBullionExchangeBuyingLimit = offlineParams.getExchangeConfig().getMlLimitBullionBuying();
			BigDecimal mlTravelerChequesExchangeBuyingLimit = offlineParams.getExchangeConfig().getMlLimitTravelerChequesBuying();
			
			BigDecimal mlCurrencyExchangeSellingLimit = offlineParams.getExchangeConfig().getMlLimitCurrencySelling();
			BigDecimal mlBullionExchangeSellingLimit = offlineParams.getExchangeConfig().getMlLimitBullionSelling();
			BigDecimal mlTravelerChequesExchangeSellingLimit = offlineParams.getExchangeConfig().getMlLimitTravelerChequesSelling();
			
			// The same per-category sums are read again so that each can be compared with its own
			// limit.
			BigDecimal mlCurrencyExchangeBuying = counters.getCurrencyBuyingMlSum();
      BigDecimal mlBullionExchangeBuying = counters.getBullionBuyingMlSum();
      BigDecimal mlTravelerChequesExchangeBuying = counters.getChequeBuyingMlSum();
      
      BigDecimal mlCurrencyExchangeSelling = counters.getCurrencySellingMLSum();
      BigDecimal mlBullionExchangerSelling = counters.getBullionSellingMlSum();
      BigDecimal mlTravelerChequesExchangerSelling = counters.getChequeSellingMlSum();
      
      BigDecimal totalMlBuying = mlCurrencyExchangeBuying.add(mlBullionExchangeBuying).add(mlTravelerChequesExchangeBuying);
      BigDecimal totalMlSelling = mlCurrencyExchangeSelling.add(mlBullionExchangerSelling).add(mlTravelerChequesExchangerSelling);
      
			// The code is required only if none was entered yet and any configured limit is
			// reached; a null limit disables that check. Debit and credit limits include the
			// exchange totals: with a debit limit of 10000, debits of 8000 and currency buying of
			// 2500, 10000 <= 10500 triggers it.
			if (this.moneyLaunderingCode == null
					&& ((mlDebitLimit != null && mlDebitLimit.compareTo(debitAmount.add(totalMlBuying)) <= 0)
      			|| (mlCreditLimit != null && mlCreditLimit.compareTo(creditAmount.add(totalMlSelling)) <= 0)
    			|| (mlCurrencyExchangeBuyingLimit != null && mlCurrencyExchangeBuyingLimit.compareTo(mlCurrencyExchangeBuying) <= 0)
    			|| (mlBullionExchangeBuyingLimit != null && mlBullionExchangeBuyingLimit.compareTo(mlBullionExchangeBuying) <= 0)
    			|| (mlTravelerChequesExchangeBuyingLimit != null && mlTravelerChequesExchangeBuyingLimit.compareTo(mlTravelerChequesExchangeBuying) <= 0)
    			|| (mlCurrencyExchangeSellingLimit != null && mlCurrencyExchangeSellingLimit.compareTo(mlCurrencyExchangeSelling) <= 0)
    			|| (mlBullionExchangeSellingLimit != null && mlBullionExchangeSellingLimit.compareTo(mlBullionExchangerSelling) <= 0)
    			|| (mlTravelerChequesExchangeSellingLimit != null && mlTravelerChequesExchangeSellingLimit.compareTo(mlTravelerChequesExchangerSelling) <= 0))) {
    		 
    		this.moneyLaundring(true);
    		
    		// Declining the mandatory dialog aborts finishing; the panel stays visible and the
    		// counters stay open.
    		if (this.moneyLaunderingCode == null) {
    			return;
    		}
			}

			// A zero sum skips the calculator and the dispenser. A negative sum is a payout: -300
			// gives hint true and an amount of 300.
			if (sum.signum() != 0) {
				boolean hint = sum.signum() == -1;
				sum = sum.abs();
			
				
				this.calculator(sum, hint);
				// When the dispenser option is set, the calculator dialog does not appear, because
				// calculator requires cdm to be unselected.
				if (this.isCdm()) {
					// retryOnError is false here, so any dispenser error goes straight to the
					// DeviceDelegateException handler below.
					this.cdm(sum, hint, this.isCdmSpecial(), false);
				}
			}
			
			// Zero amounts become null so that createMoneyLaunderingForm leaves those parameters
			// out.
			if (debitAmount.signum() == 0) {
				debitAmount = null;
			}
			
			if (creditAmount.signum() == 0) { 
				creditAmount = null;
			}
			
			if (exchangeSellingAmount.signum() == 0) {
				exchangeSellingAmount = null;
			}
			
			if (exchangeBuyingAmount.signum() == 0) {
				exchangeBuyingAmount = null;
			}
			
			// A split transaction has no single account, so the account number is null.
			this.checkMoneyLaunderingCode(debitAmount, creditAmount, exchangeBuyingAmount, exchangeSellingAmount, null);
			
			// This order matters: the panel is hidden and the counters closed before reset. If
			// reset throws, processFormActions is skipped and the queued forms wait for activate.
			this.hideSplitTxPanel();
			this.splitCounters.close();
			this.reset();
			this.processFormActions();
		} catch (DeviceDelegateException de) {
			JOptionPane.showMessageDialog(this, 
					de.getMessage(),
					res.getString("CashTransactionForm.dlg.title.cdmError"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
	
			this.writeJournal(res.getString("CashTransactionForm.jn.cdmError") + " " + de.getMessage(), false); //$NON-NLS-1$ //$NON-NLS-2$
	  } catch (TransactionConfigException tce) {
	  	// By this point the panel is already hidden and the counters closed, so only the info
	  	// panel reports the configuration error.
	  	Debug.exception(tce);
	  	this.calderexInfoPanel.setError(res.getString("CashTransactionForm.error.txConfig")); //$NON-NLS-1$
	  }
	}
  
	protected abstract void reset() throws TransactionConfigException;
	
  /**
   * Queues a money laundering form if a money laundering code has been entered.
   */
	private void checkMoneyLaunderingCode(final BigDecimal debitAmount, final BigDecimal creditAmount,
			final BigDecimal exchangeBuyingAmount, final BigDecimal exchangeSellingAmount,
			final Long accountNr) {
		
		if (this.moneyLaunderingCode != null) {
			this.forms.add(this.createMoneyLaunderingForm(debitAmount, creditAmount, exchangeBuyingAmount, exchangeSellingAmount, this.moneyLaunderingCode, accountNr));
			this.moneyLaunderingCode = null;
		}
	}  
	
	/**
	 * Reports whether the dispenser service can be obtained; any DeviceDelegateException simply
	 * means false.
	 */
	protected boolean checkCdm() {
		try {
			new CdmDelegate().getCdmService();
		} catch (DeviceDelegateException de) {
			return false;
		}
		return true;
	}
	
	protected void registerOptionListener(final AbstractButton button, final String optionKey) {
		// The action command carries the option key. The button's selection state after the click
		// decides which handler runs.
		button.setActionCommand(optionKey);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				if (button.isSelected()) {
					TransactionForm.this.optionSelected(ae.getActionCommand());
				} else {
					TransactionForm.this.optionUnselected(ae.getActionCommand());
				}
			}
		});
	}

	protected void optionSelected(String optionKey) {
		// Selecting the special dispenser option also selects the plain dispenser option.
		if (optionKey.equals("cdmSpecial")) { //$NON-NLS-1$
			this.selectOption("cdm"); //$NON-NLS-1$
		}
	}
	
	protected void optionUnselected(String optionKey) {
		// Unselecting the dispenser also unselects the special option. This mirrors
		// optionSelected, so the two options never end up with only the special one selected.
		if (optionKey.equals("cdm")) { //$NON-NLS-1$
			this.unselectOption("cdmSpecial"); //$NON-NLS-1$
		}
	}
	
	
	protected void unselectOption(String optionKey) {
		// This does nothing if the button is missing or already unselected. setSelected fires no
		// ActionEvent, so the follow-up handler is called explicitly here.
		AbstractButton button = (AbstractButton)this.optionButtons.get(optionKey);
		if (button != null && button.isSelected()) {
			button.setSelected(false);
			this.optionUnselected(optionKey);
		}
	}
	
	protected void selectOption(String optionKey) {
		// Same pattern as unselectOption. The cascade stops because a button already in the target
		// state causes no further call.
		AbstractButton button = (AbstractButton)this.optionButtons.get(optionKey);
		if (button != null && !button.isSelected()) {
			button.setSelected(true);
			this.optionSelected(optionKey);
		}
	}
	
  /**
   *
   * Handles the amount with the help of the cash dispenser module.
   *
   * For a payout the amount is dispensed immediately using a CdmDispenseJob, or a SpecialDenominationForm
   * is added to the forms list if a special denomination is requested.
   * For a deposit a CdmDepositForm is added to the forms list if the dispenser is a recycler.
   * 
   * Before requesting one of these forms, the CdmInfoJob is executed. 
   *   
   * @return false if a SpecialDenominationForm or CdmDepositForm has been requested, true otherwise.
   * 
   * @throws DeviceDelegateException if an error occurs.
   */
	protected boolean cdm(BigDecimal amount, boolean hint, boolean specialCdm, boolean retryOnError) 
			throws DeviceDelegateException {
		// hint true means a payout and false means a deposit.
		if (hint) {			
			CdmInfoJob job;
			if (!specialCdm) {
				// A plain payout returns true even if cdmDispense declined the amount or dispensed
				// only part of it.
				this.cdmDispense(amount, retryOnError);
				return true;
			} else {
				job = this.readCdmInfo(retryOnError);
    	
    	// The form class is looked up by name once and cached in a static field shared by all
    	// instances.
    	if (specialDenominationFormClass == null) {
    		specialDenominationFormClass = loadClass("com.calderex.rcms.cash.forms.SpecialDenominationForm"); //$NON-NLS-1$
    	}
    	
				// It is inserted at index 0 so that it opens before any money laundering form
				// queued later.
				this.forms.add(0, this.createCdmForm(specialDenominationFormClass.getName(), amount, job));
			}
		} else {
	  	CdmInfoJob job = this.readCdmInfo(retryOnError);
	  	// A dispenser that is not a recycler takes no deposits, so the caller continues as if
	  	// nothing were queued.
	  	if (!job.recycler) {
	  		return true;
	  	}
	  	
	  	if (cdmDepositFormClass == null) {
	  		cdmDepositFormClass = loadClass("com.calderex.rcms.cash.forms.CdmDepositForm"); //$NON-NLS-1$
	  	}
	  	
   	  this.forms.add(0, this.createCdmForm(cdmDepositFormClass.getName(), amount, job));
		}
		return false;
	}
	
	private void cdmDispense(BigDecimal dispenseAmount, boolean retryOnError) throws DeviceDelegateException {
		DeviceItem device = this.cashCentral.getDeviceManager().getAssignedCashDispenser();
  	// Without an assigned dispenser the call fails before any job runs.
  	if (device == null) {
  		throw new DeviceDelegateException(res.getString("CashTransactionForm.error.cdmNotAvailable")); //$NON-NLS-1$
  	}
  	
  	String cdmShortName = device.getName();  		
  	
  	CdmDTOGen cdm = this.cashCentral.getOfflineParams().getCdm(cdmShortName);
  
		// compareTo == 1 rejects only amounts strictly above the maximum: with a maximum of 5000,
		// 5000 is dispensed and 5000.01 is refused. The early return lets the caller continue
		// normally.
		if (cdm != null && cdm.getMaxDispenseAmount() != null && dispenseAmount.compareTo(cdm.getMaxDispenseAmount()) == 1) {
			JOptionPane.showMessageDialog(this,
					res.getString("CashTransactionForm.error.bigDispenseAmount"), //$NON-NLS-1$
		      res.getString("dlg.title.error"), //$NON-NLS-1$
		      JOptionPane.ERROR_MESSAGE);
			return;
		}
		
  	CdmDispenseJob job = null;
		DeviceRequest request = null;
		
		boolean uviDetected;
		boolean retry;
		// Each pass builds a new job. After a delayed request it continues that request under the
		// previous dispenser name; after an error retry it starts fresh.
		do {
			uviDetected = false;
			retry = false;
			if (request == null) {
				job = new CdmDispenseJob(dispenseAmount);
			} else {
				job = new CdmDispenseJob(dispenseAmount, request, job.cdmName);
			}
			
			CdmDelegate.DispenseResult result = null;
			// The request is cleared so that only a new RequestDelayedException can make the next
			// pass a continuation.
			request = null;
    	try {
    		this.formContext.processJob(job);
    		// dispense rethrows any exception the job stored while running, so device errors
    		// surface on this thread.
    		result = job.dispense();
    		
    		BigDecimal amountDispensed = result != null ? Denominations.amount(result.getDenomination()) : new BigDecimal("0"); //$NON-NLS-1$
    			    		
    		// A shortfall is paid by hand: requesting 500 and dispensing 300 names 200 in the
    		// message. A null result counts as 0 dispensed.
    		if (amountDispensed.compareTo(dispenseAmount) == -1) {
     	   	String msg = MessageFormat.format(res.getString("CashTransactionForm.info.handDispense"), //$NON-NLS-1$
  		   			FormatUtils.formatAmount(dispenseAmount.subtract(amountDispensed)), 
  		   			this.cashCentral.getCurrency());
     	   	if (result != null && result.getErrorMessage() != null) {
		    		JOptionPane.showMessageDialog(this, msg + "\n" + result.getErrorMessage(), 
			   			res.getString("dlg.title.error"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
    			} else {     	   
            JOptionPane.showMessageDialog(this, msg, 
    		   			res.getString("dlg.title.info"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
    			}
    		}
    	} catch (RequestDelayedException re) {
    		request = re.getRequest();
    		// If the delay dialog is declined, the dispenser is released and the cancellation
    		// journalled in a job, and the loop ends. If it is accepted, the loop repeats with the
    		// stored request.
    		if (!UVVDialog.showDialog(this, re.getDelayDuration())) {
    			final String msg = res.getString("CashTransactionForm.jn.cdmCancel"); //$NON-NLS-1$
    			this.formContext.processJob(new Job() {
						public void run() {
							new CdmDelegate().release();
							new JournalServiceDelegate().writeJournal(msg, false);
						}
					});
    		} else {
    			uviDetected = true;
    		}
    	} catch (DeviceDelegateException de) {
    		// A retry happens only when the caller allowed it and the user confirms; otherwise the
    		// original exception propagates.
    		if (retryOnError && 
    				JOptionPane
    				.showConfirmDialog(this, de.getMessage() + "\n" + //$NON-NLS-1$
    				res.getString("CashTransactionForm.confirm.retry"), //$NON-NLS-1$
    				res.getString("CashTransactionForm.dlg.title.cdmError"), //$NON-NLS-1$
    				JOptionPane.YES_NO_OPTION, 
    				JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
    				retry = true;	    				
       	    uviDetected = false;
		    } else {	    			    							
		    	throw de;
		    }
    	}
		} while (uviDetected || retry);
	}
	
  /**
   * 
   * @return true if the first available form was activated and false if no form was available for activation.
   */
  protected boolean processFormActions() {
  	if (!this.forms.isEmpty()) {
  		this.processingForms = true;
  		// The form is removed before it is opened, so it is never opened twice. The default button
  		// is cleared so Enter does not trigger this form's button while the other form is open.
  		Form form = (Form)this.forms.get(0); 
  		this.forms.remove(0);
  		this.getRootPane().setDefaultButton(null);
  		this.formContext.open(form);
  		return true;
  	} else {
  		return false;
  	}
	}
  
	private CdmInfoJob readCdmInfo(boolean retryOnError) throws DeviceDelegateException {
		boolean retry = true;
		CdmInfoJob job = null;
		// Loops only while the user confirms a retry after an error; each pass runs a fresh
		// CdmInfoJob.
		while (retry) {
			retry = false;
			try {
				job = new CdmInfoJob();
				this.formContext.processJob(job);
				// run cannot throw checked exceptions, so the job stores its failure and read
				// rethrows it here.
				job.read();
			} catch (DeviceDelegateException de) {
  			if (retryOnError && 
  					JOptionPane.showConfirmDialog(this, de.getMessage() + "\n" + //$NON-NLS-1$
  					res.getString("CashTransactionForm.confirm.retry"), //$NON-NLS-1$
  					res.getString("CashTransactionForm.dlg.title.cdmError"), //$NON-NLS-1$
  					JOptionPane.YES_NO_OPTION, 
  					JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
  				retry = true;    				
  			} else {	    			    							
  				throw de;
  			}
			}
		}
		return job;
	}
	
	/**
	 * Snapshot of dispenser state taken inside a job. It is handed to the special denomination and
	 * deposit forms as the "cdmInfo" parameter.
	 */
	class CdmInfoJob extends Job {
  	CdmDelegate cdmDelegate;
  	private DeviceDelegateException ex;
  	BigDecimal minNoteValue;
  	ModuleDenomination lowThresholds;
  	ModuleMapping moduleMapping;
  	ModuleDenomination stock;
  	String cdmName;
  	DenominationFactory denominationFactory;
  	int maxBillsPerDispense;
  	boolean recycler;
  	
  	private void read() throws DeviceDelegateException {
  		if (this.ex != null) {
  			throw this.ex;
  		}
  	}
  	
  	/**
  	 * Fields are filled in order. A failure leaves later fields at their defaults, but read then
  	 * throws, so callers never use that partial data.
  	 */
  	public void run() {
  		try {
       	this.cdmDelegate = new CdmDelegate();
       	this.minNoteValue = this.cdmDelegate.getMinNoteValue();
       	this.lowThresholds = this.cdmDelegate.getLowThresholds();
       	CashDispenserAttributes attrs = this.cdmDelegate.getCdmAttributes();
       	this.moduleMapping = attrs.getModuleMapping();
       	this.stock = attrs.getStock();
       	this.cdmName = this.cdmDelegate.getCdmName();
       	this.maxBillsPerDispense = this.cdmDelegate.getMaxBillsPerDispense();
       	final CashDispenserService cdmService = this.cdmDelegate.getCdmService();
       	this.denominationFactory = new DenominationFactory() {
        	public ModuleDenomination createModuleDenomination() {
        		return cdmService.createModuleDenomination();
        	}
        };
        
        this.recycler = this.cdmDelegate.isRecycler();
  		} catch (DeviceDelegateException de) {
  			// The failure is journalled only when it has a message; it is always stored for read.
  			if (de.getMessage() != null) {
  				new JournalServiceDelegate().writeJournal(res.getString("CashTransactionForm.jn.cdmError") + " " + de.getMessage(), false); //$NON-NLS-1$ //$NON-NLS-2$
  			}
   			this.ex = de;
   		}
   	}
	}

  protected Form createMoneyLaunderingForm(final BigDecimal debitAmount, final BigDecimal creditAmount, 
  					final BigDecimal exchangeBuyingAmount, final BigDecimal exchangeSellingAmount, final Integer mlCode, final Long accountNr) {
  	
  	// Only non-null values become parameters, so the receiving form sees a missing key rather than
  	// null. incJournal is always false.
  	Form form = new Form();
  	ParameterHashtable params = new ParameterHashtable();
  	params.put("incJournal", new Boolean(false)); //$NON-NLS-1$ 
  	if (debitAmount != null) {
			params.put("debitAmount", debitAmount); //$NON-NLS-1$
		}
		
		if (creditAmount != null) {
			params.put("creditAmount", creditAmount); //$NON-NLS-1$
		}
		
		if (accountNr != null) {
			params.put("accountNr", accountNr); //$NON-NLS-1$
		}
		
		if (mlCode != null) {
			params.put("mlCode", mlCode); //$NON-NLS-1$
		}
		
		if (exchangeBuyingAmount != null) {
			params.put("exchangeBuyingAmount", exchangeBuyingAmount); //$NON-NLS-1$
		}
		
		if (exchangeSellingAmount != null) {
			params.put("exchangeSellingAmount", exchangeSellingAmount); //$NON-NLS-1$
		}
		
		if (moneyLaunderingFormClass == null) {
			moneyLaunderingFormClass = loadClass("com.calderex.rcms.cash.forms.MoneyLaunderingForm"); //$NON-NLS-1$
		}
		
		form.setClassName(moneyLaunderingFormClass.getName());
		form.setParameters(params);
		
		return form;
	}
  
  private Form createCdmForm(String formClassName, BigDecimal amount, CdmInfoJob cdmInfo) {
		Form form = new Form();
		ParameterHashtable params = new ParameterHashtable();
		params.put("amount", amount); //$NON-NLS-1$
		params.put("cdmInfo", cdmInfo); //$NON-NLS-1$
		form.setParameters(params);
		form.setClassName(formClassName);
		return form;
	}
		
	public void activate() {
		// The pending form is removed right away, so each activate call takes a different queued
		// form; with none queued the normal activation runs.
		if (!this.forms.isEmpty()) {
			final Form form = (Form)this.forms.get(0);
			this.forms.remove(0);
			// the pending form is opened later on the event queue
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					TransactionForm.this.formContext.open(form);
				}
			});
		} else {
			super.activate();
		}
	}

	protected boolean isCdm() {
		return this.isOptionSelected("cdm"); //$NON-NLS-1$
	}
	
	protected boolean isCalculator() {
		return this.isOptionSelected("calculator"); //$NON-NLS-1$
	}
	
	protected boolean isCdmSpecial() {
		return this.isOptionSelected("cdmSpecial"); //$NON-NLS-1$
	}
	
	/**
	 * A missing button means unselected, so subclasses without a given option need no entry.
	 */
	protected boolean isOptionSelected(String optionKey) {
		AbstractButton button = (AbstractButton)this.optionButtons.get(optionKey);
		return button != null ? button.isSelected() : false;
	}
	
	protected void calculator(BigDecimal amount, boolean hint) {
		// The calculator dialog appears only with the calculator selected and the dispenser
		// unselected. A null dialog result writes no journal entry.
		if (this.isCalculator() && !this.isCdm()) {
			CalculatorDialog.Result result = CalculatorDialog.showDialog(this, amount, hint);
			if (result != null) {
				this.writeJournal(MessageFormat.format(res.getString("CashTransactionForm.jn.calculator1"), //$NON-NLS-1$
				FormatUtils.formatAmount(result.customerAmount)) + '\n' +
				MessageFormat.format(res.getString("CashTransactionForm.jn.calculator2"), //$NON-NLS-1$
				FormatUtils.formatAmount(result.dispenseAmount)), false);
					
				amount = result.dispenseAmount;
			}
		}
	}	
	
	protected void writeJournal(final String msg, final boolean incJournalNr) {
		// Journal writes go through formContext as a job, like the other service calls in this
		// class.
		this.formContext.processJob(new Job() {
			public void run() {
				new JournalServiceDelegate().writeJournal(msg, incJournalNr);
			}
		});
	}
	
  /**
   * Works in two modes. A fresh job mixes denominations and dispenses them. A job built with a
   * delayed request resumes that request without mixing. The outcome or exception is stored for
   * dispense.
   */
  private class CdmDispenseJob extends Job {
  	private CdmRegistersDelegate cdmRegistersDelegate = new CdmRegistersDelegate();
  	private JournalServiceDelegate journalServiceDelegate = new JournalServiceDelegate();
  	private CdmDelegate cdmDelegate = new CdmDelegate();
  	private BigDecimal amount;
  	private CdmDelegate.DispenseResult result;
  	private DeviceDelegateException delegateEx;
  	private DeviceRequest request;
  	private String cdmName;
  	
  	private CdmDispenseJob(BigDecimal amount) {  			
  		this.amount = amount;  					
  	}
  	
  	/**
  	 * Used only to continue a delayed request; cdmName carries over the name read by the first
  	 * job.
  	 */
  	private CdmDispenseJob(BigDecimal amount, DeviceRequest request, String cdmName) {
  		this(amount);
  		this.request = request;
  		this.cdmName = cdmName;
  	}
  	   	
   	private CdmDelegate.DispenseResult dispense() throws DeviceDelegateException {
   		if (this.delegateEx != null) {
   			throw this.delegateEx;
   		}
   		
   		return this.result;
   	}
   	
  	public void run() {  		  
    	try {
    		Mixer mixer;
    		MoneyExchangePanel.DispenseJob dispenseJob = null;
    		    		
  			if (this.request == null) {
  				try {
  					this.cdmName = this.cdmDelegate.getCdmName();
  					// The mixer splits the amount into denominations using the thresholds, stock
  					// and module mapping read just below.
  					mixer = Mixer.createMixer(null);
     			  ModuleDenomination ld = this.cdmDelegate.getLowThresholds();
     			  CashDispenserAttributes attrs =  this.cdmDelegate.getCdmAttributes();
     			  final CashDispenserService cdmService = cdmDelegate.getCdmService();
     			  DenominationFactory denominationFactory = new DenominationFactory() {
           		public ModuleDenomination createModuleDenomination() {
           			return cdmService.createModuleDenomination();
           		}
           	};
    					  		    					  						  
    				MixResult mixResult = mixer.mix(this.amount, TransactionForm.this.cashCentral.getCurrency(), 
    						ld, attrs.getStock(), attrs.getModuleMapping(), denominationFactory);
    				    					
    				// An empty mix means nothing is dispensed. result stays null, so cdmDispense
    				// treats the whole amount as a hand payout.
    				if (!((Map) mixResult.getDenomination()).isEmpty()) {
		    			dispenseJob = new MoneyExchangePanel.DispenseJob(null, 
								this.amount, mixResult.getDenomination(), null, false, true, 
								this.cdmRegistersDelegate, 
								this.journalServiceDelegate, this.cdmDelegate, this.cdmName);
		    		}
  				} catch (DeviceDelegateException de) {
  					// Failures while preparing the mix are journalled here. Failures from the
  					// dispense itself are only stored, by the outer handler.
  					new JournalServiceDelegate().writeJournal(res.getString("CashTransactionForm.jn.cdmError") + 
  							" " + de.getMessage(), false); //$NON-NLS-1$
  					this.delegateEx = de;

  					return;
  				}
  			} else {
  				dispenseJob = new MoneyExchangePanel.DispenseJob(this.request, this.amount, null, null, 
  						false, true, this.cdmRegistersDelegate, 
  						this.journalServiceDelegate, this.cdmDelegate, this.cdmName);
  			}  
  			
  			if (dispenseJob != null) {
  				dispenseJob.run();
  				this.result = dispenseJob.dispense();
    		}		
    	} catch (DeviceDelegateException e) {    	
    		this.delegateEx = e;
    	}
  	}
  }
  
  /**
	 * Asks for confirmation of pressed cancel button. 
	 * 
	 * @return true if user confirmed the cancel operation, false otherwise.
	 */
	protected boolean confirmCancel() {
		// Returns true only for an explicit Yes; closing the dialog counts as No.
		return CalderexOptionPane.showConfirmDialog(this, 
				res.getString("CashTransactionCancellationForm.question.cancel"), //$NON-NLS-1$
				res.getString("dlg.title.question"), //$NON-NLS-1$
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}
	
	/**
	 * Asks for confirmation of pressed edit button. 
	 * 
	 * @return true if user confirmed the edit operation, false otherwise.
	 */
	protected boolean confirmEdit() {
		return CalderexOptionPane.showConfirmDialog(this, 
				res.getString("CashTransactionCancellationForm.question.edit"), //$NON-NLS-1$
				res.getString("dlg.title.question"), //$NON-NLS-1$
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
	}  
	
	protected void cancelSplitTx() {
		// Only the transaction currently selected in the split panel is cancelled; the split
		// counters stay open.
		if (this.confirmCancel()) {
			CashTransactionDTO cashTransaction = this.splitTxPanel.getSelectedTransaction();
			CashTransactionCancellationForm.cancelCashTransaction(this, 
							this.calderexInfoPanel, cashTransaction);
		}
	}
	
  /**
   * Two-row grid: captions in column 0, values in column 1, each left-aligned with a 5-pixel left
   * inset.
   */
  protected static class InfoPanel extends CalderexPanel {
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	//  Associations
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	private CalderexLabel terminalLabel;	
	private CalderexLabel skontroLabel;
	
	private CalderexLabel terminalNameLabel;
	private CalderexLabel skontroIdLabel;
	
	private final TransactionForm transactionForm;
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Operations 
	////////////////////////////////////////////////////////////////////////////////////////////////////////


	protected InfoPanel(TransactionForm transactionForm) {
		this.transactionForm = transactionForm;
		this.terminalLabel = new CalderexLabel();
		this.skontroLabel = new CalderexLabel();
		this.terminalNameLabel = new CalderexLabel();
		this.skontroIdLabel = new CalderexLabel();
		this.setBorder(BorderFactory.createLineBorder(Color.gray, 1));
		this.setLayout(new GridBagLayout());
		
		this.terminalLabel.setMnemonicText(transactionForm.res.getString("CashTransactionForm.terminalLabel")); //$NON-NLS-1$
		this.skontroLabel.setMnemonicText(transactionForm.res.getString("CashTransactionForm.skontroLabel")); //$NON-NLS-1$
		
		this.add(this.terminalLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		this.add(this.skontroLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		
		this.add(this.terminalNameLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		this.add(this.skontroIdLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
	}
	
	protected void setTerminalName(String terminalName) {
		this.terminalNameLabel.setText(terminalName);
	}
	
	protected void setSkontro(Long skontro) {
		// String concatenation turns a null skontro into the text "null".
		this.skontroIdLabel.setText(skontro + ""); //$NON-NLS-1$
	}
   
}
  
  protected static Long resolveShortAccountNr(Long accountNr)	{
		if (accountNr != null) 
		{
			// Only numbers no longer than the shortcut field's precision can be shortcuts. A
			// longer number, or one with no matching shortcut, is returned unchanged.
			int maxShortcutLength = AccountNrShortcutDTOGen.FIELD_shortcut.getPrecision(); 
			if (accountNr.toString().length() <= maxShortcutLength)
			{
				// The lookup uses intValue, so the number is narrowed to int for the shortcut key.
				AccountNrShortcutDTOGen shortcut = CashCentral.getInstance().getOfflineParams().getAccountNrShortcut( new Integer( accountNr.intValue() ) );
				if (shortcut != null) {
					accountNr = shortcut.getAccountNr();
				}
			}
		}
		
		return accountNr;
	
  }
  
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// A missing form class is rethrown as an Error, so callers need no checked exception
			// handling.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	/**
	 * Cached lazily by cdm and createMoneyLaunderingForm; static, so every form instance shares
	 * them.
	 */
	static Class specialDenominationFormClass;
	static Class cdmDepositFormClass;
	static Class moneyLaunderingFormClass;

}
