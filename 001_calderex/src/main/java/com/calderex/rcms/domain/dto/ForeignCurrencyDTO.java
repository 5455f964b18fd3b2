package com.calderex.rcms.domain.dto;

import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.gen.ForeignCurrencyDTOGen;
import com.calderex.rcms.domain.exception.ForeignCurrencyValidationException;

/**
 * Repräsentiert eine Fremdwährungseinheit
 * 
 * 
 */
public class ForeignCurrencyDTO extends ForeignCurrencyDTOGen implements ExchangeArticleDTO {
	
	public void validate() throws ValidationException {
		super.validate();
		if (getPriceQuotation()) {
			if (getBuyingRate().compareTo(getSellingRate()) == 1)
				throw new ForeignCurrencyValidationException(this.schemaName(), 1);
		} else {
			if (getSellingRate().compareTo(getBuyingRate()) == 1)
				throw new ForeignCurrencyValidationException(this.schemaName(), 0);
		}
		if (getCrossRate()) {
			if (getCrossRateFactor() == null)
				throw new ForeignCurrencyValidationException(this.schemaName(), 3);
			if (getPriceQuotation())
				throw new ForeignCurrencyValidationException(this.schemaName(), 2);
		}
	}

}
