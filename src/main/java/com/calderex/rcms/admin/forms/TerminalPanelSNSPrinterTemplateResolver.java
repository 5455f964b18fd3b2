/*
 * Applies changes made in the printer template table to the panel's printerData list, the same
 * list the printer provider gives to the table. A removal also deletes the template through the
 * panel's factory. Any exception is shown in the info panel rather than being thrown.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanResolver;
import com.calderex.beantable.BeanTableException;
import com.calderex.rcms.domain.dto.ServiceTemplateDTO;
import com.calderex.rcms.domain.pk.ServiceTemplatePK;

final class TerminalPanelSNSPrinterTemplateResolver implements BeanResolver {
  TerminalPanelSNSPrinterTemplateResolver(TerminalPanelSNS adaptee) {
    this.adaptee = adaptee;
  }
  public void removeBean(Object bean) throws BeanTableException {
    try {
      // The bean leaves the local list before the factory delete runs. If the delete throws, the
      // bean stays out of the list and the success message is skipped.
      adaptee.printerData.remove(bean);
      adaptee.factory.delete((ServiceTemplatePK) (
          (ServiceTemplateDTO) bean).createPrimaryKey(),
                             adaptee.clientInfo);
      adaptee.infoPanelHandler.setInformation(adaptee.res.getString(
          "message_deleteResult"));
    } catch (Exception ex) {
      adaptee.infoPanelHandler.setError(ex);
    }
  }
  public void updateBean(Object oldBean, Object newBean) throws BeanTableException {
    try {
      // The new bean replaces the list slot at the table's current row, not at oldBean's position,
      // so that row index must match the list index.
      adaptee.printerData.set(adaptee.beanTablePrinter.getCurrentRow(), newBean);
    } catch (Exception ex) {
      adaptee.infoPanelHandler.setError(ex);
    }
  }
  public void insertBean(Object bean) throws BeanTableException {
    try {
      adaptee.printerData.add(bean);
      // The bean is appended, so its index is size minus one. For example, a first template in an
      // empty list lands at index 0, and that row is inserted in the table.
      adaptee.beanTablePrinter.insert(adaptee.printerData.size() - 1);
    } catch (Exception ex) {
      adaptee.infoPanelHandler.setError(ex);
    }
  }

  TerminalPanelSNS adaptee;
}
