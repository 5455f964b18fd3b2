/*
 * Passes each ActionEvent it receives straight to btnNext_actionPerformed of the
 * SignatureAdminForm given to the constructor.
 */
package com.calderex.rcms.cash.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SignatureAdminForm_btnNext_actionAdapter implements java.awt.event.ActionListener {
	SignatureAdminForm adaptee;

	SignatureAdminForm_btnNext_actionAdapter(SignatureAdminForm adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.btnNext_actionPerformed(e);
	}
}
