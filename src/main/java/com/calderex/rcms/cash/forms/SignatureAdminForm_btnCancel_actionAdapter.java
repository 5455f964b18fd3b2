/*
 * Forwards Cancel button clicks to the form's package-private btnCancel_actionPerformed handler,
 * acting as that button's ActionListener.
 */
package com.calderex.rcms.cash.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// event adapter
class SignatureAdminForm_btnCancel_actionAdapter implements ActionListener {
    SignatureAdminForm adaptee;

    SignatureAdminForm_btnCancel_actionAdapter(SignatureAdminForm adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnCancel_actionPerformed(e);
    }
}
