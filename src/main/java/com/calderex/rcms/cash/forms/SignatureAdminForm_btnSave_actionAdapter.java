/*
 * Passes each ActionEvent it receives straight to btnSave_actionPerformed of the
 * SignatureAdminForm given to the constructor.
 */
package com.calderex.rcms.cash.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SignatureAdminForm_btnSave_actionAdapter implements java.awt.event.ActionListener {
	SignatureAdminForm adaptee;

	SignatureAdminForm_btnSave_actionAdapter(SignatureAdminForm adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.btnSave_actionPerformed(e);
	}
}
