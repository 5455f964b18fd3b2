/*
 * Forwards each action event it receives, unchanged, to btnCommit_actionPerformed of the
 * ExchangeStockCommitForm passed to its constructor.
 */
package com.calderex.rcms.cash.forms;

import java.awt.event.ActionEvent;

class ExchangeStockCommitForm_btnCommit_actionAdapter implements java.awt.event.ActionListener {
	ExchangeStockCommitForm adaptee;

	ExchangeStockCommitForm_btnCommit_actionAdapter(ExchangeStockCommitForm adaptee) {
		this.adaptee = adaptee;
	}
	public void actionPerformed(ActionEvent e) {
		adaptee.btnCommit_actionPerformed(e);
	}
}
