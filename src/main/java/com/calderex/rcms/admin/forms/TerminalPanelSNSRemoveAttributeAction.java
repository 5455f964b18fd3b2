/*
 * Asks the user to confirm before removing an attribute. The panel's deleteAttribute is called
 * only when the answer is Yes, and errors are reported in the info panel.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTableException;
import com.calderex.rcms.ui.CalderexOptionPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

final class TerminalPanelSNSRemoveAttributeAction implements
    ActionListener {
  TerminalPanelSNSRemoveAttributeAction(TerminalPanelSNS adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    // The dialog has no parent component. Any answer other than Yes, including closing the dialog,
    // leaves the attribute in place.
    if (CalderexOptionPane.showConfirmDialog(null,
                                     adaptee.res.getString("message_deleteConfirmAttribute"),
        "S1 Enterprise Teller Administration",
        JOptionPane.YES_NO_OPTION,
        JOptionPane.QUESTION_MESSAGE
        ) == JOptionPane.YES_OPTION) {
      try {
        adaptee.deleteAttribute();
      } catch (BeanTableException beanTableException) {
        // A BeanTableException is unwrapped so the info panel shows the exception it carries.
        // Other exceptions are shown as they are.
        adaptee.infoPanelHandler.setError(beanTableException.getException());
      } catch (Exception ex) {
        adaptee.infoPanelHandler.setError(ex);
      }
    }
  }

  TerminalPanelSNS adaptee;
}
