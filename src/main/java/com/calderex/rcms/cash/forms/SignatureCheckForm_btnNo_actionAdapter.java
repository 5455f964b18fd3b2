/*
 * Passes each action event it receives to btnNo_actionPerformed on the SignatureCheckForm given to
 * the constructor.
 */
package com.calderex.rcms.cash.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SignatureCheckForm_btnNo_actionAdapter implements ActionListener {
   SignatureCheckForm adaptee;

   SignatureCheckForm_btnNo_actionAdapter(SignatureCheckForm adaptee) {
      this.adaptee = adaptee;
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      adaptee.btnNo_actionPerformed(e);
   }
}
