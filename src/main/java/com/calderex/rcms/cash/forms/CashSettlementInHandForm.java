package com.calderex.rcms.cash.forms;

import com.calderex.rcms.domain.dto.gen.SettlementItemDTOGen;
import com.calderex.rcms.msf.OpenException;

/**
 * Form for getting/updating the stock hold by the cash desk clerk.
 * 
 */
public class CashSettlementInHandForm extends CashSettlementForm {
	/**
	 * Loads settlement data for the in-hand stock only; afterOpen must set the same stock type.
	 */
	public void open() throws OpenException {
		super.getData(SettlementItemDTOGen.STOCK_TYPE_IN_HAND);
	}
	public void afterOpen() {
		super.setStockType(SettlementItemDTOGen.STOCK_TYPE_IN_HAND);
		super.getNextFocusableComponent().requestFocus();
	}
}
