/*
 * Lets an operator enter an account number, capture a signature from a signature device on a
 * background thread, save it to that account, and browse or delete the account's stored
 * signatures. Pressing Enter in the account field or leaving it loads the account's signatures
 * through the signature delegate into savedSignatures, and savedSignature marks the one on
 * display. Most handlers change the shared fields capturing, capturedSignature, savedSignatures
 * and savedSignature and then call updateForm, which derives the button states, both signature
 * panels and the "n / m" counter from those fields. A capture runs on a CaptureSignature thread
 * that passes its result back to the Swing event thread through invokeLater. Saves and deletes
 * also write a journal entry.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.device.scd.data.SCDSignature;
import com.calderex.device.scd.data.SCDSignatureFactory;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.delegate.ServerFailureException;
import com.calderex.rcms.cash.delegate.SignatureDelegate;
import com.calderex.rcms.cash.device.delegate.ScdDelegate;
import com.calderex.rcms.device.delegate.ConnectionLostException;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.domain.dto.SignatureDTO;
import com.calderex.rcms.domain.dto.gen.SignatureDTOGen;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.ui.UiUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

/**
 * Description:
 * Signature Administration form from where operator can do Signature captures.
 */
public class SignatureAdminForm extends CashForm {
    /**
     * Labels, button texts and info-panel messages are looked up in this bundle by key.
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
    /**
     * FixPanel reports a preferred width of zero, so these four panels get their width from the
     * GridBag weights rather than from the buttons or labels they hold.
     */
    CalderexPanel capturePanel = new FixPanel(this);
    CalderexPanel navigationPanel = new FixPanel(this);
    CalderexPanel labelPanel = new FixPanel(this);
    CalderexPanel captureLabelPanel = new FixPanel(this);
    CalderexButton btnCapture = new CalderexButton();
    CalderexButton btnCancel = new CalderexButton();
    CalderexButton btnSave = new CalderexButton();
    CalderexButton btnPrevious = new CalderexButton();
    CalderexButton btnNext = new CalderexButton();
    CalderexButton btnDelete = new CalderexButton();
    GridBagLayout gridBagLayout3 = new GridBagLayout();
    GridBagLayout gridBagLayout4 = new GridBagLayout();
    GridBagLayout gridBagLayout5 = new GridBagLayout();
    GridBagLayout gridBagLayout6 = new GridBagLayout();
    GridBagLayout gridBagLayout7 = new GridBagLayout();

    /**
     * The signature captured but not yet saved, or null when there is none; the two resolutions
     * below are stored with it and passed to both the display panel and insertSignature.
     */
    SCDSignature capturedSignature = null;
    int capturedSignatureHorizontalResolution;
    int capturedSignatureVerticalResolution;

    // signatures assigned to the entered account
    ArrayList savedSignatures = new ArrayList();
    // signature being viewed
    SignatureDTO savedSignature = null;
    // list to temporarily store captureThreads
    ArrayList captureThreads = new ArrayList();

    /**
     * Server access for loading, inserting and deleting signatures.
     */
    SignatureDelegate delegate = new SignatureDelegate();
    /**
     * Device access, shared with every CaptureSignature thread through the form reference.
     */
    ScdDelegate scdDelegate = new ScdDelegate();

    // indicates that we are invoking the scd to capture signature
    boolean capturing = false;
    /**
     * Records each successful save and delete.
     */
    private JournalServiceDelegate journalDelegate = new JournalServiceDelegate();


    /**
     * jbInit builds the components and layout, then init sets the starting button states; any
     * exception is only logged, and the constructor still returns the form.
     */
    public SignatureAdminForm() {
        try {
            jbInit();
            init();
        } catch (Exception ex) {
            Debug.exception(ex);
        }
    }

    /**
     * Wires texts and listeners, then lays out the content panel as a grid: row 0 holds the
     * account field across both columns, row 1 the two headings, row 2 the captured (left) and
     * assigned (right) signature panels, and row 3 the capture buttons (left) and navigation
     * buttons (right).
     */
    private void jbInit() throws Exception {
        titleLabel.setMnemonicText(res.getString("SignatureAdminForm.titleLabel"));
        lblCapturedSignature.setMnemonicText(res.getString("SignatureAdminForm.capturedSignatureLabel"));
        lblAssignedSignature.setMnemonicText(res.getString("SignatureAdminForm.assignedSignaturesLabel"));
        lblAccountNumber.setMnemonicText(res.getString("SignatureAdminForm.accountNumberLabel"));
        lblAccountNumber.setLabelFor(txtAccountNumber);
        lblSignatureCount.setText("0 / 0");
        btnCapture.setMnemonicText(res.getString("SignatureAdminForm.captureButtonLabel"));
        btnCapture.addActionListener(new SignatureAdminForm_btnCapture_actionAdapter(this));
        btnCancel.setMnemonicText(res.getString("SignatureAdminForm.cancelButtonLabel"));
        btnCancel.addActionListener(new SignatureAdminForm_btnCancel_actionAdapter(this));
        btnSave.setMnemonicText(res.getString("SignatureAdminForm.saveButtonLabel"));
        btnSave.addActionListener(new SignatureAdminForm_btnSave_actionAdapter(this));
        btnPrevious.setMnemonicText(res.getString("SignatureAdminForm.previousButtonLabel"));
        btnPrevious.addActionListener(new SignatureAdminForm_btnPrevious_actionAdapter(this));
        btnDelete.setMnemonicText(res.getString("SignatureAdminForm.deleteButtonLabel"));
        btnDelete.addActionListener(new SignatureAdminForm_btnDelete_actionAdapter(this));
        btnNext.setMnemonicText(res.getString("SignatureAdminForm.nextButtonLabel"));
        btnNext.addActionListener(new SignatureAdminForm_btnNext_actionAdapter(this));
        this.setLayout(gridBagLayout1);
        calderexPanel1.setLayout(gridBagLayout2);
        buttonBar.setPrintButtonEnabled(false);
        accountNumberPanel.setLayout(gridBagLayout3);
        txtAccountNumber.setColumns(10);
        // Leaving the field fetches with warnings off, so an empty or invalid number is ignored
        // silently here.
        txtAccountNumber.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                txtAccountNumber_focusLost(e);
            }
        });
        // A new "value" drops the loaded list, so signatures of a previous account are never shown
        // beside a new number.
        txtAccountNumber.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                txtAccountNumber_propertyChange(evt);
            }
        });
        // The field's precision comes from the accountNr field definition of the signature DTO.
        txtAccountNumber.setPrecision(SignatureDTOGen.FIELD_accountNr.getPrecision());
        txtAccountNumber.setType(2);
        txtAccountNumber.setGroupingUsed(new Boolean(false));
        // Enter runs txtAccountNumber_actionPerformed, which warns on empty input and otherwise
        // fetches with warnings on.
        txtAccountNumber.addActionListener(new SignatureAdminForm_txtAccountNumber_actionAdapter(this));
        capturePanel.setLayout(gridBagLayout4);
        navigationPanel.setLayout(gridBagLayout5);
        labelPanel.setLayout(gridBagLayout6);
        captureLabelPanel.setLayout(gridBagLayout7);
        captureLabelPanel.add(lblCapturedSignature,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        labelPanel.add(lblAssignedSignature,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        labelPanel.add(lblSignatureCount,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
        capturePanel.add(btnCapture,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));
        capturePanel.add(btnCancel,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
        capturePanel.add(btnSave,
                new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 10, 10), 0, 0));
        navigationPanel.add(btnPrevious,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
        navigationPanel.add(btnNext,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 5), 0, 0));
        navigationPanel.add(btnDelete,
                new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
        accountNumberPanel.add(lblAccountNumber,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        accountNumberPanel.add(txtAccountNumber,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

        calderexPanel1.add(accountNumberPanel,
                new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
        calderexPanel1.add(captureLabelPanel,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
        calderexPanel1.add(labelPanel,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 0, 0), 0, 0));
        calderexPanel1.add(capturedSignaturePanel,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 0, 10, 10), 0, 0));
        calderexPanel1.add(assignedSignaturePanel,
                new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 10, 10, 0), 0, 0));
        calderexPanel1.add(capturePanel,
                new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        calderexPanel1.add(navigationPanel,
                new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Title, content panel and info panel take rows 1, 2 and 4 of the form's own grid.
        this.add(titleLabel,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        this.add(calderexPanel1,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0));
        this.add(calderexInfoPanel,
                new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    }

    /**
     * Focus is requested later, so it is applied after the form has been shown.
     */
    public void afterOpen() {
        UiUtils.requestFocusLater(txtAccountNumber);
    }

    /**
     * Only the info panel is cleared; the account number, loaded signatures and any captured
     * signature stay in their fields.
     */
    public void close() {
        calderexInfoPanel.clear();
    }

    /**
     * super.init runs first; every button except Capture then starts disabled until updateForm
     * recomputes them.
     */
    protected void init() {
        super.init();
        btnCancel.setEnabled(false);
        btnSave.setEnabled(false);
        btnNext.setEnabled(false);
        btnPrevious.setEnabled(false);
        btnDelete.setEnabled(false);
    }

    /**
     * Derives all button states, both panels and the counter from the current fields. For example,
     * with three saved signatures showing the second, index is 2, the label reads "2 / 3", and
     * Next (2 < 3), Previous (2 > 1) and Delete are enabled.
     */
    void updateForm() {
        if (capturing) {
            btnCapture.setEnabled(false);
            btnCancel.setEnabled(true);
        } else {
            btnCapture.setEnabled(true);
            btnCancel.setEnabled(false);
        }
        /* saving is only possible once a signature was captured */
        if (capturedSignature != null) {
            btnSave.setEnabled(true);
        } else {
            btnSave.setEnabled(false);
        }
        // Called every time, so the captured panel is blanked whenever capturedSignature is null;
        // the resolution fields keep their last values.
        capturedSignaturePanel.setSignature(capturedSignature, capturedSignatureHorizontalResolution, capturedSignatureVerticalResolution);
        if (savedSignature != null) {
            assignedSignaturePanel.setSignature(getSCDSignature(savedSignature),
                    savedSignature.getHorizontalResolution(),
                    savedSignature.getVerticalResolution());
        } else {
            // With no signature to show, placeholder resolutions of 1 are passed.
            assignedSignaturePanel.setSignature(null, 1, 1);
        }

        if (savedSignatures.size() > 0) {
            String signatureCount = "";
            // indexOf returns -1 when nothing is shown, giving index 0: the label reads "0 / 3",
            // Next is enabled and Previous disabled.
            int index = savedSignatures.indexOf(savedSignature) + 1;
            if (savedSignature != null) {
                signatureCount = index + " / ";
            } else {
                signatureCount = "0 / ";
            }
            signatureCount += savedSignatures.size();

            lblSignatureCount.setText(signatureCount);

            if (index < savedSignatures.size()) {
                btnNext.setEnabled(true);
            } else {
                btnNext.setEnabled(false); // already at last signature so disable btnNext
            }
            if (index > 1) { //already at first signature so disable PREVIOUS
                btnPrevious.setEnabled(true);
            } else {
                btnPrevious.setEnabled(false);
            }
            // enable DELETE button
            btnDelete.setEnabled(true);
        } else // i.e if size 0
        {
            lblSignatureCount.setText("0 / 0"); // disable previous, next, and delete buttons
            btnPrevious.setEnabled(false);
            btnNext.setEnabled(false);
            btnDelete.setEnabled(false);
        }

    }

    /**
     * capturing is set and the form updated before the thread starts, so Capture is already
     * disabled and Cancel enabled while the device works.
     */
    void btnCapture_actionPerformed(ActionEvent e) {
        capturing = true;
        capturedSignature = null;
        // clear any previous info
        calderexInfoPanel.clear();
        updateForm();

        // start capture thread
        new CaptureSignature(this).start();
    }

    /**
     * Marks every thread still in captureThreads as cancelled and then asks the device to cancel.
     * updateForm runs here only if the device cancel succeeds; otherwise the buttons change when
     * the thread's callback calls updateForm.
     */
    void btnCancel_actionPerformed(ActionEvent e) {
        capturing = false;
        // cancel all possible capture threads
        for (int i = 0; i < captureThreads.size(); i++) {
            ((CaptureSignature) captureThreads.get(i)).cancel();
        }

        try {
            scdDelegate.cancel();
            updateForm();
        } catch (DeviceDelegateException ex) {
            // cancelling failed, ignored
        }
    }

    /**
     * Checks run in order: empty account number, number format (via the NumberFormatException
     * catch), then presence of a captured signature. Only after a successful insert is the new
     * signature appended and selected and the capture cleared; on a server failure the captured
     * signature stays, so Save can be pressed again.
     */
    void btnSave_actionPerformed(ActionEvent e) {
        if (txtAccountNumber.getText().trim().length() == 0) {
            calderexInfoPanel.setWarning(res.getString("SignatureAdminForm.noAccountNrWarning"));
            UiUtils.requestFocusLater(txtAccountNumber);
            return;
        }

        try {
            Long accountNr = new Long(txtAccountNumber.getText().trim());
            if (capturedSignature != null) {
                try {
                    // The signature is stored as the bytes of its string representation in the
                    // platform default charset; getSCDSignature decodes them the same way.
                    savedSignature = delegate.insertSignature(accountNr, capturedSignature.getStringRepresentation().getBytes(), capturedSignatureHorizontalResolution, capturedSignatureVerticalResolution);
                    journalDelegate.writeJournal(res.getString("SignatureAdminForm.msgSignatureAssigned") + accountNr, true);
                    // The new signature becomes the displayed one and is last in the list, so with
                    // two signatures already loaded the counter changes to "3 / 3".
                    savedSignatures.add(savedSignature);
                    capturedSignature = null;
                    updateForm();
                    calderexInfoPanel.setInformation(res.getString("SignatureAdminForm.signatureSaved"));
                } catch (ServerFailureException ex) {
                    calderexInfoPanel.setError(res.getString("error.serverConnectException"));
                }
            } else {
                calderexInfoPanel.setWarning(res.getString("SignatureAdminForm.noCapturedSignatureWarning"));
            }
        } catch (NumberFormatException ex) {
            calderexInfoPanel.setWarning(res.getString("SignatureAdminForm.wrongAccountNrWarning"));
            UiUtils.requestFocusLater(txtAccountNumber);
            return;
        }
    }

    /**
     * Enter in the account field; an empty field only produces a warning, and anything else is
     * parsed and fetched by fetchSignatures.
     */
    void txtAccountNumber_actionPerformed(ActionEvent e) {
        if (txtAccountNumber.getText().trim().length() == 0) {
            calderexInfoPanel.setWarning(res.getString("SignatureAdminForm.noAccountNrWarning"));
            UiUtils.requestFocusLater(txtAccountNumber);
            return;
        }
        fetchSignatures(true);
    }

    /**
     * showWarnings is true for Enter and false for focus loss. An empty or non-numeric field makes
     * new Long throw NumberFormatException, which only shows a warning when showWarnings is set.
     */
    private void fetchSignatures(boolean showWarnings) {
        try {
            Long accountNr = new Long(txtAccountNumber.getText().trim());
            try {
                boolean errorReadingSignature = false;
                // The list and selection are reset before the server call, so entries from an
                // earlier account never mix with the new ones.
                savedSignatures = new ArrayList();
                savedSignature = null;
                SignatureDTO[] signatures = delegate.getSignatures(accountNr);
                // Null entries are skipped. A failure on any single entry is logged and sets the
                // flag, and that warning then replaces both the "none found" and the count
                // message.
                for (int i = 0; i < signatures.length; i++) {
                    try {
                        SignatureDTO s = signatures[i];
                        if (s != null) {
                            savedSignatures.add(s);
                        }
                    } catch (Exception exc) {
                        errorReadingSignature = true;
                        Debug.exception(exc);
                    }
                }
                if (errorReadingSignature) {
                    calderexInfoPanel.setWarning(res.getString("SignatureAdminForm.signatureReadError"));
                } else if (savedSignatures.size() == 0) {
                    calderexInfoPanel.setInformation(res.getString("SignatureAdminForm.noSignatureFound"));
                } else {
                    //show first signature
                    savedSignature = (SignatureDTO) savedSignatures.get(0);
                    // The count is prepended to the message text, for example "2" followed by the
                    // bundle's found message.
                    calderexInfoPanel.setInformation(savedSignatures.size() + res.getString("SignatureAdminForm.signatureFound"));
                }
                updateForm();
            } catch (ServerFailureException ex) {
                calderexInfoPanel.setError(res.getString("error.serverConnectException"));
            }
        } catch (NumberFormatException ex) {
            if (showWarnings) {
                calderexInfoPanel.setWarning(res.getString("SignatureAdminForm.wrongAccountNrWarning"));
                UiUtils.requestFocusLater(txtAccountNumber);
            }
        }
    }

    /**
     * retrieve the signature from the SignatureDTO and create SCDSignature object.
     */
    private SCDSignature getSCDSignature(SignatureDTO dto) {
        // A null DTO yields no signature, which the panel shows as empty.
        if (dto == null)
            return null;
        // Decodes the stored bytes with the default charset and rebuilds the device signature from
        // that string.
        return SCDSignatureFactory.createSCDSignature(new String(dto.getSignature()));
    }

    /**
     * With nothing displayed this shows the first entry; otherwise it steps back one. updateForm
     * disables Previous at the first entry, so the button is not offered there.
     */
    void btnPrevious_actionPerformed(ActionEvent e) {
        if (savedSignatures.size() > 0) {
            int index = 0;
            // if any one is shown to start with the go to previous one
            if (savedSignature != null)
                index = savedSignatures.indexOf(savedSignature) - 1;
            savedSignature = (SignatureDTO) savedSignatures.get(index);
            updateForm();
        }

    }

    /**
     * With nothing displayed this shows the first entry; otherwise it steps forward one.
     * updateForm disables Next at the last entry, so the button is not offered there.
     */
    void btnNext_actionPerformed(ActionEvent e) {
        if (savedSignatures.size() > 0) {
            int index = 0;
            // if any one is shown to start with the go to next one
            if (savedSignature != null)
                index = savedSignatures.indexOf(savedSignature) + 1;
            savedSignature = (SignatureDTO) savedSignatures.get(index);
            updateForm();
        }
    }

    /**
     * The index is computed before removal. Deleting B from [A, B, C] keeps index 1 and shows C
     * next; deleting C keeps index 2, decrements it to 1, and shows B next. Deleting the only
     * entry gives -1, but the list is then empty, so nothing is shown.
     */
    void btnDelete_actionPerformed(ActionEvent e) {
        if (savedSignature != null) { // delete the displayed signature
            try {
                int index = savedSignatures.indexOf(savedSignature);
                if (index + 1 >= savedSignatures.size()) { // i.e if last signature get previous signature before delete
                    index--;
                }
                // The local list changes only after the server delete returns; if it throws
                // ServerFailureException, the list and the view stay as they were.
                delegate.deleteSignature(savedSignature.getId());
                // The journal entry uses the account field's raw text.
                journalDelegate.writeJournal(res.getString("SignatureAdminForm.msgSignatureDeleted") + txtAccountNumber.getText(), true);
                savedSignatures.remove(savedSignature);

                if (savedSignatures.size() > 0) { // point savedSignature to previous signature on delete of last signature
                    savedSignature = (SignatureDTO) savedSignatures.get(index);
                } else {
                    savedSignature = null;
                }
                calderexInfoPanel.setInformation(res.getString("SignatureAdminForm.deleteSuccessful"));
                updateForm();
            } catch (ServerFailureException ex) {
                calderexInfoPanel.setError(res.getString("SignatureAdminForm.deleteError"));
            }
        }
    }

    /**
     * Only the "value" property counts as an account change; other property events are ignored.
     */
    void txtAccountNumber_propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("value")) {
            // account changed, drop the fetched signatures
            savedSignatures = new ArrayList();
            savedSignature = null;
            updateForm();
        }
    }

    /**
     * The fetch here is silent: warnings are off.
     */
    void txtAccountNumber_focusLost(FocusEvent e) {
        fetchSignatures(false);
    }

    /**
     * Runs signature capture on a separate thread.
     */
    static class CaptureSignature extends Thread {
        /**
         * Form whose fields the thread reads and writes, both before and inside the event-thread
         * callback.
         */
        final SignatureAdminForm form;
        /**
         * Set from the event thread by cancel and read inside the callback.
         */
        boolean cancelled;

        CaptureSignature(SignatureAdminForm form) {
            this.form = form;
            this.cancelled = false;
        }

        /**
         * Registers itself so Cancel can reach it, then blocks in the device capture on this
         * background thread. The outcome is then handed to the Swing event thread, which changes
         * the form fields and refreshes it.
         */
        public void run() {
            form.captureThreads.add(this);
            form.capturedSignature = null;
            DeviceDelegateException ddex;

            ddex = null;
            ScdDelegate.CaptureResult result = null;
            try {
                // ConnectionLostException is caught separately but kept in ddex just like any
                // other DeviceDelegateException.
                result = form.scdDelegate.capture();
            } catch (ConnectionLostException ex) {
                ddex = ex;
            } catch (DeviceDelegateException ex) {
                ddex = ex;
            }

            // Copies into final locals so the anonymous Runnable can read them.
            final DeviceDelegateException finalDdex = ddex;
            final ScdDelegate.CaptureResult finalResult = result;

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // When cancelled, the capture is cleared; capturing was already reset by
                    // btnCancel_actionPerformed. Otherwise the capture is over, so capturing is
                    // reset here.
                    if (cancelled) {
                        form.capturedSignature = null;
                    } else {
                        form.capturing = false;
                    }

                    // Outcomes: a device exception shows its message; a null result shows nothing;
                    // a result with an error message shows that message; a committed result is
                    // stored with its resolutions. An uncommitted result without an error changes
                    // nothing.
                    if (finalDdex == null) {
                        if (finalResult == null) {
                            // no result, nothing to show
                        } else if (finalResult.getErrorMessage() != null) {

                            form.calderexInfoPanel.setError(finalResult.getErrorMessage());

                        } else if (finalResult.isCommitted()) {
                            // we got signature

                            form.capturedSignature = finalResult.getSignature();
                            form.capturedSignatureHorizontalResolution = finalResult.getHorizontalResolution();
                            form.capturedSignatureVerticalResolution = finalResult.getVerticalResolution();

                            form.calderexInfoPanel.clear();
                        }
                    } else {
                        form.calderexInfoPanel.setError(finalDdex.getMessage());
                    }
                    // Runs in every branch, so the buttons always leave the capturing state after
                    // a callback.
                    form.updateForm();
                }
            });
            // Removal happens once the callback has been queued, not after it has run.
            form.captureThreads.remove(this);
        }

        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Panel whose preferred width is always zero while its preferred height stays that of its
     * contents, so the enclosing GridBag sizes it only by weight; the form reference it receives
     * is stored but not read in this class.
     */
    static class FixPanel extends CalderexPanel {
        private final SignatureAdminForm form;

        FixPanel(SignatureAdminForm form) {
            super();
            this.form = form;
        }

        /**
         * Keeps the contents' preferred height and reports zero width.
         */
        public Dimension getPreferredSize() {
            Dimension base = super.getPreferredSize();
            return new Dimension(0, base.height);
        }
    }
}
