/*
 * Shows the auxiliary registers returned by CloseAuxiliaryRegistersDelegate and closes the ones
 * that hold a nonzero amount. open() loads the register array, and afterOpen() lays out two grid
 * rows per register: the main register, then its fee register. When every sum and every fee sum is
 * zero, afterOpen() shows a warning and disables the Close button. Pressing Close submits one
 * CloseJob per nonzero sum or fee sum, in array order, with only the first job asked to write the
 * journal. Submission stops at the first failed job, and the form closes in every case. The jobs'
 * result and error fields come from CloseForm.CloseJob.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.delegate.CloseAuxiliaryRegistersDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.dto.CloseAuxiliaryRegistersData;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexDataPanel;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexLabelRequired;
import com.calderex.rcms.ui.CalderexScrollPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JTextField;

public class CloseAuxiliaryRegistersForm extends CloseForm
{
	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
	private CloseAuxiliaryRegistersDelegate delegate = new CloseAuxiliaryRegistersDelegate();

	/**
	 * Filled by open() and read by afterOpen() and the Close handler. afterOpen() takes the
	 * skontro id from element 0, so it expects at least one register.
	 */
	private CloseAuxiliaryRegistersData[] data;

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	CalderexHeaderLabel lblHeader = new CalderexHeaderLabel();
	CalderexLabel lblSkontro = new CalderexLabel();
	CalderexEditField txtSkontro = new CalderexEditField();
	CalderexDataPanel dataPanel = new CalderexDataPanel();
	/**
	 * dataPanel scrolls inside rs1. Row 0 holds the column headings, and the register rows start
	 * at row 1.
	 */
	CalderexScrollPane rs1 = new CalderexScrollPane(dataPanel);
	CalderexButton cmdClose = new CalderexButton();
	CalderexInfoPanel calderexInfoPanel1 = new CalderexInfoPanel();
	CalderexLabelRequired lblCount = new CalderexLabelRequired();
	CalderexLabelRequired lblSum = new CalderexLabelRequired();
	CalderexLabelRequired lblAccountNr = new CalderexLabelRequired();

	/** For filler */
	CalderexLabel lblFiller = new CalderexLabel();

	/**
	 * Becomes true once any register has a nonzero sum or fee sum; nothing sets it back to false.
	 */
	private boolean hasCloseData;
	
	public CloseAuxiliaryRegistersForm()
	{
		try
		{
			jbInit();
			init();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	protected void init()
	{
		super.init();	
	}

	public void open() throws OpenException
	{
		try
		{
			data = delegate.getAuxiliaryRegisters();
		}
		catch (ServerFailureException sfex)
		{
			// The server failure is replaced by a generic message from the bundle; the caught
			// exception's own details are dropped.
			throw new OpenException(res.getString("error.serverConnectException"));
		}
	}

	public void afterOpen()
	{
		txtSkontro.setValue(data[0].getSkontroId());
		// Row 0 holds the headings. Each register uses rows y and y+1, so y steps by 2: three
		// registers fill rows 1–2, 3–4 and 5–6, y ends at 7, and the filler goes to row 8.
		int y = 1;
		for (int i = 0; i < data.length; i++)
		{
			data[i].getRegisterId().intValue();
			// signum() != 0 counts negative amounts as well as positive ones as data to close.
			if (data[i].getFeeSum().signum() != 0 || data[i].getSum().signum() != 0)
			{
				hasCloseData = true;
			}
			addRow(data[i], y);
			y += 2;
		}
		dataPanel.add(lblFiller, new GridBagConstraints(5, y + 1,
				1, 1, 1.0, 1.0, GridBagConstraints.CENTER,
				GridBagConstraints.VERTICAL, new Insets(5,5,5,5), 0, 0));
		if (!hasCloseData)
		{
			calderexInfoPanel1.setWarning(res.getString("warning.noData"));
			cmdClose.setEnabled(false);
		}
		cmdClose.requestFocus();
	}

	
	/**
	 * Builds one register's main row at y and its fee row at y+1. Columns are 0 label, 2 count, 3
	 * sum and 4 account; column 1 stays empty. Every field is disabled, so the rows are
	 * display-only.
	 */
	private void addRow(CloseAuxiliaryRegistersData data, int y)
	{
		CalderexLabelRequired lblRegisterName = new CalderexLabelRequired();
		CalderexLabel lblFeeRegisterName = new CalderexLabel();
		CalderexEditField txtCount = new CalderexEditField();
		CalderexEditField txtSum = new CalderexEditField();
		CalderexEditField txtAcctNr = new CalderexEditField();
		CalderexEditField txtFeeCount = new CalderexEditField();
		CalderexEditField txtFeeSum = new CalderexEditField();
		CalderexEditField txtFeeAcctNr = new CalderexEditField();

		// The parameter data shadows the field array; here it is a single register.
		lblRegisterName.setMnemonicText(data.getDescription());
		lblFeeRegisterName.setMnemonicText(res.getString("CloseAuxiliaryRegistersForm.lblAuxiliaryRegisterConfigFee"));

		txtCount.setGroupingUsed(Boolean.TRUE);
		txtCount.setType(1);
		txtCount.setColumns(6);
		txtCount.setHorizontalAlignment(JTextField.RIGHT);
		txtCount.setEnabled(false);
		txtCount.setValue(new Integer(data.getCount()));

		txtSum.setGroupingUsed(Boolean.TRUE);
		txtSum.setPrecision(18);
		txtSum.setScale(2);
		txtSum.setType(3);
		txtSum.setColumns(10);
		txtSum.setHorizontalAlignment(JTextField.RIGHT);
		txtSum.setEnabled(false);
		txtSum.setValue(data.getSum());

		txtAcctNr.setGroupingUsed(Boolean.FALSE);
		txtAcctNr.setPrecision(10);
		txtAcctNr.setType(2);
		txtAcctNr.setColumns(8);
		txtAcctNr.setEnabled(false);
		txtAcctNr.setValue(data.getAccountNr());

		txtFeeCount.setGroupingUsed(Boolean.TRUE);
		txtFeeCount.setType(1);
		txtFeeCount.setColumns(6);
		txtFeeCount.setHorizontalAlignment(JTextField.RIGHT);
		txtFeeCount.setEnabled(false);
		txtFeeCount.setValue(new Integer(data.getFeeCount()));

		txtFeeSum.setGroupingUsed(Boolean.TRUE);
		txtFeeSum.setPrecision(18);
		txtFeeSum.setScale(2);
		txtFeeSum.setType(3);
		txtFeeSum.setColumns(10);
		txtFeeSum.setHorizontalAlignment(JTextField.RIGHT);
		txtFeeSum.setEnabled(false);
		txtFeeSum.setValue(data.getFeeSum());

		txtFeeAcctNr.setGroupingUsed(Boolean.FALSE);
		txtFeeAcctNr.setPrecision(10);
		txtFeeAcctNr.setType(2);
		txtFeeAcctNr.setColumns(8);
		txtFeeAcctNr.setEnabled(false);
		txtFeeAcctNr.setValue(data.getFeeAccountNr());

		dataPanel.add(lblRegisterName, new GridBagConstraints(0, y,
				1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		// Every fee row carries the same fixed label from the bundle; only the main row shows the
		// register's own description.
		dataPanel.add(lblFeeRegisterName, new GridBagConstraints(0, y + 1,
				1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));

		dataPanel.add(txtCount, new GridBagConstraints(2, y,
				1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		dataPanel.add(txtSum, new GridBagConstraints(3, y,
				1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		dataPanel.add(txtAcctNr, new GridBagConstraints(4, y,
				1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));

		dataPanel.add(txtFeeCount, new GridBagConstraints(2, y + 1,
				1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		dataPanel.add(txtFeeSum, new GridBagConstraints(3, y + 1,
				1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
		dataPanel.add(txtFeeAcctNr, new GridBagConstraints(4, y + 1,
				1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(5,5,5,5), 0, 0));
	}


	public boolean isOpenInEventDispatchThread()
	{
		return false;
	}

	private void jbInit() throws Exception
	{
		lblHeader.setMnemonicText(res.getString("CloseAuxiliaryRegistersForm.lblHeader"));
		this.setLayout(gridBagLayout1);
		lblSkontro.setMnemonicText(res.getString("CloseAuxiliaryRegistersForm.lblSkontro"));
		txtSkontro.setGroupingUsed(Boolean.FALSE);
		txtSkontro.setType(2);
		txtSkontro.setColumns(10);
		txtSkontro.setToolTipText("");
		txtSkontro.setEnabled(false);
		cmdClose.setMnemonicText(res.getString("CloseAuxiliaryRegistersForm.cmdClose"));
		cmdClose.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					cmdClose_actionPerformed(e);
				}
			});
		// Keeps at least 60 pixels of height for warnings and errors when the window shrinks.
		calderexInfoPanel1.setMinimumSize(new Dimension(0, 60));
		lblCount.setMnemonicText(res.getString("CloseAuxiliaryRegistersForm.lblCount"));
		lblSum.setMnemonicText(res.getString("CloseAuxiliaryRegistersForm.lblSum"));
		lblAccountNr.setMnemonicText(res.getString("CloseAuxiliaryRegistersForm.lblAccountNr"));
		this.add(lblHeader, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		this.add(lblSkontro, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0	,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(txtSkontro, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// The scroll pane is the only vertically weighted component, so it receives all extra
		// height.
		this.add(rs1, new GridBagConstraints(0, 3, 3, 3, 4.0, 4.0	,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		this.add(cmdClose, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0	,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(calderexInfoPanel1, new GridBagConstraints(0, 7, 3, 1, 4.0, 0.0	,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
		// The headings sit in row 0, columns 2–4, directly above the count, sum and account fields
		// placed by addRow().
		dataPanel.add(lblCount, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0	,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		dataPanel.add(lblSum, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0	,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		dataPanel.add(lblAccountNr, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0	,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
	}

	void cmdClose_actionPerformed(ActionEvent e)
	{
		CloseJob closeJob;
		calderexInfoPanel1.clear();
		// Only the first job actually submitted is created with true. For example, registers A
		// (sum 100, fee 0) and B (sum 0, fee 5) give an A-main job with true, then a B-fee job
		// with false.
		boolean writeJournal = true;
		for (int i = 0; i < data.length; i++)		
		{
			// Zero amounts are skipped, and a register's main amount is closed before its fee
			// amount.
			if (data[i].getSum().signum() != 0)
			{
				closeJob = new CloseJob(writeJournal, data[i].getRegisterId(), false);
				writeJournal = false;
				formContext.processJob(closeJob);
				// Checking failed() straight after processJob relies on the job having finished
				// running by the time processJob returns.
				if (closeJob.failed())
				{
					// A failure leaves the remaining registers unclosed. The loop ends, but the
					// form still closes below.
					break;
				}
			}
			if (data[i].getFeeSum().signum() != 0)
			{
				closeJob = new CloseJob(writeJournal, data[i].getRegisterId(), true);
				writeJournal = false;
				formContext.processJob(closeJob);
				if (closeJob.failed())
				{
					break;
				}
			}
		}
		formContext.close();
	}

	/**
	 * writeJournal, result, errorMessage, hostEx, randomSupervisorEx and failed() are all
	 * inherited from CloseForm.CloseJob.
	 */
	private class CloseJob extends CloseForm.CloseJob
	{
		/**
		 * The register id taken from the data row; the same id is used to close either the main
		 * register or its fee register.
		 */
		private Integer memoryNr;
		private boolean fee;
		private CloseJob(boolean writeJournal, Integer memoryNr, boolean fee)
		{
			this.writeJournal = writeJournal;
			this.memoryNr = memoryNr;
			this.fee = fee;
		}
		public void run()
		{
			try
			{
				if (fee)
				{
					result = delegate.closeFeeRegister(
						memoryNr, writeJournal);
				}
				else
				{
					result = delegate.closeRegister(
						memoryNr, writeJournal);
				}
			}
			catch (ServerFailureException sfex)
			{
				errorMessage = res.getString("error.serverConnectException");
			}
			catch (HostTxRejectedException htex)
			{
				hostEx = htex;
			}
			catch (HostRandomSupervisorException hrsex)
			{
				randomSupervisorEx = hrsex;
			}
		}
	}
}
