/*
 * Copies the debit-limit field of a transaction-type-group tab into the selected
 * TransactionTypeGroupLimitsDTO of its assigned-items list. It works on the tab pane's fields
 * directly, puts the changed DTO back into the model at the same index, and then calls
 * startEditManually on the pane.
 */
package com.calderex.rcms.admin.forms;

import com.calderex.rcms.domain.dto.TransactionTypeGroupLimitsDTO;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;

class RolePanelGroupDebitLimitListener
	implements PropertyChangeListener {
	private final RolePanel.TransactionTypeGroupTabPane tabPane;

	RolePanelGroupDebitLimitListener(RolePanel.TransactionTypeGroupTabPane tabPane) {
		this.tabPane = tabPane;
	}

	public void propertyChange(PropertyChangeEvent e) {
		int selected = this.tabPane.lstAssignedItems.getSelectedIndex();
		// With no selection the index is -1 and nothing is changed.
		if (selected > -1) {
			TransactionTypeGroupLimitsDTO dto = (TransactionTypeGroupLimitsDTO)this.tabPane.assignedItemsModel.getElementAt(selected);

			try {
				// If the value is not a BigDecimal or the setter fails, the exception is shown by
				// the role panel's info handler and the model is left untouched.
				dto.setDebitLimit((BigDecimal)this.tabPane.txtDebitLimit.getValue());

				this.tabPane.assignedItemsModel.setElementAt(dto, selected);
				this.tabPane.startEditManually();
			}
			catch (Exception exc) {
				this.tabPane.rolePanel.infoPanelHandler.setError(exc);
			}
		}
	}
}
