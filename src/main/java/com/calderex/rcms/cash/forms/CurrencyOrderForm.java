/*
 * Sets up the exchange order form for foreign currency by passing ForeignCurrencyDTO.class.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.domain.dto.ForeignCurrencyDTO;

public class CurrencyOrderForm extends ExchangeOrderForm {
	public CurrencyOrderForm() {
		super(ForeignCurrencyDTO.class);
	}
}
