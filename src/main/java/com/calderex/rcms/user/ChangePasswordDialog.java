/*
 * Modal dialog where a user changes their password: the caller sets the user name, the user types
 * the old password, the new one and a confirmation, and Change runs local checks before calling
 * UserManager. A failure keeps the dialog open and shows a localized message in the red error
 * label, while success hides it. Built as not cancelable, the dialog disables Cancel and ignores
 * the window close button; changePwd re-enables Cancel only after a change fails for a reason
 * other than an unknown user or a wrong password.
 */
package com.calderex.rcms.user;

import com.calderex.rcms.ui.CalderexButton;
import com.calderex.rcms.ui.CalderexHeaderLabel;
import com.calderex.rcms.ui.CalderexLabel;
import com.calderex.rcms.ui.CalderexPanel;
import com.calderex.rcms.ui.CalderexPasswordField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class ChangePasswordDialog extends JDialog
{
	
	
	/**
	 * Every text comes from this bundle; a missing key throws MissingResourceException inside
	 * jbInit, which the constructor catches and prints, leaving the dialog partly built.
	 */
	private ResourceBundle res = ResourceBundle.getBundle("com.calderex.rcms.user.Res");
	/**
	 * Fixed pixel size, applied at the end of jbInit.
	 */
	private static final int DIALOG_WIDHT  = 320;
	private static final int DIALOG_HEIGHT = 250;

	

	CalderexHeaderLabel calderexHeaderLabel1 = new CalderexHeaderLabel();
	CalderexPanel calderexPanel1 = new CalderexPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	GridBagLayout gridBagLayout1 = new GridBagLayout();

    CalderexLabel lblUser = new CalderexLabel();
    CalderexLabel lblOldPassword = new CalderexLabel();
    CalderexLabel lblNewPassword = new CalderexLabel();
    CalderexLabel lblConfirmPassword = new CalderexLabel();

    CalderexLabel lbUserName = new CalderexLabel();
    CalderexPasswordField txtOldPassword = new CalderexPasswordField();
    CalderexPasswordField txtNewPassword = new CalderexPasswordField();
    CalderexPasswordField txtConfirmPassword = new CalderexPasswordField();

    CalderexPanel pnlButtons = new CalderexPanel();
    CalderexButton cmdCancel = new CalderexButton();
	CalderexButton cmdChange = new CalderexButton();
	CalderexLabel errorLabel = new CalderexLabel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();

	/**
	 * False disables Cancel and ignores the window close button.
	 */
	private boolean cancelable;

	
	/**
	 * JOptionPane.getFrameForComponent returns the shared root frame for a null parent, so null is
	 * accepted as owner.
	 */
	public ChangePasswordDialog(Frame parent, boolean cancelable) {
		super(JOptionPane.getFrameForComponent(parent));

		this.cancelable = cancelable;
		try {
			jbInit();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Set this before Change is pressed: changePwd passes this label's text to UserManager as the
	 * user.
	 */
	public void setUserName(String name) {
		lbUserName.setText(name);
	}
	
	private void jbInit() throws Exception {
		this.setTitle(res.getString("ChangePasswordDialog.title"));

		calderexHeaderLabel1.setText(res.getString("ChangePasswordDialog.lblHeader"));

		lblUser.setMnemonicText(res.getString("ChangePasswordDialog.lblUser"));
		// setLabelFor ties each label to its field, so the label's mnemonic moves focus to that
		// field.
		lblUser.setLabelFor(lbUserName);

		lblOldPassword.setMnemonicText(res.getString("ChangePasswordDialog.lblOldPassword"));
		lblOldPassword.setLabelFor(txtOldPassword);
		
		lblNewPassword.setMnemonicText(res.getString("ChangePasswordDialog.lblNewPassword"));
		lblNewPassword.setLabelFor(txtNewPassword);
		
		lblConfirmPassword.setMnemonicText(res.getString("ChangePasswordDialog.lblRetypePassword"));
		lblConfirmPassword.setLabelFor(txtConfirmPassword);

		cmdCancel.setMnemonicText(res.getString("ChangePasswordDialog.btnCancel.caption"));
		cmdChange.setMnemonicText(res.getString("ChangePasswordDialog.btnChange.caption"));
		
		// Enter in any field triggers Change as the default button.
		this.getRootPane().setDefaultButton(cmdChange);
		
		errorLabel.setForeground(Color.red);
		
        cmdCancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ChangePasswordDialog.this.setVisible(false);
            }
        });

        // Exceptions other than PasswordChangeFailedException are only printed, leaving the dialog
        // open with no message.
        cmdChange.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                	ChangePasswordDialog.this.changePwd(); 
                }
                catch(Exception ex) {
                	ex.printStackTrace();
                }
            }
        });
		
		this.getContentPane().setLayout(borderLayout1);
		calderexPanel1.setLayout(gridBagLayout1);
		pnlButtons.setLayout(gridBagLayout2);
		// Column 0 holds the labels and column 1 the name label and password fields; row 0 is the
		// header, rows 1 to 4 the inputs, row 5 the buttons and row 6 the error label.
		this.getContentPane().add(calderexPanel1, BorderLayout.CENTER);
		calderexPanel1.add(calderexHeaderLabel1,  new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
				      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 5), 0, 0));
		calderexPanel1.add(lblUser, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 5, 0), 0, 0));
	    calderexPanel1.add(lblOldPassword, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
	    		      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
		calderexPanel1.add(lblNewPassword, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
			      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
		calderexPanel1.add(lblConfirmPassword, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
			      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
		// Only this cell has weightx 1.0, so column 1 absorbs extra width and the horizontally
		// filling password fields widen with it.
		calderexPanel1.add(lbUserName, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 10), 0, 0));
	    calderexPanel1.add(txtOldPassword, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
	    		      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
		calderexPanel1.add(txtNewPassword, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
			      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
		calderexPanel1.add(txtConfirmPassword, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
			      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 10), 0, 0));
		calderexPanel1.add(pnlButtons, new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0
			      ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 5, 5), 0, 0));

		pnlButtons.add(cmdChange, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnlButtons.add(cmdCancel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				      ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
		// The only cell with vertical weight, so extra height goes to row 6 and the message sits
		// at the bottom.
		calderexPanel1.add(errorLabel, new GridBagConstraints(0, 6, 2, 1, 0.0, 1.0
				      ,GridBagConstraints.SOUTH, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

		// Modal, so setVisible(true) blocks the caller until the dialog is hidden.
		setModal(true);
		setSize(DIALOG_WIDHT,DIALOG_HEIGHT);
		if(!cancelable) {
			cmdCancel.setEnabled(false);
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		}
	}

	/**
	 * Checks run in order and stop at the first failure: the confirmation must match, then the new
	 * password must differ from the old one. Only then is UserManager asked. Old "a", new "b",
	 * confirm "c" gives the mismatch message; old "a", new "a", confirm "a" gives the not-changed
	 * message.
	 */
	private void changePwd() {
		// Both fields left empty give "" and pass this check.
		if(!new String(txtNewPassword.getPassword()).equals(new String(txtConfirmPassword.getPassword()))) {
			this.errorLabel.setText(res.getString("ChangePasswordDialog.confirmPasswordNotMatch"));
			return;
		}
		if(new String(txtNewPassword.getPassword()).equals(new String(txtOldPassword.getPassword()))) {
			this.errorLabel.setText(res.getString("ChangePasswordDialog.passwordNotChanged"));
			return;
		}
		try {
			// The user name and both char arrays go to UserManager; the dialog hides only when the
			// call returns without throwing.
			UserManager.get().changePassword(lbUserName.getText(),
				txtOldPassword.getPassword(), txtNewPassword.getPassword());
			this.setVisible(false);
		}
		catch (PasswordChangeFailedException ex) {
			// UNKNOWN_USER and WRONG_PASSWORD only set a message; any other type also re-enables
			// Cancel, giving a non-cancelable dialog a way out.
			switch (ex.getType()) {
				// unknown user
				case PasswordChangeFailedException.UNKNOWN_USER : {
					this.errorLabel.setText(res.getString("ChangePasswordDialog.userUnknown"));
					break;
				}
				// wrong password
				case PasswordChangeFailedException.WRONG_PASSWORD : {
					this.errorLabel.setText(res.getString("ChangePasswordDialog.wrongPassword"));
					break;
				}
				default:
				cmdCancel.setEnabled(true);
				this.errorLabel.setText(res.getString("ChangePasswordDialog.changeImpossible"));
			}
		}
	}
}
