/*
 * Lets an operator open the door of the cash dispenser, protected by optional open and alarm
 * passwords. open() loads the dispenser name and refuses to open the form when the device does not
 * support an automatic door. The open button looks up the dispenser's offline parameters and may
 * ask for a password. Depending on the answer it submits jobs to the form context to set the
 * alarm, open the door or journal a failed attempt. Every job uses the shared delegate and writes
 * its outcome to the journal, and OpenDoorJob reports back on screen in processed().
 */
package com.calderex.rcms.cash.forms;

import com.calderex.device.cdm.CDMOpenDoorResult;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.device.delegate.CdmDelegate;
import com.calderex.rcms.cash.ui.PasswordDialog;
import com.calderex.rcms.device.delegate.DeviceDelegateException;
import com.calderex.rcms.domain.dto.gen.CdmDTOGen;
import com.calderex.rcms.msf.Job;
import com.calderex.rcms.msf.OpenException;
import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexEditField;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexInfoLabel;
import com.calderex.rcms.ui.CalderexInfoPanel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;

import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class CdmOpenForm extends CashForm {

    ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

    GridBagLayout gridBagLayout1 = new GridBagLayout();
    CalderexHeaderLabel headerLabel = new CalderexHeaderLabel();
    CalderexLabel cdmNameLabel = new CalderexLabel();
    CalderexEditField cdmNameEditField = new CalderexEditField();
    CalderexPanel calderexPanel1 = new CalderexPanel();
    GridBagLayout gridBagLayout2 = new GridBagLayout();
    CalderexInfoPanel calderexInfoPanel = new CalderexInfoPanel();
    /**
     * Shared by open() and all jobs; open() reads the name and door support, the jobs open the
     * door and set the alarm.
     */
    private CdmDelegate delegate = new CdmDelegate();
    private JournalServiceDelegate journalServiceDelegate = new JournalServiceDelegate();
    /**
     * Set in open() and used afterwards as the key for the offline parameters and as the argument
     * of every journal message.
     */
    private String cdmName;
    CalderexInfoLabel openInfoLabel1 = new CalderexInfoLabel();
    CalderexInfoLabel openInfoLabel2 = new CalderexInfoLabel();
    CalderexButton openButton = new CalderexButton();

    public CdmOpenForm() {
        try {
            jbInit();
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        headerLabel.setMnemonicText(res.getString("CdmOpenForm.headerLabel"));

        setLayout(gridBagLayout1);
        cdmNameLabel.setMnemonicText(res.getString("CdmOpenForm.cdmNameLabel"));
        cdmNameEditField.setEnabled(false);
        cdmNameEditField.setColumns(17);
        calderexPanel1.setLayout(gridBagLayout2);
        openInfoLabel1.setFont(new java.awt.Font("Dialog", 1, 16));
        openInfoLabel1.setMnemonicText(res.getString("CdmOpenForm.openInfoLabel1"));
        openInfoLabel2.setFont(new java.awt.Font("Dialog", 1, 16));
        openInfoLabel2.setMnemonicText(res.getString("CdmOpenForm.openInfoLabel2"));
        openButton.setMnemonicText(res.getString("CdmOpenForm.openButton"));
        openButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        openButton_actionPerformed(e);
                    }
                }
        );
        // The header, name row, center panel and info panel take rows 2, 3, 4 and 6; only the
        // center panel (weight 1.0, fill BOTH) grows with the form.
        add(headerLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 8, 0), 0, 0));
        add(cdmNameLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 8, 5), 0, 0));
        add(cdmNameEditField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 8, 0), 0, 0));
        add(calderexPanel1, new GridBagConstraints(0, 4, 2, 1, 1.0, 1.0
                , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Inside the center panel the two info labels and the button stack in rows 0, 1 and 3; the
        // 0.5 vertical weights of the first label and the button split the spare height between
        // them.
        calderexPanel1.add(openInfoLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.5
                , GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(calderexInfoPanel, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        calderexPanel1.add(openInfoLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        calderexPanel1.add(openButton, new GridBagConstraints(0, 3, 1, 1, 1.0, 0.5
                , GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 8, 8, 0), 0, 0));
    }

    /*  ************************ *
     * Constructor related *
     * */ //  ************************

    protected void init() {
        super.init();
    }

    /**
     * Any DeviceDelegateException is turned into an OpenException carrying its message; a
     * dispenser without automatic door support also ends in an OpenException.
     */
    public void open() throws OpenException {
        try {
            cdmName = delegate.getCdmName();
            // check whether the CDM supports opening its door
            if (!delegate.isAutomaticDoorSupported()) {
                throw new OpenException(res.getString("CdmOpenForm.msg.cdmUnsupported")); //$NON-NLS-1$
            }
        } catch (DeviceDelegateException ex) {
            // device error
            throw new OpenException(ex.getMessage());
        }
    }

    /**
     * cdmName is set in open(), so this must run after a successful open() to show the right name.
     */
    public void afterOpen() {
        cdmNameEditField.setValue(cdmName);
    }

    /*  ************************ **
      * Event handling            *
      * */ //  ************************

    void openButton_actionPerformed(ActionEvent e) {
        // Clears any earlier error first, so the panel only shows the outcome of this click.
        calderexInfoPanel.clear();
        CdmDTOGen cashDispenser;
        // cdmName must already be set by open(); the lookup result is used without a null check.
        cashDispenser = CashCentral.getInstance().getOfflineParams().getCdm(cdmName);
        // check whether an open or alarm password does exist; if so ask for the open password/alarm password
        if ((cashDispenser.getOpenPassword() == null) && (cashDispenser.getAlarmPassword() == null)) {
            // no password: the safe door will be opened immediately
            getFormContext().processJob(new OpenDoorJob());
        } else {
            // PasswordDialog takes a Frame owner, so any other top-level container is replaced by
            // null and the dialog is then not positioned relative to it.
            Container window = getTopLevelAncestor();
            if (!(window instanceof Frame)) {
                window = null;
            }
            PasswordDialog pwdDlg =
                    new PasswordDialog(
                            (Frame) window,
                            res.getString("CdmOpenForm.passwordDialog.title"),
                            res.getString("CdmOpenForm.passwordDialog.label"));
            if (window != null) {
                pwdDlg.setLocationRelativeTo(window);
            }
            // interact() returning false means the dialog was dismissed; then nothing is submitted
            // and nothing is journaled.
            if (pwdDlg.interact()) {
                // the user has entered a password
                String pwd = pwdDlg.getPassword();
                // The alarm password is compared first, so if it equals the open password the
                // alarm is still set. A null alarm password never matches, because equals(null) is
                // false.
                if (pwd.equals(cashDispenser.getAlarmPassword())) {
                    // alarm password: set the alarm then open the CDM
                    getFormContext().processJob(new AlarmSetJob());
                    // The door job is submitted right after the alarm job and does not depend on
                    // its outcome; a failed alarm appears only in the journal and in the alarm
                    // job's field.
                    getFormContext().processJob(new OpenDoorJob());
                } else if (
                        (cashDispenser.getOpenPassword() == null)
                                || pwd.equals(cashDispenser.getOpenPassword()))
                // either no open password or the current value denotes the open password
                {
                    // open the CDM through the open door job
                    getFormContext().processJob(new OpenDoorJob());
                } else {
                    // show the failure on the screen and write it to the journal
                    calderexInfoPanel.setError(res.getString("CdmOpenForm.msg.invalidPassword"));
                    // A wrong password is both shown and journaled with the dispenser name; the
                    // journal write goes through a job like the device calls.
                    String journalMessage = MessageFormat.format(res.getString("CdmOpenForm.jn.invalidPassword"), cdmName);
                    // someone is trying to open the CDM: write it to the journal
                    getFormContext().processJob(new WriteJournalJob(journalMessage));
                }
            }
        }
    }

    /**
     * Builds the notice from the door result. If the delay duration is -1 or -2, only the
     * cdmOpenStarted23 text is appended. Otherwise, if the unlocked duration is -1 or -2,
     * cdmOpenStarted22 gets the delay. In all other cases cdmOpenStarted21 gets both durations.
     */
    private String messageFromResult(CDMOpenDoorResult result) {
        String message = res.getString("CdmOpenForm.msg.cdmOpenStarted1");
        if (result.getDelayDuration() == -2
                || result.getDelayDuration() == -1) {
            message += res.getString("CdmOpenForm.msg.cdmOpenStarted23");
        } else {
            if (result.getUnlockedDuration() == -2
                    || result.getUnlockedDuration() == -1) {
                message += MessageFormat.format(res.getString("CdmOpenForm.msg.cdmOpenStarted22"),
                        durationString(result.getDelayDuration()));
            } else {
                message += MessageFormat.format(res.getString("CdmOpenForm.msg.cdmOpenStarted21"),
                        durationString(result.getDelayDuration()),
                        durationString(result.getUnlockedDuration()));

            }
        }
        return message;
    }

    /**
     * Splits seconds into minutes and rest and picks one of three texts. For example, 125 gives 2
     * and 5 (format 1), 120 gives 2 and 0 (format 2), and 45 or 0 gives seconds only (format 3).
     * The numbers are passed as strings so MessageFormat applies no locale number formatting to
     * them.
     */
    private String durationString(int seconds) {
        int min = seconds / 60;
        int sec = seconds % 60;
        if (min > 0 && sec > 0) {
            return MessageFormat.format(res.getString("CdmOpenForm.msg.durationString1"),
                    min + "", sec + ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } else if (min > 0) {
            return MessageFormat.format(res.getString("CdmOpenForm.msg.durationString2"), min + ""); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            return MessageFormat.format(res.getString("CdmOpenForm.msg.durationString3"),
                    sec + ""); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /*  ************************ *
     * Inner classes / Subclasses *
     *  ************************ */


    protected class OpenDoorJob extends Job {
        /**
         * Carry the outcome of run() to processed(); exactly one of them is set after run().
         */
        private DeviceDelegateException delegateEx;
        private CDMOpenDoorResult openDoorResult;

        /**
         * On failure the device message goes to the info panel; on success a modal dialog
         * describes the delay and unlock times.
         */
        public void processed() {
            if (delegateEx != null) {
                calderexInfoPanel.setError(delegateEx.getMessage());
            } else {
                JOptionPane.showMessageDialog(CdmOpenForm.this,
                        messageFromResult(openDoorResult),
                        res.getString("CdmOpenForm.title.information"), //$NON-NLS-1$
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }

        public void run() {
            String journalMessage;

            try {
                openDoorResult = delegate.openDoor();
                journalMessage =
                        MessageFormat.format(res.getString("CdmOpenForm.jn.cdmOpenSuccess"), cdmName);

            } catch (DeviceDelegateException ex) {
                journalMessage = MessageFormat.format(res.getString("CdmOpenForm.jn.cdmOpenFailure"), cdmName, ex.getMessage());
                delegateEx = ex;
            }

            // Journaled on success and failure alike; the failure text also carries the device
            // message.
            journalServiceDelegate.writeJournal(journalMessage, true);
            return;
        }
    }

    protected class AlarmSetJob extends Job {
        private DeviceDelegateException delegateEx;

        /**
         * Rethrows the exception stored by run(), letting a caller turn a recorded alarm failure
         * back into an exception.
         */
        protected void alarmSet() throws DeviceDelegateException {
            if (delegateEx != null) {
                throw delegateEx;
            }
        }

        public void run() {
            String journalMessage;

            try {
                // A dispenser without alarm support is not treated as an error; only a journal
                // entry records that no alarm was set.
                if (delegate.isAlarmSupported()) {
                    delegate.alarm(true);
                    journalMessage =
                            MessageFormat.format(res.getString("CdmOpenForm.jn.cdmSetAlarmSuccess"), cdmName);
                } else {
                    journalMessage =
                            MessageFormat.format(res.getString("CdmOpenForm.jn.cdmAlarmNotSupported"), cdmName);
                }
            } catch (DeviceDelegateException ex) {
                journalMessage =
                        MessageFormat.format(res.getString("CdmOpenForm.jn.cdmSetAlarmFailure"), cdmName, ex.getMessage());
                delegateEx = ex;
            }

            journalServiceDelegate.writeJournal(journalMessage, true);
            return;
        }
    }

    /**
     * Writes one given message to the journal as a job, used for the invalid password entry.
     */
    protected class WriteJournalJob extends Job {
        private String msg;

        protected WriteJournalJob(String msg) {
            this.msg = msg;
        }

        public void run() {
            journalServiceDelegate.writeJournal(msg, true);
        }
    }

}
