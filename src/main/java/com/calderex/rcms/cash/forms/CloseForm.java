/*
 * Finishes a close operation that runs as a background job. The job's work fills in either a
 * result or one of the failure fields, and processed() then reacts on this form. A
 * random-supervisor exception runs supervisor() and submits the same job again. An error message
 * or host rejection is shown in a dialog. A result shows any host message and prints the returned
 * cash transaction.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.cash.dto.CloseResult;
import com.calderex.rcms.cash.print.CashPrintFactory;
import com.calderex.rcms.cash.print.PrintCashTransactionCommand;
import com.calderex.rcms.cash.print.TransactionPrintData;
import com.calderex.rcms.cash.remote.HostRandomSupervisorException;
import com.calderex.rcms.cash.remote.HostTxRejectedException;
import com.calderex.rcms.msf.Job;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class CloseForm extends CashForm {
	private ResourceBundle res = ResourceBundle
			.getBundle("com.calderex.rcms.cash.forms.Res");

	protected abstract class CloseJob extends Job {
		protected boolean writeJournal;
		protected CloseResult result;
		protected String errorMessage;
		protected HostTxRejectedException hostEx;
		protected HostRandomSupervisorException randomSupervisorEx;

		/**
		 * A pending random-supervisor exception does not count as a failure; only an error message
		 * or a host rejection does.
		 */
		protected boolean failed() {
			return (errorMessage != null) || (hostEx != null);
		}

		public void processed() {
			if (randomSupervisorEx != null) {
				// Clearing it before resubmitting keeps the next processed() from taking this
				// branch again on stale state.
				randomSupervisorEx = null;
				writeJournal = false;
				supervisor();
				formContext.processJob(this);
			} else if (errorMessage != null) {
				JOptionPane.showMessageDialog(CloseForm.this, errorMessage, res
						.getString("dlg.title.error"), JOptionPane.ERROR_MESSAGE);
			} else if (hostEx != null) {
				if (hostEx.getMessage() != null) {
					displayHostErrorMessage(hostEx.getMessage());
				} else {
					displayHostErrorMessage(res.getString("error.rejectedByHost"));
				}
			} else if (result != null) {

				if (result.getHostMessage() != null) {
					displayHostMessage(result.getHostMessage());
				}

				if (result.getCashTransaction() != null) {
					// Print
					CashPrintFactory.createCashPrintFactory()
							.getCashPrintImpl().print(
									new PrintCashTransactionCommand(
											new TransactionPrintData(
													result.getCashTransaction(),
													result.getPrintData())),
									CloseForm.this);
				}
			}
		}
	}
}
