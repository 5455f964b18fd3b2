/*
 * Forwards Delete button clicks to the form's package-private btnDelete_actionPerformed handler,
 * acting as that button's ActionListener.
 */
package com.calderex.rcms.cash.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// event adapter
class SignatureAdminForm_btnDelete_actionAdapter implements ActionListener {
    SignatureAdminForm adaptee;

    SignatureAdminForm_btnDelete_actionAdapter(SignatureAdminForm adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.btnDelete_actionPerformed(e);
    }
}
