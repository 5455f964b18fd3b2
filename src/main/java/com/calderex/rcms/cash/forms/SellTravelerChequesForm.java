/*
 * Exchange form for selling traveler cheques, passing false as its flag.
 */
package com.calderex.rcms.cash.forms;

import com.calderex.rcms.domain.dto.TravelerChequeDTO;

public class SellTravelerChequesForm extends ExchangeForm
{


	public SellTravelerChequesForm()
	{
		super(TravelerChequeDTO.class, false);
	}
}
