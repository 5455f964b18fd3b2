/*
 * Supplies a computed, read-only column in the attribute table that labels each row by the type of
 * its Jini entry. The row index selects the entry from the panel's beanTableData list. Each known
 * type is mapped to a localized text, using its fully qualified class name as the resource key.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.beantable.BeanTable;
import com.calderex.beantable.BeanTableException;
import com.calderex.beantable.CalcColumnHandler;

import net.jini.core.entry.Entry;

final class TerminalPanelSNSAttributeNameColumn implements CalcColumnHandler {
  TerminalPanelSNSAttributeNameColumn(TerminalPanelSNS adaptee) {
    this.adaptee = adaptee;
  }
  /**
   * The column cannot be edited, so any value written back is ignored.
   */
  public void setValue(BeanTable beantable, String columnName, Object currentRow) throws BeanTableException {
    // nothing to do
  }
  /**
   * The checks run in order, so an entry that is a subclass of an earlier type gets that earlier
   * label. For example, a DeviceStatus row returns the bundle text under the key
   * com.calderex.jini.device.lookup.DeviceStatus.
   */
  public Object calcValue(BeanTable beantable, String columnName, int currentRow) throws BeanTableException {
    // The row index is used directly on beanTableData, so the table's row order must match that
    // list's order.
    Entry entry = (Entry) adaptee.beanTableData.get(currentRow);
    if (entry instanceof net.jini.lookup.entry.Address) {
      return adaptee.res.getString("net.jini.lookup.entry.Address");
    } else if (entry instanceof net.jini.lookup.entry.Comment) {
      return adaptee.res.getString("net.jini.lookup.entry.Comment");
    } else if (entry instanceof net.jini.lookup.entry.Location) {
      return adaptee.res.getString("net.jini.lookup.entry.Location");
    } else if (entry instanceof net.jini.lookup.entry.Name) {
      return adaptee.res.getString("net.jini.lookup.entry.Name");
    } else if (entry instanceof net.jini.lookup.entry.ServiceInfo) {
      return adaptee.res.getString("net.jini.lookup.entry.ServiceInfo");
      // CalderexDevice Entries
    } else if (entry instanceof com.calderex.jini.device.lookup.DeviceStatus) {
      return adaptee.res.getString(
          "com.calderex.jini.device.lookup.DeviceStatus");
    } else if (entry instanceof com.calderex.jini.device.lookup.HostInfo) {
      return adaptee.res.getString(
          "com.calderex.jini.device.lookup.HostInfo");
    } else if (entry instanceof com.calderex.jini.device.lookup.On) {
      return adaptee.res.getString("com.calderex.jini.device.lookup.On");
    } else if (entry instanceof com.calderex.jini.device.lookup.PortInfo) {
      return adaptee.res.getString("com.calderex.jini.device.lookup.PortInfo");
      // CalderexDevice CDM Entries
    } else if (entry instanceof com.calderex.jini.device.cdm.lookup.Ready) {
      return adaptee.res.getString("com.calderex.jini.device.cdm.lookup.Ready");
    } else {
      // Entry types not listed above fall back to their own toString text. A null entry fails
      // every instanceof check and reaches this call.
      return entry.toString();
    }
  }

  TerminalPanelSNS adaptee;
}
