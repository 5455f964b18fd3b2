/*
 * Hands each ActionEvent to SignatureCheckForm.btnCancelForm_actionPerformed; jbInit registers it
 * on btnCancelForm, which closes the form without a verdict.
 */
package com.calderex.rcms.cash.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SignatureCheckForm_btnCancelForm_actionAdapter implements java.awt.event.ActionListener {
	SignatureCheckForm adaptee;

	SignatureCheckForm_btnCancelForm_actionAdapter(SignatureCheckForm adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.btnCancelForm_actionPerformed(e);
	}
}
