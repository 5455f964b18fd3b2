/*
 * Validates a foreign currency's rates after the inherited checks. The required order of buying
 * and selling rate depends on price quotation, and cross-rate currencies get extra rules.
 */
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
			// With price quotation, buying must not exceed selling, so 1.10 against 1.05 fails;
			// without it the order is reversed.
			if (getBuyingRate().compareTo(getSellingRate()) == 1)
				throw new ForeignCurrencyValidationException(this.schemaName(), ForeignCurrencyValidationException.ERROR_INVALID_PRICE_QUOTATION_RATE);
		} else {
			if (getSellingRate().compareTo(getBuyingRate()) == 1)
				throw new ForeignCurrencyValidationException(this.schemaName(), ForeignCurrencyValidationException.ERROR_INVALID_RATE);
		}
		// A cross rate needs a factor and cannot use price quotation.
		if (getCrossRate()) {
			if (getCrossRateFactor() == null)
				throw new ForeignCurrencyValidationException(this.schemaName(), ForeignCurrencyValidationException.ERROR_CROSS_RATE_FACTOR);
			if (getPriceQuotation())
				throw new ForeignCurrencyValidationException(this.schemaName(), ForeignCurrencyValidationException.ERROR_CROSS_RATE_PRICE_QUOTATION);
		}
	}

}
