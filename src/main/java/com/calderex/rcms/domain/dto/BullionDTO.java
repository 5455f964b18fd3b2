/*
 * Validates a precious-metal article and exposes it through ExchangeArticleDTO, fixing values that
 * interface needs.
 */
package com.calderex.rcms.domain.dto;

import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.gen.BullionDTOGen;
import com.calderex.rcms.domain.exception.BullionValidationException;

import java.math.BigDecimal;

/**
 * Repräsentiert eine Edelmetallart
 * 
 * 
 */
public class BullionDTO extends BullionDTOGen implements ExchangeArticleDTO {
	
	public void validate() throws ValidationException {
		super.validate();
		// Without a reference rate the metal needs its own buying and selling rate and a minimum
		// unit; with one, it must not refer to itself.
		if (getReferenceRate() == null) {
			if (getBuyingRate() == null)
				throw new BullionValidationException(this.schemaName(), BullionValidationException.ERROR_NO_BUYING_RATE);
			if (getSellingRate() == null)
				throw new BullionValidationException(this.schemaName(), BullionValidationException.ERROR_NO_SELLING_RATE);
			// This runs only after both null checks, so compareTo gets two values; buying above
			// selling, such as 30 against 28, is rejected.
			if (getBuyingRate().compareTo(getSellingRate()) == 1)
				throw new BullionValidationException(this.schemaName(), BullionValidationException.ERROR_INVALID_RATE);
			if (getMinUnit() == null)
				throw new BullionValidationException(this.schemaName(), BullionValidationException.ERROR_NO_MIN_UNIT);
		} else {
			if (getReferenceRate().code.equals(getCode()))
				throw new BullionValidationException(this.schemaName(), BullionValidationException.ERROR_SELF_REFERENCE);
		}
	}

	/**
	 * Always 1; the minimum value is the minimum unit, the special rate and fees are always null,
	 * and price quotation is always true.
	 */
	public Integer getFactor() {
		return new Integer(1);
	}

	public BigDecimal getMinValue() {
		return getMinUnit();
	}

	public BigDecimal getSpecialFee() {
		return null;
	}

	public BigDecimal getSpecialMinFee() {
		return null;
	}

	public BigDecimal getSpecialRate() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.calderex.rcms.domain.dto.ExchangeArticleDTO#getPriceQuotation()
	 */
	public boolean getPriceQuotation() {
		return true;
	}

}
