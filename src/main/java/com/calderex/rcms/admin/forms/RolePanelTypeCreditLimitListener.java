/*
 * Copies the credit-limit field of a transaction-type tab into the selected
 * TransactionTypeLimitsDTO of its assigned-items list. The changed DTO is written back to the
 * model at its index, and then startEditManually is called on the pane.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.rcms.domain.dto.TransactionTypeLimitsDTO;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;

class RolePanelTypeCreditLimitListener
	implements PropertyChangeListener {
	private final RolePanel.TransactionTypeTabPane tabPane;

	RolePanelTypeCreditLimitListener(RolePanel.TransactionTypeTabPane tabPane) {
		this.tabPane = tabPane;
	}

	public void propertyChange(PropertyChangeEvent e) {
		int selected = this.tabPane.lstAssignedItems.getSelectedIndex();
		// A selected index of -1 means no item is selected, so the change is dropped.
		if (selected > -1) {
			TransactionTypeLimitsDTO dto = (TransactionTypeLimitsDTO)this.tabPane.assignedItemsModel.getElementAt(selected);

			try {
				// A failed BigDecimal cast or setter call lands in the catch, which skips the
				// write-back and reports the exception through the role panel's info handler.
				dto.setCreditLimit((BigDecimal)this.tabPane.txtCreditLimit.getValue());

				this.tabPane.assignedItemsModel.setElementAt(dto, selected);
				this.tabPane.startEditManually();
			}
			catch (Exception exc) {
				this.tabPane.rolePanel.infoPanelHandler.setError(exc);
			}
		}
	}
}
