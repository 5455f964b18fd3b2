/*
 * Asks for one password in a modal dialog that can be shown more than once. interact resets the
 * confirmed flag and clears the field, then blocks in show() until OK or cancel disposes the
 * dialog. The caller reads getPassword afterwards. The OK button is the root pane's default
 * button.
 */
package com.calderex.rcms.cash.ui;

import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexDialog;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPasswordField;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * Asks for a password, e.g. the open or alarm password of a CDM, in a modal dialog.
 */
public class PasswordDialog extends CalderexDialog {

    private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.cash.ui.Res");

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    CalderexLabel passwordLabel = new CalderexLabel();

    CalderexPasswordField passwordField = new CalderexPasswordField();

    CalderexButton okButton = new CalderexButton();

    CalderexButton cancelButton = new CalderexButton();

    /**
     * Set only by the OK button and reset by interact before each showing.
     */
    private boolean confirmed;

    public PasswordDialog(Frame owner, String title, String label) {
        super(owner);
        setModal(true);
        setTitle(title);
        // The label text comes from the caller, unlike the button texts, which come from the
        // resource bundle.
        passwordLabel.setMnemonicText(label);
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        pack();
    }

    private void jbInit() throws Exception {
        getContentPane().setLayout(gridBagLayout1);
        passwordLabel.setLabelFor(passwordField);
        passwordField.setColumns(14);
        okButton.setMnemonicText(res.getString("PasswordDialog.okButton"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                confirmed = true;
                dispose();
            }
        });
        cancelButton.setMnemonicText(res.getString("PasswordDialog.cancelButton"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        // Makes OK the default button of the dialog, the one Enter presses.
        getRootPane().setDefaultButton(okButton);
        getContentPane().add(passwordLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(16, 16, 8, 5), 0, 0));
        getContentPane().add(passwordField, new GridBagConstraints(1, 0, 2, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(16, 0, 8, 16), 0, 0));
        getContentPane().add(okButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(8, 0, 16, 4), 0, 0));
        getContentPane().add(cancelButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 4, 16, 16), 0, 0));
    }

    /**
     * Shows the dialog until the user closes it.
     *
     * @return true if the user confirmed a password, false if he canceled
     */
    public boolean interact() {
        // Resetting here keeps a password or a confirmation from an earlier showing from carrying
        // into this one.
        confirmed = false;
        passwordField.setText("");
        show();
        return confirmed;
    }

    public String getPassword() {
        // Builds a new String from the field's characters. After a cancel it still returns
        // whatever was typed, so check the result of interact first.
        return new String(passwordField.getPassword());
    }
}
