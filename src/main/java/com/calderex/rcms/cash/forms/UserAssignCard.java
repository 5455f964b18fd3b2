/*
 * A form that links a magnetic-stripe card to the logged-in user's account, or removes that link,
 * with the mode chosen by the "assign" parameter when the form opens. In assign mode, pressing the
 * button starts a background MSRReader thread. That thread reads the card through MsrDelegate,
 * sorts the returned track data by ISO track name and sends it with the user name to
 * CashLoginDelegate. The readingCard flag is shared between the Swing thread and the reader and
 * decides whether a press starts a read or cancels it. The reader hands label and message changes
 * back to the Swing thread through invokeLater, while deassign mode calls the server directly on
 * the button press.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.device.msr.TrackIdentification;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.CashLoginDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.device.discovery.CashDeviceManager;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.device.delegate.MsrDelegate;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.ui.UiUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

public class UserAssignCard extends CashForm {
	ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res_en");
	public static final String PARAMETER_ASSIGN = "assign";

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	CalderexHeaderLabel titleLabel = new CalderexHeaderLabel();
	CalderexPanel calderexPanel1 = new CalderexPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	CalderexLabel terminalNameLabel = new CalderexLabel();
	CalderexEditField terminalEditField = new CalderexEditField();
	CalderexButton okButton = new CalderexButton();
	CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();
	CashLoginDelegate cashLoginDelegate = new CashLoginDelegate();

	/**
	 * Defaults to assign mode; afterOpen changes it only when the "assign" parameter is present.
	 */
	private boolean isAssigningCard = true;
	/**
	 * True while the reader thread is inside the blocking delegate.read(); the button handler uses
	 * it to choose between starting and cancelling, and MSRReader.cancel interrupts the device
	 * only when it is set.
	 */
	private boolean readingCard = false;
	/**
	 * Replaced by a new instance before each start, because a Thread object can be started only
	 * once.
	 */
	MSRReader msrReader = new MSRReader(this);

	/**
	 * Errors from layout or init are printed rather than thrown, so the form is still constructed.
	 */
	public UserAssignCard() {
		try {
			jbInit();
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(gridBagLayout1);
		calderexPanel1.setLayout(gridBagLayout2);
		terminalNameLabel.setMnemonicText(res.getString("UserAssignCard.lblUserName"));
		terminalEditField.setColumns(12);
		// Display only; afterOpen fills it with the current user name from CashCentral.
		terminalEditField.setEnabled(false);
		buttonBar.setPrintButtonEnabled(false);
		okButton.setMargin(new Insets(2, 32, 2, 32));
		okButton.setMnemonicText(res.getString("UserAssignCard.btnAssign"));
		okButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});
		this.add(titleLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		this.add(calderexPanel1, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		calderexPanel1.add(terminalNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		calderexPanel1.add(terminalEditField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(okButton, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		this.add(calderexInfoPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}

	@Override
	public void afterOpen() {
		// Only the exact string "true" selects assign mode and any other present value, such as
		// "yes", selects deassign; a missing parameter keeps whatever mode the form last had.
		if (parameters.getValue(PARAMETER_ASSIGN) != null) {
			isAssigningCard = parameters.getValue(PARAMETER_ASSIGN).equals(Boolean.toString(true));
		}

		if (isAssigningCard) {
			okButton.setMnemonicText(res.getString("UserAssignCard.btnAssign"));
			titleLabel.setMnemonicText(res.getString("UserAssignCard.lblAssignHeader"));
		} else {
			okButton.setMnemonicText(res.getString("UserAssignCard.btnDeassign"));
			titleLabel.setMnemonicText(res.getString("UserAssignCard.lblDeassignHeader"));
		}

		terminalEditField.setValue(CashCentral.getInstance().getUserName());
		//make sure button gets focus on any change of form visibility
		UiUtils.requestFocusLater(okButton);
	}

	@Override
	public void close() {
		calderexInfoPanel.clear();
	}

	void okButton_actionPerformed(ActionEvent evt) {
		// Clearing first means each press shows only the outcome of that press.
		calderexInfoPanel.clear();
		if (isAssigningCard) { // Assigning Card to user
			if (!readingCard) {
				CashDeviceManager deviceManager = CashCentral.getInstance().getDeviceManager();

				// Without a card device no reader is started, readingCard stays false, and the
				// next press tries again.
				if (deviceManager.getAssignedCardDevice() == null) {
					calderexInfoPanel.setError(res.getString("UserAssignCard.msrDeviceNotFound"));
				} else {
					//use a fresh reader, e.g. after closing and reopening the form
					msrReader = new MSRReader(this);
					msrReader.start();
				}
			} else { // when doing the reading process and pressed cancelButton
				// The reader thread, not this handler, restores the button text once read returns
				// or throws.
				msrReader.cancel();
				calderexInfoPanel.setInformation(res.getString("UserAssignCard.readingCancelled"));
			}
		} else { // Deassigning Card from user
			try {
				// Runs on the Swing thread; only ServerFailureException is turned into a message
				// here.
				cashLoginDelegate.deassignCard(cashCentral.getUserName());
				calderexInfoPanel.setInformation(res.getString("UserAssignCard.cardDeassigned"));
			} catch (ServerFailureException e) {
				calderexInfoPanel.setError(res.getString("error.serverConnectException"));
			}
		}

	}

	/**
	 * Each instance performs one card read and then ends; it reaches the form only through the
	 * card reference.
	 */
	static class MSRReader extends Thread {

		CashDeviceManager deviceManager;
		MsrDelegate delegate;
		boolean cancelled;
		final UserAssignCard card;

		MSRReader(UserAssignCard card){
			this.card = card;
			deviceManager = CashCentral.getInstance().getDeviceManager();
			delegate = new MsrDelegate(deviceManager);
			this.cancelled = false;
		}

		public void cancel() {
			cancelled = true;
			// Before the reader reaches read, or after it has finished, no cancel request is sent
			// to the device.
			if (card.readingCard) {
				try {
					delegate.cancel();
				} catch (DeviceDelegateException e) {
					Debug.exception(e);
				}
			}
		}

		public void run() {
			final MsrDelegate.ReadResult result;
			try {

				// These Thread objects are only used as Runnables: invokeLater runs their run
				// method on the Swing thread and they are never started.
				SwingUtilities.invokeLater(new Thread() {
					public void run() {
						card.calderexInfoPanel.setInformation(card.res.getString("UserAssignCard.readingWait"));
					}
				});

				// Set before the blocking read so that a button press during the read is routed to
				// cancel.
				card.readingCard = true;

				SwingUtilities.invokeLater(new Thread() {
					public void run() {
						card.okButton.setMnemonicText(card.res.getString("UserAssignCard.cancelReading"));
					}
				});

				result = delegate.read();

				SwingUtilities.invokeLater(new Thread() {
					public void run() {
						card.okButton.setMnemonicText(card.res.getString("UserAssignCard.btnAssign"));
					}
				});
				// Cleared as soon as read returns so that the next press starts a fresh reader.
				card.readingCard = false;

				// A null result ends the run without a message; the button already shows its
				// assign text again.
				if (result == null) {
					return;
				}
				String errMsg = result.getErrorMessage();
				if (errMsg != null) {
					SwingUtilities.invokeLater(new Thread() {
						public void run() {
							card.calderexInfoPanel.setError(result.getErrorMessage());
						}
					});
					return;
				}
				TrackIdentification[] tracks = result.getTracks();
				if (tracks == null || tracks.length == 0) {
					return;
				}
				// Slots 0, 1 and 2 hold ISO1, ISO2 and ISO3 data, matched by index with
				// getDataRecords. For tracks named ISO2 then ISO1, record 1 goes to slot 0 and
				// record 0 to slot 1. Tracks with other names are dropped, and absent tracks leave
				// their slot null.
				byte[][] tracksData = new byte[3][];
				for (int i = 0; i < tracks.length; i++) {
					if (tracks[i].getName().equalsIgnoreCase("ISO1")) {
						tracksData[0] = result.getDataRecords()[i];
					} else if (tracks[i].getName().equalsIgnoreCase("ISO2")) {
						tracksData[1] = result.getDataRecords()[i];
					} else if (tracks[i].getName().equalsIgnoreCase("ISO3")) {
						tracksData[2] = result.getDataRecords()[i];
					}
				}
				try {
					// The server call runs on the reader thread, so the form stays responsive
					// while it waits.
					card.cashLoginDelegate.assignCard(card.cashCentral.getUserName(), tracksData);

					SwingUtilities.invokeLater(new Thread() {
						public void run() {
							card.calderexInfoPanel.setInformation(card.res.getString("UserAssignCard.cardAssigned"));
						}
					});
				} catch (ServerFailureException e) {
					card.calderexInfoPanel.setError(card.res.getString("error.serverConnectException"));
				}

			} catch (final Exception e) {
				// Any other failure, including a device error from read, clears the flag and
				// restores the button so the user can retry, and shows the exception message.
				card.readingCard = false;
				SwingUtilities.invokeLater(new Thread() {
					public void run() {
						card.okButton.setMnemonicText(card.res.getString("UserAssignCard.btnAssign"));
						card.calderexInfoPanel.setError(e.getMessage());
					}
				});
			}
		}
	}
}
