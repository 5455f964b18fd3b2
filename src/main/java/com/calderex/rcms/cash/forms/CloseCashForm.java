/*
 * Shows the data needed to close a cash register and runs the closing through jobs. open() loads a
 * CloseCashData from the delegate. afterOpen() fills the fields and either blocks closing with an
 * error or reveals the actual amount, from stock-taking or typed in by the user. calcDifference
 * writes actual minus expected into the difference field, and that field's value listener switches
 * between the close button and the difference-booking controls. The buttons confirm unsettled ML
 * records, run an optional DifferenceJob and then a CloseCashJob through formContext, and close
 * the form.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.CashConfig;
import com.calderex.rcms.cash.delegate.CloseCashDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.CloseCashData;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexOptionPane;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.ui.EditField;
import com.calderex.ui.UiUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;

public class CloseCashForm extends CloseForm
{
	/**
	 * Every label, dialog text and error message comes from this bundle; getBundle throws
	 * MissingResourceException while the form is constructed if the bundle cannot be found.
	 */
	private ResourceBundle res = ResourceBundle.getBundle(
			"com.calderex.rcms.cash.forms.Res");

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	CalderexHeaderLabel titleLabel = new CalderexHeaderLabel();
	CalderexPanel centerPanel = new CalderexPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	CalderexLabel skontroLabel = new CalderexLabel();
	CalderexLabel currencyLabel = new CalderexLabel();
	CalderexLabel terminalLabel = new CalderexLabel();
	CalderexLabel actualAmountLabel = new CalderexLabel();
	CalderexLabel expectedAmountLabel = new CalderexLabel();
	CalderexLabel differenceLabel = new CalderexLabel();
	CalderexEditField skontroEditField = new CalderexEditField();
	CalderexEditField currencyEditField = new CalderexEditField();
	CalderexEditField terminalEditField = new CalderexEditField();
	CalderexEditField actualAmountEditField = new CalderexEditField();
	CalderexEditField expectedAmountEditField = new CalderexEditField();
	CalderexEditField differenceEditField = new CalderexEditField();
	CalderexButton differenceButton = new CalderexButton();
	CalderexButton closeButton = new CalderexButton();
	CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();

	/**
	 * Used by open() and by the run() methods of both inner jobs.
	 */
	private CloseCashDelegate delegate = new CloseCashDelegate();
    /**
     * Set only by open(); afterOpen and checkMLRecords dereference it, so both require a
     * successful open() first.
     */
    private CloseCashData initData;
	private CashCentral cashCentral = CashCentral.getInstance();
    /**
     * When true and no KS user is logged in, the difference listener hides the difference and
     * expected amount and shows an info text instead; ksUserLogin reveals them again.
     */
    private boolean supervisorEventDisplayDifference;
    /**
     * When true and no KS user is logged in, the difference listener hides the booking button and
     * shows an info text instead.
     */
    private boolean supervisorEventBookDifference;
    /**
     * Passed to CloseCashJob, and makes checkMLRecords return true without asking the user.
     */
    protected boolean forced;

	/**
	 * Default Constructor
	 */
	public CloseCashForm()
	{
		// Any exception from building or initialising the form is only printed, so the form can be
		// left partly built.
		try
		{
			// jbInit must run first because init() registers its listener on components that
			// jbInit has already configured.
			jbInit();
			init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	* Initialization
	*/
	private void jbInit() throws Exception
	{
		titleLabel.setMnemonicText(res.getString("CloseCashForm.titleLabel")); //$NON-NLS-1$
		setLayout(gridBagLayout1);
		centerPanel.setLayout(gridBagLayout2);
		skontroLabel.setMnemonicText(res.getString("CloseCashForm.skontroLabel")); //$NON-NLS-1$
		currencyLabel.setMnemonicText(res.getString("CloseCashForm.currencyLabel")); //$NON-NLS-1$
		terminalLabel.setMnemonicText(res.getString("CloseCashForm.terminalLabel")); //$NON-NLS-1$
		actualAmountLabel.setMnemonicText(res.getString("CloseCashForm.actualAmountLabel")); //$NON-NLS-1$
		expectedAmountLabel.setMnemonicText(res.getString("CloseCashForm.expectedAmountLabel")); //$NON-NLS-1$
		differenceLabel.setMnemonicText(res.getString("CloseCashForm.differenceLabel")); //$NON-NLS-1$
		// The three identifying fields are display-only; the values come from afterOpen.
		skontroEditField.setGroupingUsed(Boolean.FALSE);
		skontroEditField.setType(2);
		skontroEditField.setEnabled(false);
		skontroEditField.setColumns(10);
		currencyEditField.setEnabled(false);
		currencyEditField.setColumns(3);
		terminalEditField.setEnabled(false);
		terminalEditField.setColumns(13);
		// The actual amount is kept in this field on Enter, because afterOpen reacts to the
		// field's action event to accept a typed amount.
		actualAmountEditField.setNavigateOnEnter(false);
		actualAmountEditField.setPrecision(18);
		actualAmountEditField.setScale(2);
		actualAmountEditField.setType(3);
		// Stays read-only unless cash settlement is disabled, in which case afterOpen enables it
		// for input.
		actualAmountEditField.setEnabled(false);
		actualAmountEditField.setColumns(13);
		actualAmountEditField.setHorizontalAlignment(SwingConstants.RIGHT);
		// The expected, actual and difference fields share precision, scale and type, so all three
		// amounts format alike.
		expectedAmountEditField.setPrecision(18);
		expectedAmountEditField.setScale(2);
		expectedAmountEditField.setType(3);
		expectedAmountEditField.setEnabled(false);
		expectedAmountEditField.setColumns(13);
		expectedAmountEditField.setHorizontalAlignment(SwingConstants.RIGHT);
		differenceEditField.setPrecision(18);
		differenceEditField.setScale(2);
		differenceEditField.setType(3);
		differenceEditField.setEnabled(false);
		differenceEditField.setColumns(13);
		differenceEditField.setHorizontalAlignment(SwingConstants.RIGHT);
		differenceButton.setMnemonicText(res.getString("CloseCashForm.differenceButton")); //$NON-NLS-1$
		differenceButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				differenceButton_actionPerformed(e);
			}
		});
		closeButton.setMnemonicText(res.getString("CloseCashForm.closeButton")); //$NON-NLS-1$
		closeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				closeButton_actionPerformed(e);
			}
		});


		// Outer grid, single column: title in row 1, the centre panel in row 2 taking all spare
		// height (weighty 1.0), then difference button, close button and info panel in rows 3 to
		// 5.
		add(titleLabel,
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(5, 0, 20, 0), 0, 0));
        add(centerPanel,
            new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));

		// Centre panel grid: labels in column 0 and fields in column 1, rows 0 to 5; the
		// difference row gets a 20-pixel top inset to set it apart from the amounts.
		centerPanel.add(skontroLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		centerPanel.add(currencyLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		centerPanel.add(terminalLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		centerPanel.add(actualAmountLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        centerPanel.add(expectedAmountLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        centerPanel.add(differenceLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 5, 5), 0, 0));

		centerPanel.add(skontroEditField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        centerPanel.add(currencyEditField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        centerPanel.add(terminalEditField, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        centerPanel.add(actualAmountEditField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        centerPanel.add(expectedAmountEditField, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        centerPanel.add(differenceEditField, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
           ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 0, 5, 0), 0, 0));

        add(differenceButton,
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(5, 0, 5, 0), 0, 0));
        add(closeButton,
            new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(5, 0, 5, 0), 0, 0));
        add(calderexInfoPanel,
            new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
	}

    /**
     * All amount rows and the difference button start hidden; afterOpen, the difference listener
     * and ksUserLogin reveal them step by step.
     */
    protected void init()
    {
        super.init();
        differenceLabel.setVisible(false);
        differenceEditField.setVisible(false);
        differenceButton.setVisible(false);
        expectedAmountLabel.setVisible(false);
        expectedAmountEditField.setVisible(false);
        actualAmountLabel.setVisible(false);
        actualAmountEditField.setVisible(false);


        // Fires whenever calcDifference sets a new difference value, and decides which action the
        // user can take next.
        differenceEditField.addPropertyChangeListener("value", new PropertyChangeListener(){ //$NON-NLS-1$
            public void propertyChange(PropertyChangeEvent e)
            {
                BigDecimal difference = (BigDecimal) e.getNewValue();

                // Example: actual 100.00 and expected 98.50 give 1.50, so the difference row shows
                // and the close button hides. The booking button appears only if auto difference
                // booking is configured. A difference of 0 or null shows only the close button.
                boolean showDifference = (difference!=null && difference.signum()!=0);
                differenceButton.setVisible(showDifference
                    && CashCentral.getInstance().getOfflineParams().getCmsConfig().getAutoDifferenceBooking());
                differenceLabel.setVisible(showDifference);
                differenceEditField.setVisible(showDifference);
                closeButton.setVisible(!showDifference);
                // For zero the label text is left unchanged, but the difference row is hidden in
                // that case anyway.
                if (difference != null)
                {
                    if(difference.signum() == -1)
                    {
                        differenceLabel.setMnemonicText(
                            res.getString("CloseCashForm.differenceLabelMinus")); //$NON-NLS-1$
                    }
                    else if(difference.signum() == 1)
                    {
                        differenceLabel.setMnemonicText(
                            res.getString("CloseCashForm.differenceLabelPlus")); //$NON-NLS-1$
                    }
                }

                // Deferred focus goes to the close button when it is visible and to the difference
                // button otherwise.
                if (closeButton.isVisible())
                    UiUtils.requestFocusLater(closeButton);
                else
                    UiUtils.requestFocusLater(differenceButton);

                // These restrictions apply only while no KS user name is set; both flags can apply
                // together.
                if (difference != null && CashCentral.getInstance().getKsUserName() == null)
                {
                    if (supervisorEventDisplayDifference)
                    {
                        differenceEditField.setVisible(false);
                        differenceLabel.setVisible(false);
                        expectedAmountEditField.setVisible(false);
                        expectedAmountLabel.setVisible(false);
                        calderexInfoPanel.setInformation(res.getString(
                            "CloseCashForm.DIFF_CONTROLUSER_AMOUNT"));
                    }
                    if (supervisorEventBookDifference)
                    {
                        differenceButton.setVisible(false);
                        calderexInfoPanel.setInformation(res.getString(
                            "CloseCashForm.DIFF_CONTROLUSER_ACCOUNTING"));
                    }
                }
            }
        });

    }




    /**
	 * Empfängt die Daten für initData.
	 */
	public void open()
	    throws OpenException
	{
		// ServerFailureException becomes an OpenException carrying only a localized message; any
		// other exception from the delegate propagates unchanged.
		try
		{
			initData = delegate.getCloseCashData();
		}
		catch (ServerFailureException ex)
		{
            throw new OpenException(res.getString("error.serverConnectException")); //$NON-NLS-1$
		}
	}

	/**
	 * Wird nach erfolgreichem open() aufgerufen.
	 * Dient zum Befüllen der Felder.
	 */
	public void afterOpen()
	{
		// Requires open() to have set initData; otherwise this throws NullPointerException.
		skontroEditField.setValue(initData.getSkontroId());
		currencyEditField.setValue(initData.getCurrency());
		terminalEditField.setValue(cashCentral.getTerminalName());

		// The expected amount is filled in even when closing is blocked below, but it stays hidden
		// until displayExpectedAmount runs.
		expectedAmountEditField.setValue(initData.getExpectedAmount());

		// The checks run in order and only the first failing one is reported. Each failure
		// disables the close button and shows its error; settlement is looked at only when all
		// three pass.
		if (!initData.isCdmClosed())
		{
			closeButton.setEnabled(false);
			calderexInfoPanel.setError(res.getString("CloseCashForm.MISSING_CDM_CLOSE")); //$NON-NLS-1$
		}
		else if (!initData.isAuxiliaryRegistersClosed())
		{
			closeButton.setEnabled(false);
			calderexInfoPanel.setError(res.getString("CloseCashForm.error.auxRegistersNotClosed")); //$NON-NLS-1$
		}
		else if (initData.isCriticalCashTransaction())
		{
			closeButton.setEnabled(false);
			calderexInfoPanel.setError(res.getString("CloseCashForm.error.criticalCashTransaction")); //$NON-NLS-1$
		}
		else if (CashConfig.getInstance().isCashSettlementEnabled())
		{
			// With settlement enabled, the actual amount must come from the stock-taking result;
			// without one closing stays blocked.
			if (initData.getSettlementAmount() == null)
			{
				closeButton.setEnabled(false);
				calderexInfoPanel.setError(
					res.getString("CloseCashForm.MISSING_STOCK_TAKING")); //$NON-NLS-1$
			}
			else
			{
				// calcDifference must come after the actual amount is set, because it reads that
				// field and its result triggers the difference listener.
				actualAmountEditField.setValue(initData.getSettlementAmount());
				displayExpectedAmount();
				displayActualAmount();
				calcDifference();
			}
		}
		else                // Cash Settlement disabled
		{
			// With settlement disabled, the user types the actual amount, and the close button
			// stays hidden until an amount is accepted.
			displayActualAmount();
			closeButton.setVisible(false);
			actualAmountEditField.setEnabled(true);
			actualAmountEditField.addActionListener(new ActionListener()
			{

				// An empty value does nothing and the field stays editable. A parse error is only
				// logged. A valid amount is accepted once, because the field is then disabled.
				public void actionPerformed(ActionEvent e)
				{
				    try
                    {
                        if ((BigDecimal) actualAmountEditField.getValue() != null)
                        {
                        	displayExpectedAmount();
    					    // The close button is made visible before calcDifference, so the
    					    // difference listener can hide it again when the difference is not
    					    // zero.
    					    closeButton.setVisible(true);
    					    calcDifference();
    					    actualAmountEditField.setEnabled(false);
                        }
                    }
                    catch (EditField.InvalidFormatException ex)
                    {
                        Debug.exception(ex);
                    }
				}
			});
			UiUtils.requestFocusLater(actualAmountEditField);
		}
	}

	/**
	 * Macht den Soll-Betrag sichtbar.
	 */
	private void displayExpectedAmount()
	{
		expectedAmountLabel.setVisible(true);
		expectedAmountEditField.setVisible(true);
	}

	/**
     * Macht den Ist-Betrag sichtbar.
     */
    private void displayActualAmount()
    {
        actualAmountLabel.setVisible(true);
        actualAmountEditField.setVisible(true);
    }


	/**
	 * Berechnet die Differenz.
	 */
	private void calcDifference()
	{
	    // Worked case: actual 250.00 minus expected 260.00 gives -10.00, and the listener then
	    // shows the minus label. A null actual amount clears the difference, which brings back the
	    // close button.
	    try
        {
            BigDecimal ist = (BigDecimal) actualAmountEditField.getValue();
    		BigDecimal soll = (BigDecimal) expectedAmountEditField.getValue();
    		if (ist != null)
    			differenceEditField.setValue(ist.subtract(soll));
    		else
    			differenceEditField.setValue(null);
        }
        catch (EditField.InvalidFormatException ex)
        {
            Debug.exception(ex);
        }
	}

    /**
     * Returning false indicates that open(), with its server call, is not meant to run on the
     * event dispatch thread.
     */
    public boolean isOpenInEventDispatchThread()
    {
        return false;
    }


	/**
	 * Startet den Abschluss-Job.
	 */
	private void closeCash()
	{
		// The actual amount is read at the moment of closing. Any exception, including a parse
		// error, is only logged, and the callers still close the form afterwards.
		try
        {
            formContext.processJob(
                new CloseCashJob((BigDecimal) actualAmountEditField.getValue(), forced));
        }
        catch (Exception ex)
        {
            Debug.exception(ex);
        }
	}

	/**
	 * Prüft, ob nicht abgerechnete ML-Datensätze vorliegen und liefert in diesem Fall, ob
	 * ein Abschluss vorgenommen werden darf.
	 */
	private boolean checkMLRecords()
	{
		// Short-circuits in order: forced, or no unsettled ML records, skip the dialog. Otherwise
		// only a Yes answer allows closing; No or dismissing the dialog returns false and nothing
		// else happens.
		return forced || (!initData.isUnsettledMLRecords() ||
		        CalderexOptionPane.showConfirmDialog(CloseCashForm.this,
    		        res.getString("CloseCashForm.question.unsettledMLRecords"), //$NON-NLS-1$
    		        res.getString("dlg.title.question"), //$NON-NLS-1$
    		        CalderexOptionPane.YES_NO_OPTION)
    		        	== CalderexOptionPane.YES_OPTION);
	}

	/**
	 * Behandelt einen Klick auf den Button zum Buchen der Differenz.
	 */
	void differenceButton_actionPerformed(ActionEvent e)
	{
		if (checkMLRecords())
		{
			try
	        {
			    // The booked difference is the value calcDifference computed, so it has the same
			    // sign as actual minus expected.
			    BigDecimal difference = (BigDecimal)differenceEditField.getValue();
                CloseJob job = new DifferenceJob(difference);
                formContext.processJob(job);
                // The cash is closed only when the difference job did not fail, but the form
                // closes either way.
                if (!job.failed())
                    closeCash();
                formContext.close();
	        }
	        catch (EditField.InvalidFormatException ex)
	        {
	            Debug.exception(ex);
	        }
		}
	}

	/**
	 * Behandelt einen Klick auf den Button zum Abschließen.
	 */
	void closeButton_actionPerformed(ActionEvent e)
	{
		if (checkMLRecords())
		{
			closeCash();
			formContext.close();
		}
	}

    /**
     * Undoes the supervisor masking applied by the difference listener. The info text is cleared
     * on every call, but the hidden rows come back only when a difference value exists and a user
     * name is given.
     */
    public void ksUserLogin(String username)
    {
        calderexInfoPanel.clear();
        try
        {
            if (differenceEditField.getValue() != null && username != null)
            {
                expectedAmountEditField.setVisible(true);
                expectedAmountLabel.setVisible(true);
                // As in the difference listener, the booking button follows the auto difference
                // booking setting from the offline parameters.
                differenceButton.setVisible(CashCentral.getInstance().getOfflineParams().
                    getCmsConfig().getAutoDifferenceBooking());
                differenceLabel.setVisible(true);
                differenceEditField.setVisible(true);
            }
        }
        catch (EditField.InvalidFormatException ex)
        {
            Debug.exception(ex);
        }
    }

    /**
     * Books the difference on the server through the delegate. Each expected failure is kept in
     * its own inherited field instead of being thrown, and any other exception propagates.
     */
    private class DifferenceJob extends CloseJob
    {
        /**
         * Captured when the job is built, so later edits to the difference field do not change
         * what is booked.
         */
        private BigDecimal difference;

        public DifferenceJob(BigDecimal difference)
        {
            this.difference = difference;
        }

        public void run()
        {
            try
            {
                result = delegate.closeDifference(difference);
            }
            catch (ServerFailureException ex)
            {
                errorMessage = res.getString("error.serverConnectException");
            }
            catch (HostTxRejectedException ex)
            {
                hostEx = ex;
            }
            catch (HostRandomSupervisorException ex)
            {
                randomSupervisorEx = ex;
            }
        }
    }

	/**
	 * Implementiert einen Job, um den Kassenabschluss durchzuführen.
	 */
	private class CloseCashJob
		extends Job
	{
		/**
		 * The amount and the forced flag are captured when the job is built; this forced field
		 * hides the form's own field of the same name.
		 */
		private BigDecimal amount;
        private String hostMessage;
        private String hostErrorMessage;
        private String errorMessage;
        private boolean forced;

        private CloseCashJob(BigDecimal amount, boolean forced)
		{
			super();
			this.amount = amount;
			this.forced = forced;
		}

        /* (non-Javadoc)
         * @see com.calderex.rcms.msf.Job#run()
         */
        public void run()
        {
            // Only HostTxRejectedException is caught here. The host's own text is kept when
            // present, and a generic rejection message is used otherwise.
            try
            {
                hostMessage = delegate.closeCash(amount, forced);
            }
            catch (HostTxRejectedException ex)
            {
                if (ex.getMessage() != null)
                    hostErrorMessage = ex.getMessage();
                else
                    errorMessage = res.getString("error.rejectedByHost");
            }
        }

        /* (non-Javadoc)
         * @see com.calderex.rcms.msf.Job#processed()
         */
        public void processed()
        {
            // Priority order: a generic error dialog first, then the host's error text, then the
            // host's success message; if none is set, nothing is shown.
            if (errorMessage != null)
                JOptionPane.showMessageDialog(CloseCashForm.this,
                    errorMessage,
                    res.getString("dlg.title.error"),
                    JOptionPane.ERROR_MESSAGE);
            else if (hostErrorMessage != null)
                displayHostErrorMessage(hostErrorMessage);
            else if (hostMessage != null)
                displayHostMessage(hostMessage);
        }
	} // of CloseCashJob

}
