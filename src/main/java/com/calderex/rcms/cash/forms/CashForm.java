/*
 * Base Swing panel for cash forms. init places a ButtonBar in the top row and routes its action
 * commands to actionPerformed, which closes the form, opens an electronic journal form, toggles
 * user-confirmation mode, logs a second user in or out, or calls the overridable print, help,
 * cashInOut and addingMachine hooks. Confirmation mode lives on the shared CashCentral instance
 * and is reset when the form closes. randomSupervisor can force a supervisor login by chance, and
 * an "rsv" file in the offline directory marks that pending check until a login passes.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.debug.Debug;
import com.calderex.rcms.cash.CashCentral;
import com.calderex.rcms.cash.delegate.JournalServiceDelegate;
import com.calderex.rcms.cash.ui.ButtonBar;
import com.calderex.rcms.msf.BaseFormPanel;
import com.calderex.rcms.msf.CloseException;
import com.calderex.rcms.msf.Form;
import com.calderex.rcms.user.LoginDialog;
import com.calderex.rcms.user.PermissionDeniedException;
import com.calderex.rcms.user.SecondUserNecessaryException;
import com.calderex.rcms.user.SupervisorNecessaryException;
import com.calderex.rcms.user.UserManager;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * This BaseFormPanel is used as base class for all forms of cash central.
 * It has the main button for all functions.
 */
public class CashForm
        extends BaseFormPanel implements ActionListener {

    /**
     * Supplies journal texts, dialog titles and error messages.
     */
    ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.forms.Res");

    protected ButtonBar buttonBar = new ButtonBar();
    protected CashCentral cashCentral = CashCentral.getInstance();

    protected void init() {
        // A gridwidth of 0 (REMAINDER) makes the bar span the whole first row, with a 5-pixel gap
        // below it.
        add(this.buttonBar, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 5, 0), 0, 0));
        this.buttonBar.addActionListener(this);
        // Cash-in/out and adding-machine buttons start disabled here.
        this.buttonBar.setCashInOutButtonEnabled(false);
        this.buttonBar.setAddingMachineButtonEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        // Commands that match none of these branches are ignored.
        if (e.getActionCommand().equals("cashFormExit")) {
            getFormContext().close();
        }
        else if (e.getActionCommand().equals("cashFormEJournal")) {
            Form eJournalForm = new Form();
            eJournalForm.setClassName("com.calderex.rcms.cash.forms.EJournalForm");
            eJournalForm.setSingleInstance(false);
            getFormContext().open(eJournalForm);
        }
        else if (e.getActionCommand().equals("help")) {
            help();
        }
        else if (e.getActionCommand().equals("print")) {
            print();
        }
        else if (e.getActionCommand().equals("user")) {
            if (cashCentral.isUserConfirm()) {
                // The journal records the state that is about to be set, so it is written before
                // the toggle. For example, with confirmation on, "off" is logged and then the flag
                // flips to false.
                new JournalServiceDelegate().writeJournal(res.getString("CashForm.userConfirmationOff"), true);
            }
            else {
                new JournalServiceDelegate().writeJournal(res.getString("CashForm.userConfirmationOn"), true);
            }
            cashCentral.setUserConfirm(!cashCentral.isUserConfirm());
            // When the configuration forbids confirmation mode alongside a second user, turning
            // confirmation on logs the second user out.
            if (!cashCentral.getOfflineParams().getCmsConfig().getConfirmAndSecondUserAllowed() &&
                cashCentral.isUserConfirm()) {
                UserManager.get().logoutSecondUser();
            }
        }
        else if (e.getActionCommand().equals("supervisor")) {
            // With no second user, the button opens a login dialog; otherwise it logs the second
            // user out.
            if (UserManager.get().getSecondUserName() == null) {
                LoginDialog ld = new LoginDialog(this, 3, CashCentral.getInstance().getDeviceManager());
                ld.setVisible(true);
                // This is the reverse of the rule above: if a second user did log in while
                // confirmation is on and the combination is forbidden, confirmation is switched
                // off.
                if (!cashCentral.getOfflineParams().getCmsConfig().getConfirmAndSecondUserAllowed() && cashCentral.isUserConfirm()) {
                    if (UserManager.get().getSecondUserName() != null) {
                        cashCentral.setUserConfirm(!cashCentral.isUserConfirm());
                    }
                }
            }
            else
                UserManager.get().logoutSecondUser();
        }
        else if (e.getActionCommand().equals("cashInOutCounter")) {
            cashInOut();
        }
        else if (e.getActionCommand().equals("addingMachine")) {
            addingMachine();
        }
    }

    /**
     * Clears confirmation mode on the shared CashCentral whenever this form closes.
     */
    public void close() throws CloseException {
        CashCentral.getInstance().setUserConfirm(false);
    }

    /**
     * Default no-op hook for the print button.
     */
    protected void print() {
    }

    protected void help() {
    }

    protected void cashInOut() {
    }

    protected void addingMachine() {
    }

    public void displayHostErrorMessage(String message) {
        JOptionPane.showMessageDialog(this,
                                      message,
                                      res.getString("MainForm.hostError.title"),
                                      JOptionPane.ERROR_MESSAGE);
    }

    public void displayHostMessage(String message) {
        JOptionPane.showMessageDialog(this,
                                      message,
                                      res.getString("MainForm.hostInfo.title"),
                                      JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Blocks until a second user logs in with permission for the current function id. Cancel is
     * disabled, so the dialog cannot be left. A failed login reopens it silently, and a permission
     * failure shows an error first. The random-check marker file is removed only after the loop
     * ends.
     */
    protected void supervisor() {
        boolean isLoggedIn;
        do {
            isLoggedIn = false;
            LoginDialog ld = new LoginDialog(CashForm.this, 3, CashCentral.getInstance().getDeviceManager());
            ld.setCancelButtonEnabled(false);
            ld.setVisible(true);
            if (ld.loginSuccessful()) {
                try {
                    UserManager.get().checkFunctionPermissionForSecondUser(getFormContext().getCurrentFunctionId());
                    isLoggedIn = true;
                } catch (PermissionDeniedException e) {
                    // do nothing - will be handled below
                } catch (SecondUserNecessaryException e) {
                 // do nothing - will be handled below
        } catch (SupervisorNecessaryException e) {
         // do nothing - will be handled below
             }
                if (!isLoggedIn) {
                    JOptionPane.showMessageDialog(this, res.getString("error.insufficientRights"),
                            res.getString("error.insufficientRightsTitle"), JOptionPane.ERROR_MESSAGE);
                }
            }
        } while (!isLoggedIn);
        deleteRandomKsFile();
    }

    protected void randomSupervisor() {
        // Skipped when a Ks user name is already set.
        if (CashCentral.getInstance().getKsUserName() == null) {
            if (randomKs()) {
                supervisor();
            }
        }
    }

    private boolean randomKs() {
        // A probability given in percent. For example, 20 means l values 0 to 19 out of 0 to 99
        // trigger a check, a 20 in 100 chance. A null value never triggers one.
        Integer supervisorProbability = CashCentral.getInstance().getOfflineParams().getCmsConfig().getSupervisorProbability();
        if (supervisorProbability == null) {
            return false;
        }
        int i = supervisorProbability;
        int l = (int) Math.floor(Math.random() * 100);
        boolean b = (l < i);
        if (b) {
            // The marker is written before returning true, so it exists while supervisor() runs.
            writeRandomKsFile();
        }
        return b;
    }

    private void writeRandomKsFile() {
        try {
            // An IOException is only logged. If the file already exists, createNewFile returns
            // false without error.
            getRandomKsFile().createNewFile();
        } catch (IOException e) {
            Debug.exception(e);
        }
    }

    private File getRandomKsFile() {
        return new File(CashCentral.getInstance().getOfflineDir(), "rsv");
    }

    private void deleteRandomKsFile() {
        getRandomKsFile().delete();
    }
}
