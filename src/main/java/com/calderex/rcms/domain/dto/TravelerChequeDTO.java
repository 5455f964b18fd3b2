/*
 * Validates a traveler cheque type's rates after the inherited checks, using the same rate
 * ordering as foreign currencies but without cross-rate rules.
 */
package com.calderex.rcms.domain.dto;

import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.gen.TravelerChequeDTOGen;
import com.calderex.rcms.domain.exception.TravelerChequeValidationException;

/**
 * Repräsentiert einen Reisechecktyp
 * 
 * 
 */
public class TravelerChequeDTO extends TravelerChequeDTOGen implements ExchangeArticleDTO {
	
	public void validate() throws ValidationException {
		super.validate();
		// Under price quotation buying may not exceed selling; otherwise selling may not exceed
		// buying, and equal rates always pass.
		if (getPriceQuotation()) {
			if (getBuyingRate().compareTo(getSellingRate()) == 1)
				throw new TravelerChequeValidationException(this.schemaName(), TravelerChequeValidationException.ERROR_INVALID_PRICE_QUOTATION_RATE);
		} else {
			if (getSellingRate().compareTo(getBuyingRate()) == 1)
				throw new TravelerChequeValidationException(this.schemaName(), TravelerChequeValidationException.ERROR_INVALID_RATE);
		}
	}

}
