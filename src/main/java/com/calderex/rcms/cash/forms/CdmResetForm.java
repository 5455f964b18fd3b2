/*
 * Lets an operator either reset the CDM behind CdmDelegate or clear its alarm, picked with two
 * mutually exclusive radio buttons. open() asks the delegate for the device name and for which of
 * the two operations it supports, and refuses to open when it supports neither. afterOpen() copies
 * those values into the controls, enables only the supported choices and preselects one. The
 * button hands a ResetJob or an AlarmClearJob to formContext.processJob. The job's run() calls the
 * delegate and writes a journal entry whatever the outcome, and processed() then shows the error
 * in the info panel or closes the form.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.device.delegate.CdmDelegate;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexRadioButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;

public class CdmResetForm extends CashForm
{
	/**
	 * Supplies every label, error message and journal template this form uses, all under keys
	 * starting with "CdmResetForm.".
	 */
	ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	CalderexHeaderLabel headerLabel = new CalderexHeaderLabel();
	CalderexLabel cdmNameLabel = new CalderexLabel();
	CalderexEditField cdmNameEditField = new CalderexEditField();
	CalderexPanel calderexPanel1 = new CalderexPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();
	CalderexButton resetButton = new CalderexButton();
	CalderexRadioButton cdmResetRadioButton = new CalderexRadioButton();
	CalderexRadioButton cdmClearAlarmRadioButton = new CalderexRadioButton();
	/**
	 * Holds both radio buttons after init(), so selecting one deselects the other.
	 */
	private ButtonGroup buttonGroup = new ButtonGroup();

	private CdmDelegate delegate = new CdmDelegate();
	private JournalServiceDelegate journalServiceDelegate = new JournalServiceDelegate();

	/** CDM name */
	private String cdmName;

	/** Some initial flags */
	private boolean resetSupported;
	private boolean alarmSupported;

	public CdmResetForm()
	{
		try
		{
			// Any exception from either call is only printed, so construction still finishes with
			// whatever was built up to that point.
			jbInit();
			init();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	private void jbInit() throws Exception
	{
		headerLabel.setMnemonicText(res.getString("CdmResetForm.headerLabel"));
		this.setLayout(gridBagLayout1);
		cdmNameLabel.setMnemonicText(res.getString("CdmResetForm.cdmNameLabel"));
		cdmNameEditField.setEnabled(false);
		cdmNameEditField.setColumns(17);
		calderexPanel1.setLayout(gridBagLayout2);
		resetButton.setMnemonicText(res.getString("CdmResetForm.resetButton"));
		resetButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					resetButton_actionPerformed(e);
				}
			});
		cdmResetRadioButton.setMnemonicText(res.getString("CdmResetForm.cdmResetRadioButton"));
		cdmClearAlarmRadioButton.setMnemonicText(res.getString("CdmResetForm.cdmClearAlarmRadioButton"));
		// Rows used: header 2, name 3, option panel 4, button 5, info panel 6. The option panel is
		// the only component with weight, so it takes up any extra space.
		this.add(headerLabel, new GridBagConstraints(0, 2, 2, 1, 
				0.0, 0.0	,GridBagConstraints.WEST, 
				GridBagConstraints.NONE, 
				new Insets(0, 0, 8, 0), 0, 0));
		this.add(cdmNameLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 8, 5), 0, 0));
		this.add(cdmNameEditField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0 ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 8, 0), 0, 0));
		this.add(calderexPanel1, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0	,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		calderexPanel1.add(cdmResetRadioButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0	,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(8, 8, 8, 0), 0, 0));
		this.add(calderexInfoPanel, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		this.add(resetButton, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0 ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(8, 0, 8, 0), 0, 0));
		// This second option carries weighty 1.0 inside the panel, which pushes both radio buttons
		// to the top.
		calderexPanel1.add(cdmClearAlarmRadioButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0	,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 8, 0, 0), 0, 0));
	}

	protected void init()
	{
		super.init();
		buttonGroup.add(cdmResetRadioButton);
		buttonGroup.add(cdmClearAlarmRadioButton);
	}

	//
	// Loading data
	//
	public void open() throws OpenException
	{
		try
		{
			delegate.setCheckLevel(2);
			cdmName = delegate.getCdmName();
			resetSupported = delegate.isResetSupported();
			alarmSupported = delegate.isAlarmSupported();
			// open() stops here when the device supports neither operation, so the form never
			// shows with both choices disabled.
			if (!resetSupported && !alarmSupported)
			{
				throw new OpenException(res.getString("CdmResetForm.msg.cdmUnsupported"));
			}
		}
		catch (DeviceDelegateException ddex)
		{
			// Device failures reach the caller as OpenException, keeping only the message text.
			throw new OpenException(ddex.getMessage());
		}
	}

	public void afterOpen()
	{
		cdmNameEditField.setValue(cdmName);
		cdmResetRadioButton.setEnabled(resetSupported);
		cdmClearAlarmRadioButton.setEnabled(alarmSupported);
		// Reset is preferred when available. Because open() rejects the case where both flags are
		// false, the fallback always selects an enabled button.
		if (resetSupported)
		{
			cdmResetRadioButton.setSelected(true);
		}
		else
		{
			cdmClearAlarmRadioButton.setSelected(true);
		}

	}

	void resetButton_actionPerformed(ActionEvent e)
	{
		// One of the two buttons is always selected after afterOpen(), so every choice other than
		// reset means clear-alarm.
		if (cdmResetRadioButton.isSelected())
		{
			formContext.processJob(new ResetJob());
		}
		else
		{
			formContext.processJob(new AlarmClearJob());
		}
	}
	
	/**
	 * run() stores any device failure in delegateEx, and processed() reads it afterwards to choose
	 * between showing an error and closing.
	 */
	protected class AlarmClearJob extends Job
	{
		private DeviceDelegateException delegateEx;
		public AlarmClearJob()
		{
		}
		public void processed()
		{
			if (delegateEx != null)
			{
				calderexInfoPanel.setError(delegateEx.getMessage());
			}
			else
			{
				// On failure the form stays open with the error shown and the button still
				// enabled, so the operator can try again.
				formContext.close();
			}
		}
		public void run()
		{
			String journalMsg;
			try
			{
				delegate.alarm(false);
				journalMsg = MessageFormat.format(
					res.getString("CdmResetForm.jn.cdmAlarmClearSuccess"), 
					new Object[] 
					{
						cdmName
					});
			}
			catch (DeviceDelegateException ddex)
			{
				// The failure template gets the device name as {0} and the delegate's message as
				// {1}; the success template gets only the name.
				journalMsg = MessageFormat.format(
						res.getString("CdmResetForm.jn.cdmAlarmClearFailure"), 
						new Object[] 
						{
							cdmName,
							ddex.getMessage()
						});
				delegateEx = ddex;
			}
			// The journal gets an entry for success and for failure alike; only the template
			// differs.
			journalServiceDelegate.writeJournal(journalMsg, true);
		}

	}

	/**
	 * Same flow as AlarmClearJob, but calls delegate.reset() and uses the reset journal templates.
	 */
	protected class ResetJob extends Job
	{

		private DeviceDelegateException delegateEx;
		public ResetJob()
		{
		}
		public void processed()
		{
			if (delegateEx != null)
			{
				calderexInfoPanel.setError(delegateEx.getMessage());
			}
			else
			{
				formContext.close();
			}
		}
		public void run()
		{
			String journalMsg;
			try
			{
				delegate.reset();
				journalMsg = MessageFormat.format(
						res.getString("CdmResetForm.jn.cdmResetSuccess"), 
						new Object[] 
						{
							cdmName
						});
			}
			catch (DeviceDelegateException ddex)
			{
				journalMsg = MessageFormat.format(
						res.getString("CdmResetForm.jn.cdmResetFailure"), 
						new Object[] 
						{
							cdmName,
							ddex.getMessage()
						});
				delegateEx = ddex;
			}
			journalServiceDelegate.writeJournal(journalMsg, true);
		}
		
	}
}
