/*
 * Shows one CDM's name and denomination stocks, and runs deposits into it from the deposit button.
 * init has to be called first, because it stores the form context, info panel, delegate, service
 * and attributes that the button's job uses. Each press queues a DepositJob through the form
 * context. Its run writes the one-time fill heading, asks the delegate to deposit, adds the result
 * to the panel's running stock total, updates register 3 and writes the journal. processed then
 * shows either the new stocks or the error.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.device.cdm.Note;
import com.calderex.jini.device.cdm.CashDispenserAttributes;
import com.calderex.jini.device.cdm.CashDispenserService;
import com.calderex.jini.device.cdm.admin.ModuleInfoConfigEntry;
import com.calderex.rcms.cash.delegate.CdmRegistersDelegate;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.device.delegate.CdmDelegate;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.msf.FormContext;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.util.Denominations;
import com.calderex.util.FormatUtils;
import com.calderex.util.StringUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

public class RecyclerFillPanel extends CdmFillPanel
{
	ResourceBundle	res	= ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
	GridBagLayout gridBagLayout1 = new GridBagLayout();

	//~ Instance fields ----------------------------------------------------------------------------

	protected FormContext formContext;
	/**
	 * Receives messages for the user; each deposit press clears it, and a failed deposit puts its
	 * error here.
	 */
	protected CalderexInfoPanel calderexInfoPanel;

	/**
	 * Performs the actual deposit in DepositJob.run.
	 */
	protected CdmDelegate delegate;

	/**
	 * Provides the module denomination used for the fill-amount column.
	 */
	protected CashDispenserService service;

	protected String cdmName;
	protected CashDispenserAttributes cdmAttributes;

	/**
	 * Starts as the stock total computed in init, and each successful deposit adds its total, for
	 * example 1000 + 200 = 1200. It becomes the total shown for the new stocks.
	 */
	protected BigDecimal currentStocksTotal;

	CalderexLabel cdmNameLabel = new CalderexLabel();
	CalderexEditField cdmNameEditField = new CalderexEditField();
	FillDenominationPanel fillDenominationPanel = new FillDenominationPanel();
	CalderexButton depositButton = new CalderexButton();
	private JournalServiceDelegate journalServiceDelegate = new JournalServiceDelegate();
	/**
	 * Width passed to StringUtils.concat for every label-and-amount journal line written here.
	 */
	private static final int	AMOUNT_JOURNAL_WIDTH	= 47;

	private CdmRegistersDelegate cdmRegistersDelegate =
		new CdmRegistersDelegate();	

	// true until the fill message has been written to the journal
	private boolean initialDeposit = true;
	
	//~ Constructors -----------------------------------------------------------

	public RecyclerFillPanel()
	{
		// If building the layout fails, the error is only printed and the panel stays partly
		// built.
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		this.setLayout(gridBagLayout1);
		cdmNameLabel.setMnemonicText(res.getString("RecyclerFillPanel.cdmNameLabel"));
		cdmNameEditField.setEnabled(false);
		cdmNameEditField.setColumns(17);
		depositButton.setMnemonicText(res.getString("RecyclerFillPanel.depositButton"));
		depositButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					depositButton_actionPerformed(e);
				}
			});

		this.add(cdmNameLabel,
			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 0, 8, 5),
				0, 0));
		this.add(cdmNameEditField,
			new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
				new Insets(0, 0, 8, 0),
				0, 0));
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the denomination panel spans the
		// rest of its row, and its weights let it take the spare space.
		this.add(fillDenominationPanel,
			new GridBagConstraints(0, 2, 0, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0, 0));
		this.add(depositButton,
			new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(8, 0, 8, 0),
				0, 0));
	}

	/**
	 * Must run before the deposit button is used; otherwise formContext, delegate and
	 * cdmAttributes are still null when the job runs.
	 */
	public void init(FormContext context,
						  CalderexInfoPanel rip,
						  CdmDelegate delegate,
						  CashDispenserService service,
						  String cdmName, String cdmCrn,
						  CashDispenserAttributes dispAttrs,
						  ModuleInfoConfigEntry cimConfig,
						  boolean bCashboxeled, boolean completeListGlobalDenoms
						  )
	{
		formContext = context;
		calderexInfoPanel = rip;

		this.delegate = delegate;
		this.service = service;

		this.cdmName = cdmName;
		this.cdmAttributes = dispAttrs;

		cdmNameEditField.setValue(cdmName);

		// setup denominations
		FillDenominationPanel.FillDenomination fillDenom =
			FillDenominationPanel.FillDenomination.create(dispAttrs.getModuleMapping(),
				dispAttrs.getStock(),
				dispAttrs.getLogicalStock());
		// The running total starts from the device's current stock as reported in the attributes.
		currentStocksTotal = fillDenom.getTotalAmount();
		// Fill amounts come from the service's module denomination, with a rejected amount of
		// zero.
		FillDenominationPanel.FillDenomination fillAmounts =
			FillDenominationPanel.FillDenomination.createWithRejectedAmount(dispAttrs.getModuleMapping(),
				service.createModuleDenomination(),
				new BigDecimal(0.0));
		// The last argument is true whenever the stock's rejected amount is non-zero, whether
		// positive or negative.
		fillDenominationPanel.init(service, dispAttrs.getModuleMapping(),
								   fillDenom, fillAmounts, fillDenom.getRejectedAmount().signum() != 0);
		// Both editable columns are turned off, so the panel only displays values; changes come
		// from deposits.
		fillDenominationPanel.setFillAmountsEnabled(false);
		fillDenominationPanel.setNewStocksEnabled(false);
		
	}

	void depositButton_actionPerformed(ActionEvent e)
	{
		calderexInfoPanel.clear();
		// The job gets the panel's previous stocks as they are at the moment of the press.
		formContext.processJob(new DepositJob(fillDenominationPanel.getPrevStocks()));
	}

	//~ Inner Classes ----------------------------------------------------------

	/**
	 * Job that deposits notes into the CDM and journals the result.
	 */
	private class DepositJob extends Job
	{
		//~ Instance fields ----------------------------------------------------

		private FillDenominationPanel.FillDenomination newStocks;
		/**
		 * Set only when delegate.deposit throws. On failure newStocks stays null, and on success
		 * ex stays null, so processed shows one or the other.
		 */
		private DeviceDelegateException ex;
		private FillDenominationPanel.FillDenomination prevStocks;

		//~ Constructors -------------------------------------------------------

		/**
		 * Creates a new DepositJob object.
		 *
		 * @param prevStocks
		 */
		DepositJob(FillDenominationPanel.FillDenomination prevStocks)
		{
			this.prevStocks = prevStocks;
		}

		//~ Methods ------------------------------------------------------------

		/**
		 * Shows the new stocks or the deposit error.
		 */
		public void processed()
		{
			if (newStocks != null)
				fillDenominationPanel.setNewStocks(newStocks);
			if (ex != null)
				calderexInfoPanel.setError(ex.getMessage());
		}

		/**
		 * Performs the deposit and writes the journal.
		 */
		public void run()
		{
			// initialDeposit belongs to the panel, not the job, so the fill heading is written
			// once per panel, before the first deposit, even if that deposit then fails.
			if (initialDeposit)
			{
				writeJournal(MessageFormat.format(res.getString("RecyclerFillPanel.jn.fillCdm"), new Object[]{cdmName}), true);
				initialDeposit = false;
			}
			CdmDelegate.DepositResult depositResult;
			try
			{
				depositResult = delegate.deposit();
			}
			catch (DeviceDelegateException e)
			{
				// On failure the error is kept for processed and journalled, then the job returns
				// without touching totals, stocks or registers.
				ex = e;
				writeJournal(res.getString("RecyclerFillPanel.jn.depositError") + " " + e.getMessage(), false);
				return;
			}
			// The total value of the notes the device reports as deposited.
			BigDecimal depositTotal = Denominations.amount(depositResult.getDenomination());
			currentStocksTotal = currentStocksTotal.add(depositTotal);
			String depositJournalString = StringUtils.concat(
				res.getString("RecyclerFillPanel.jn.depositAmount"),
				FormatUtils.formatAmount(depositTotal),
				AMOUNT_JOURNAL_WIDTH);
			// A deposit can succeed with an error message. It still counts toward the totals, and
			// the message is added below the amount line.
			if (depositResult.getErrorMessage() != null)
				depositJournalString += "\n" +
										res.getString("RecyclerFillPanel.jn.depositError") + " " + depositResult.getErrorMessage();
			// The new stocks use the stock reported with this deposit, but their total comes from
			// the running sum rather than from that stock.
			newStocks = FillDenominationPanel.FillDenomination.createWithTotalAmount(cdmAttributes.getModuleMapping(),
															   depositResult.getStock(), currentStocksTotal);
			String journalString =
				depositJournalString + "\n" +
				res.getString("RecyclerFillPanel.jn.deviceStocks") + "\n" +
				getFillDenominationJournalMsg(cdmAttributes.getModuleMapping(), newStocks);
			// add the deposited amount to register 3 of this CDM
			updateCounters(cdmName, 3, depositTotal);
			// Register 3 is updated before this write, so a journal failure here comes after the
			// counters already changed. The text holds the deposit line, an optional error line,
			// the stocks heading, one line per module and the total.
			writeJournal(journalString, false);
		}
	}

	/**
	 * Treats the module mapping as a Map from module identification to note, and writes one line
	 * per entry with the amount for that module. Each line has the form module [currency value]:
	 * followed by the amount; intValue drops any fraction of the note value.
	 */
	private String getFillDenominationJournalMsg(ModuleMapping moduleMapping, FillDenominationPanel.FillDenomination fillDenomination)
	{
		StringBuffer resultStringBuf = new StringBuffer();
		for (Iterator iter = ((Map) moduleMapping).entrySet().iterator(); iter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) iter.next();

			// obtain module denomination info
			ModuleIdentification moduleIdentification = (ModuleIdentification) entry.getKey();
			Note note = (Note) entry.getValue();
			BigDecimal amount;
			// A module with no entry in the amounts map is journalled as 0.
			if ((amount = (BigDecimal) fillDenomination.getAmountsByModules().get(moduleIdentification)) == null)
				amount = new BigDecimal(0.0);

			// append journal line
			resultStringBuf.append(
					StringUtils.concat(
						moduleIdentification.getLocalizedDescription() + " [" + note.getCurrency().getLocalizedDescription() + " " + note.getValue().intValue() + "]:",
						FormatUtils.formatAmount(amount),
						AMOUNT_JOURNAL_WIDTH));
			// Every module line ends with a newline, so the total line comes last without one.
			resultStringBuf.append('\n');
		}

		// append 'Total' journal line
		resultStringBuf.append(StringUtils.concat(
				res.getString("RecyclerFillPanel.jn.totalStock"),
				FormatUtils.formatAmount(fillDenomination.getTotalAmount()),
				AMOUNT_JOURNAL_WIDTH));
		return resultStringBuf.toString();
	}
	
	/**
	* Updates a counter for the specified cdm.
	* This method delegates call to registers delegate.
	* 
	* @param cdrn name of the CDM device
	* 
	* @param counterId id of the counter
	* 
	* @param value value for the counter
	* 
	* @see CdmRegistersDelegate#updateRegisters(String,int,BigDecimal)
	*/
	private void updateCounters(String cdrn, int counterId, BigDecimal value)
	{
		// The CDM is identified by name, the same name shown in the name field.
		cdmRegistersDelegate.updateRegisters(cdrn, counterId, value);
		
		
	}
	
	private void writeJournal(String message, boolean force)
	{
		// The force flag is passed through unchanged; only the one-time fill heading uses true.
		journalServiceDelegate.writeJournal(message, force);
	}	
}
