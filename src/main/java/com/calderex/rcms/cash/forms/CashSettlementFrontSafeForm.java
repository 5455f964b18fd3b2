/*
 * Settlement form bound to the front-safe stock type: open loads its items, and afterOpen builds
 * the rows and header, then focuses the first row's description field.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.domain.dto.gen.SettlementItemDTOGen;
import com.calderex.rcms.msf.OpenException;

/**
 * Form for getting/updating the stock in the front safe.
 * 
 */
public class CashSettlementFrontSafeForm extends CashSettlementForm {
	public void open() throws OpenException {
		super.getData(SettlementItemDTOGen.STOCK_TYPE_FRONT_SAFE);
	}

	public void afterOpen() {
		super.setStockType(SettlementItemDTOGen.STOCK_TYPE_FRONT_SAFE);
		super.getNextFocusableComponent().requestFocus();
	}
}
