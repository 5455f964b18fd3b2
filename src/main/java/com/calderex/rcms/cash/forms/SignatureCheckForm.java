/*
 * Compares a signature captured live from a signature device with the signatures stored for an
 * account, and records whether the operator says they match. open loads the stored signatures for
 * the account number parameter through SignatureDelegate and throws OpenException if none are
 * found. afterOpen shows that number and calls updateForm, which rebuilds both signature panels,
 * the "n / m" counter and the button states from the shared fields. A capture runs on a
 * CaptureSignature thread that calls ScdDelegate.capture and applies the result on the event
 * dispatch thread through invokeLater. Cancel flags the registered threads and cancels the device.
 * Previous and Next move savedSignature through savedSignatures, and Yes, No or Cancel set result
 * to true, false or null and close the form.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.device.scd.data.SCDSignature;
import com.calderex.device.scd.data.SCDSignatureFactory;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.delegate.SignatureDelegate;
import com.calderex.rcms.cash.device.delegate.ScdDelegate;
import com.calderex.rcms.device.delegate.ConnectionLostException;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.domain.dto.SignatureDTO;
import com.calderex.rcms.domain.dto.gen.SignatureDTOGen;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

public class SignatureCheckForm extends CashForm {

	/**
	 * Supplies every label, button text and message; many keys are shared with SignatureAdminForm.
	 */
	ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	CalderexHeaderLabel titleLabel = new CalderexHeaderLabel();
	CalderexPanel calderexPanel1 = new CalderexPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();
	SignatureBorderPanel capturedSignaturePanel = new SignatureBorderPanel();
	SignatureBorderPanel assignedSignaturePanel = new SignatureBorderPanel();
	CalderexLabel lblCapturedSignature = new CalderexLabel();
	CalderexLabel lblAssignedSignature = new CalderexLabel();
	CalderexLabel lblAccountNumber = new CalderexLabel();
	CalderexLabel lblSignatureCount = new CalderexLabel();
	CalderexEditField txtAccountNumber = new CalderexEditField();
	CalderexPanel accountNumberPanel = new CalderexPanel();
	CalderexPanel capturePanel = new CalderexPanel();
	CalderexPanel navigationPanel = new CalderexPanel();
	/**
	 * labelPanel and captureLabelPanel are FixPanels with a preferred width of zero, so the
	 * caption texts do not decide how wide the two columns of calderexPanel1 become.
	 */
	CalderexPanel labelPanel = new FixPanel(this);
	CalderexPanel captureLabelPanel = new FixPanel(this);

	CalderexButton btnCapture = new CalderexButton();
	CalderexButton btnCancel = new CalderexButton();
	CalderexButton btnPrevious = new CalderexButton();
	CalderexButton btnNext = new CalderexButton();

	GridBagLayout gridBagLayout3 = new GridBagLayout();
	GridBagLayout gridBagLayout4 = new GridBagLayout();
	GridBagLayout gridBagLayout5 = new GridBagLayout();
	GridBagLayout gridBagLayout6 = new GridBagLayout();
	GridBagLayout gridBagLayout7 = new GridBagLayout();

	/**
	 * Null until a capture commits; btnCapture and the capture thread reset it before each new
	 * capture, and updateForm draws it in the left panel.
	 */
	SCDSignature capturedSignature = null;

	/**
	 * The horizontal resolution of the captured signature. It is set when a
	 * capture is committed and passed to SignaturePanel.setSignature.
	 */
	int capturedSignatureHorizontalResolution;

	/**
	 * The vertical resolution of the captured signature. It is set when a
	 * capture is committed and passed to SignaturePanel.setSignature.
	 */
	int capturedSignatureVerticalResolution;

	/**
	 * Stored signatures in the order SignatureDelegate returned them, with null entries skipped;
	 * loadSignatures replaces the whole list.
	 */
	ArrayList savedSignatures = new ArrayList();
	/**
	 * Currently shown stored signature, either an element of savedSignatures or null; its position
	 * drives the counter and the Previous and Next buttons.
	 */
	SignatureDTO savedSignature = null;

	/**
	 * CaptureSignature threads that have entered run and not yet left it; btnCancel walks this
	 * list to flag each one.
	 */
	ArrayList captureThreads = new ArrayList();

	SignatureDelegate delegate = new SignatureDelegate();
	ScdDelegate scdDelegate = new ScdDelegate();

	/**
	 * Verdict returned by getResult: true after Yes, false after No, and still null if the form
	 * closes any other way.
	 */
	Boolean result = null;

	/**
	 * Key under which the caller passes the account number; open and afterOpen cast its value to
	 * Long.
	 */
	public static final String PARAM_ACCOUNT_NR = "accountNr";

	/**
	 * True from the Capture click until the capture result is applied or Cancel is pressed;
	 * updateForm enables exactly one of Capture and Cancel from it.
	 */
	boolean capturing = false;

	CalderexPanel verificationPanel = new CalderexPanel();
	GridBagLayout gridBagLayout8 = new GridBagLayout();
	CalderexHeaderLabel lblQuestion = new CalderexHeaderLabel();
	CalderexButton btnYes = new CalderexButton();
	CalderexButton btnNo = new CalderexButton();
	CalderexButton btnCancelForm = new CalderexButton();
	/**
	 * Creates new SignatureCheckForm.
	 */
	public SignatureCheckForm() {
		try {
			// init runs after jbInit so it sets button states on built components; any exception
			// is only logged.
			jbInit();
			init();
		}
		catch (Exception ex) {
			Debug.exception(ex);
		}
	}
	/**
	 * Component initialization.
	 */
	private void jbInit() throws Exception {
		// text initialization
		titleLabel.setMnemonicText(res.getString("SignatureCheckForm.titleLabel"));
		lblCapturedSignature.setMnemonicText(res.getString("SignatureAdminForm.capturedSignatureLabel"));
		lblAssignedSignature.setMnemonicText(res.getString("SignatureAdminForm.assignedSignaturesLabel"));
		lblAccountNumber.setMnemonicText(res.getString("SignatureAdminForm.accountNumberLabel"));
		lblAccountNumber.setLabelFor(txtAccountNumber);
		lblSignatureCount.setText("0 / 0");
		btnCapture.setMnemonicText(res.getString("SignatureAdminForm.captureButtonLabel"));
		btnCapture.addActionListener(new SignatureCheckForm_btnCapture_actionAdapter(this));
		btnCancel.setMnemonicText(res.getString("SignatureAdminForm.cancelButtonLabel"));
		btnCancel.addActionListener(new SignatureCheckForm_btnCancel_actionAdapter(this));
		btnPrevious.setMnemonicText(res.getString("SignatureAdminForm.previousButtonLabel"));
		btnPrevious.addActionListener(new SignatureCheckForm_btnPrevious_actionAdapter(this));
		btnNext.setMnemonicText(res.getString("SignatureAdminForm.nextButtonLabel"));
		btnNext.addActionListener(new SignatureCheckForm_btnNext_actionAdapter(this));
		btnYes.setMnemonicText(res.getString("SignatureCheckForm.btnYes"));
		btnYes.addActionListener(new SignatureCheckForm_btnYes_actionAdapter(this));
		btnNo.setMnemonicText(res.getString("SignatureCheckForm.btnNo"));
		btnNo.addActionListener(new SignatureCheckForm_btnNo_actionAdapter(this));
		btnCancelForm.setMnemonicText(res.getString("SignatureCheckForm.btnCancelForm"));
		btnCancelForm.addActionListener(new SignatureCheckForm_btnCancelForm_actionAdapter(this));
		lblQuestion.setMnemonicText(res.getString("SignatureCheckForm.questionLabel"));

		setLayout(gridBagLayout1);
		calderexPanel1.setLayout(gridBagLayout2);
		// The print button of the inherited buttonBar stays disabled on this form.
		buttonBar.setPrintButtonEnabled(false);
		accountNumberPanel.setLayout(gridBagLayout3);
		txtAccountNumber.setColumns(10);
		// Input limits follow the account number field definition of SignatureDTOGen; the field is
		// disabled, so it only shows what afterOpen fills in.
		txtAccountNumber.setPrecision(SignatureDTOGen.FIELD_accountNr.getPrecision());
		txtAccountNumber.setType(2);
		txtAccountNumber.setGroupingUsed(new Boolean(false));
		txtAccountNumber.setEnabled(false);
		capturePanel.setLayout(gridBagLayout4);
		navigationPanel.setLayout(gridBagLayout5);
		labelPanel.setLayout(gridBagLayout6);
		captureLabelPanel.setLayout(gridBagLayout7);
		verificationPanel.setLayout(gridBagLayout8);
		captureLabelPanel.add(
			lblCapturedSignature,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		labelPanel.add(
			lblAssignedSignature,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		labelPanel.add(
			lblSignatureCount,
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
		capturePanel.add(
			btnCapture,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
		capturePanel.add(
			btnCancel,
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
		navigationPanel.add(
			btnPrevious,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
		navigationPanel.add(
			btnNext,
			new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 5), 0, 0));
		accountNumberPanel.add(
			lblAccountNumber,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		accountNumberPanel.add(
			txtAccountNumber,
			new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		// Grid of calderexPanel1: row 0 is the account number across both columns, row 1 the two
		// captions, row 2 the captured (left) and stored (right) signature panels, which take all
		// extra height through weighty 1.0, and row 3 the capture and navigation buttons.
		calderexPanel1.add(
			accountNumberPanel,
			new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		calderexPanel1.add(
			captureLabelPanel,
			new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
		calderexPanel1.add(
			labelPanel,
			new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 0), 0, 0));
		calderexPanel1.add(
			capturedSignaturePanel,
			new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 10, 10), 0, 0));
		calderexPanel1.add(
			assignedSignaturePanel,
			new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 0), 0, 0));
		calderexPanel1.add(
			capturePanel,
			new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		calderexPanel1.add(
			navigationPanel,
			new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// Outer rows: title at 1, the signature area at 2, which absorbs extra space, the
		// Yes/No/Cancel question at 3 and the message panel at 4.
		add(titleLabel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(calderexPanel1, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
		add(calderexInfoPanel, new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(
			verificationPanel,
			new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 10, 0), 0, 0));
		verificationPanel.add(
			lblQuestion,
			new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 10, 0), 0, 0));
		verificationPanel.add(
			btnYes,
			new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		verificationPanel.add(
			btnNo,
			new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		verificationPanel.add(
			btnCancelForm,
			new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
	}
	/**
	 * Loads the signatures of the account; fails if none exists.
	 */
	public void open() throws OpenException {

		try {
			
			// A missing parameter skips loading, so savedSignatures keeps its current contents
			// (empty on a new form) and the check below throws.
			Long value = (Long) getParameters().getValue(PARAM_ACCOUNT_NR);
			if (value != null) {
				loadSignatures(value);
			}
			
			// Also reached when every returned entry was null; the form does not open without at
			// least one stored signature to compare.
			if (savedSignatures.size() == 0) {
				throw new OpenException(res.getString("SignatureCheckForm.noSignature"));	
			}
			

		}

		catch (ServerFailureException e) {

			// A server failure during loading becomes an OpenException with the general connection
			// message.
			throw new OpenException(res.getString("error.serverConnectException"));

		}
	}

	/**
	 * Display
	 */
	public void afterOpen() {
		Long value = (Long) getParameters().getValue(PARAM_ACCOUNT_NR);
		if (value != null) {
			// Only displays the number; loading already happened in open.
			txtAccountNumber.setText(value.toString());
		}
		// Shows the first stored signature that loadSignatures selected and the matching counter.
		updateForm();
	}

	/**
	 * Cleanup
	 */
	public void close() {
		calderexInfoPanel.clear();
	}

	/**
	 * @see com.calderex.rcms.cash.forms.CashForm#init()
	 */
	protected void init() {

		super.init();

		// Cancel, Previous and Next start disabled until updateForm computes their real state
		// after loading.
		btnCancel.setEnabled(false);
		btnNext.setEnabled(false);
		btnPrevious.setEnabled(false);

	}

	/**
	 * Refreshes buttons, signature panels and the signature counter.
	 */
	void updateForm() {

		if (capturing) {
			btnCapture.setEnabled(false);
			btnCancel.setEnabled(true);
		} else {
			btnCapture.setEnabled(true);
			btnCancel.setEnabled(false);
		}

		// Always refreshed, so a null capturedSignature clears the left panel.
		capturedSignaturePanel.setSignature(capturedSignature, capturedSignatureHorizontalResolution, capturedSignatureVerticalResolution);

		if (savedSignature != null) {
			assignedSignaturePanel.setSignature(getSCDSignature(savedSignature), savedSignature.getHorizontalResolution(), savedSignature.getVerticalResolution());
		} else {
			// With no stored signature selected, the right panel is cleared.
			assignedSignaturePanel.setSignature(null, 1, 1);
		}

		// calculate the signature counters

		if (savedSignatures.size() > 0) {

			// index is the 1-based position of savedSignature, or 0 when it is null, because
			// indexOf then gives -1. With 3 signatures and the second shown, index is 2, the text
			// is "2 / 3", Next is enabled since 2 < 3 and Previous since 2 > 1. With none
			// selected, the text is "0 / 3", Next is enabled and Previous disabled.
			String text = "";
	
			// calculate current signature position index
			int index = savedSignatures.indexOf(savedSignature) + 1;

			if (savedSignature != null)
				text = text + index + " / ";
			else
				text = text + "0 / ";

			text = text + savedSignatures.size();

			lblSignatureCount.setText(text);

			// set the navigation buttons variables
			if (index < savedSignatures.size())
				btnNext.setEnabled(true);
			else
				btnNext.setEnabled(false);

			if (index > 1)
				btnPrevious.setEnabled(true);
			else
				btnPrevious.setEnabled(false);

		} else {
			// An empty list shows "0 / 0" and leaves both navigation buttons disabled.
			lblSignatureCount.setText("0 / 0");
			btnPrevious.setEnabled(false);
			btnNext.setEnabled(false);
		}

	}

	void btnCapture_actionPerformed(ActionEvent e) {
		// Entering capturing mode and calling updateForm before the thread starts disables
		// Capture, so a second click cannot start another capture meanwhile.
		capturing = true;
		capturedSignature = null;
		calderexInfoPanel.clear();
		updateForm();
		// The device capture runs on a separate CaptureSignature thread, and its result reaches
		// the form through invokeLater.
		new CaptureSignature(this).start();
	}

	void btnCancel_actionPerformed(ActionEvent e) {

		// Set before the threads are flagged, so a flagged thread's result leaves capturing false.
		capturing = false;
		
		// Flagged threads no longer end capturing mode when their result is applied.
		for (int i = 0; i < captureThreads.size(); i++) {
			((CaptureSignature) captureThreads.get(i)).cancel();
		}
		try {
			// Asks the capture device itself to stop the capture in progress.
			scdDelegate.cancel();
			updateForm();
		}

		catch (DeviceDelegateException deex) {

		}
	}

	/**
	 * 
	 * @param accountNr
	 */
	void loadSignatures(Long accountNr) throws ServerFailureException {

		// Replaces savedSignatures and clears the selection first, so a ServerFailureException
		// from getSignatures leaves an empty list and no selection. If adding an entry throws,
		// errors is set: a warning is shown and nothing is selected, so with 2 entries loaded the
		// counter reads "0 / 2". Otherwise the message is the count followed by the bundle text,
		// for example "3" plus the found string.
		boolean errors = false;
		savedSignatures = new ArrayList();
		savedSignature = null;
		SignatureDTO[] sigs = delegate.getSignatures(accountNr);
		for (int i = 0; i < sigs.length; i++) {
			try {
				SignatureDTO sig = sigs[i];
				if (sig != null) {
					savedSignatures.add(sig);
				}
			} catch (Exception ex) {
				errors = true;
				Debug.exception(ex);
			}
		}

		if (errors) {
			calderexInfoPanel.setWarning(res.getString("SignatureAdminForm.signatureReadError"));
		} else if (savedSignatures.size() == 0) {
			calderexInfoPanel.setInformation(res.getString("SignatureAdminForm.noSignatureFound"));
		} else {
			// The selection starts at the first stored signature.
			savedSignature = (SignatureDTO) savedSignatures.get(0);
			calderexInfoPanel.setInformation(
				new StringBuffer().append(savedSignatures.size()).append(res.getString("SignatureAdminForm.signatureFound")).toString());
		}

	}

	/**
	 * Builds a device signature from the DTO's stored signature data through SCDSignatureFactory;
	 * a null DTO gives null, which clears the panel.
	 */
	private SCDSignature getSCDSignature(SignatureDTO dto) {
		if (dto == null) {
			return null;
		} else {
			return SCDSignatureFactory.createSCDSignature(new String(dto.getSignature()));
		}
	}

	/**
	 * Moves back one position, or to the first entry when nothing is selected. updateForm enables
	 * Previous only from position 2 on, so the index stays at 0 or above: position 3 of 3 (indexOf
	 * 2) moves to index 1.
	 */
	void btnPrevious_actionPerformed(ActionEvent e) {
		if (savedSignatures.size() > 0) {
			int index = 0;
			if (savedSignature != null) {
				index = savedSignatures.indexOf(savedSignature) - 1;
			}

			savedSignature = (SignatureDTO) savedSignatures.get(index);

			updateForm();
		}
	}

	/**
	 * Moves forward one position, or to the first entry when nothing is selected. Next is enabled
	 * only while the 1-based position is below the size: with 3 entries and the second shown,
	 * indexOf 1 gives index 2, the last element.
	 */
	void btnNext_actionPerformed(ActionEvent e) {
		if (savedSignatures.size() > 0) {
			int index = 0;
			if (savedSignature != null) {
				index = savedSignatures.indexOf(savedSignature) + 1;
			}

			savedSignature = (SignatureDTO) savedSignatures.get(index);
			updateForm();
		}

	}

	void btnYes_actionPerformed(ActionEvent e) {
		// Stores a match verdict before closing, so getResult can report it.
		result = new Boolean(true);
		getFormContext().close();
	}

	void btnNo_actionPerformed(ActionEvent e) {
		// Stores a mismatch verdict before closing.
		result = new Boolean(false);
		getFormContext().close();
	}

	void btnCancelForm_actionPerformed(ActionEvent e) {
		// Closes without a verdict, so result stays null.
		getFormContext().close();
	}

	/**
	 * @see com.calderex.rcms.cash.forms.CashForm#isOpenInEventDispatchThread()
	 */
	public boolean isOpenInEventDispatchThread() {
		// Returns false for this form, whose open makes a SignatureDelegate server call.
		return false;
	}
	
	public Object getResult() {
		// Null, or a Boolean true or false, as set by the verification buttons.
		return this.result;
	}
	
	/**
	 * Handles one device capture per instance. It shares capturedSignature, capturing,
	 * captureThreads and scdDelegate with its form; cancelled is the only state that btnCancel
	 * changes.
	 */
	static class CaptureSignature extends Thread {

		boolean cancelled;
		final SignatureCheckForm form;

		CaptureSignature(SignatureCheckForm form) {
			this.form = form;
			this.cancelled = false;
		}

		public void run() {

			// Registering here lets btnCancel flag this thread while scdDelegate.capture is
			// running; the entry is removed again once the result is posted.
			form.captureThreads.add(this);

			form.capturedSignature = null;

			DeviceDelegateException ddex = null;

			ScdDelegate.CaptureResult captured = null;
			
			try {

				// On a ConnectionLostException or another DeviceDelegateException, the exception
				// is kept in ddex and captured stays null.
				captured = form.scdDelegate.capture();

			}

			catch (ConnectionLostException clex) {
				ddex = clex;
			}

			catch (DeviceDelegateException deex) {
				ddex = deex;
			}

			// Final copies let the anonymous Runnable read the outcome.
			final DeviceDelegateException ddex2 = ddex;
			final ScdDelegate.CaptureResult captured2 = captured;

			// the result is applied to the form on the event dispatch thread
			SwingUtilities.invokeLater(new Runnable() {
				// Runs on the event dispatch thread, so form fields and components are changed
				// there and not on the capture thread.
				public void run() {

					// A cancelled thread leaves capturing alone: btnCancel already reset it, and a
					// newer capture started after Cancel must keep its own capturing state.
					if (cancelled) {

						form.capturedSignature = null;

					} else {
						form.capturing = false;
					}

					if (ddex2 == null) {
						
						// A device error message takes precedence; otherwise only a committed
						// capture replaces capturedSignature and its two resolutions, and an
						// uncommitted one leaves them as they are.
						if(captured2.getErrorMessage() != null) {
							form.calderexInfoPanel.setError(captured2.getErrorMessage());
						} else if(captured2.isCommitted()) {
							form.capturedSignature = captured2.getSignature();
							form.capturedSignatureHorizontalResolution = captured2.getHorizontalResolution();
							form.capturedSignatureVerticalResolution = captured2.getVerticalResolution();							
							form.calderexInfoPanel.clear();
						}

					} else {
						// Failures of the device delegate are shown as errors with the exception
						// message.
						form.calderexInfoPanel.setError(ddex2.getMessage());

					}

					// Runs in every case, so the buttons and panels match the new state.
					form.updateForm();

				}
			});

			// Runs right after posting and may happen before the posted Runnable executes.
			form.captureThreads.remove(this);

		}

		public void cancel() {
			// Only sets the flag; the device capture itself is stopped through scdDelegate.cancel
			// in btnCancel_actionPerformed.
			this.cancelled = true;
		}

	}
	
	/**
	 * Class that implements a panel which only stretches horizontally to
	 * occupy all avaible space.
	 * 
	 * @see com.calderex.rcms.ui.CalderexPanel
	 */
	static class FixPanel extends CalderexPanel {

		private final SignatureCheckForm form;

		FixPanel(SignatureCheckForm form) {
			super();
			this.form = form;
		}

		public Dimension getPreferredSize() {
			Dimension dim = super.getPreferredSize();
			// A width of 0 keeps the label text from widening its grid column, while the height is
			// kept so the labels still get their row.
			return new Dimension(0, dim.height);
		}

	}
}
