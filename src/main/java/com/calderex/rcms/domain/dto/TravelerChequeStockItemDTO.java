/*
 * Checks that a range of traveler cheque numbers is non-negative and ordered, and that its sold
 * count fits inside it.
 */
package com.calderex.rcms.domain.dto;

import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.gen.TravelerChequeStockItemDTOGen;
import com.calderex.rcms.domain.exception.TravelerChequeStockItemValidationException;

/**
 * Ein Bereich an ungetrennten Reiseschecks (geringster Stueckelung)
 * 
 * 
 */
public class TravelerChequeStockItemDTO extends TravelerChequeStockItemDTOGen {

	public void validate() throws ValidationException {
		super.validate();
		if (getNumberFrom() < 0 || getNumberTo() < 0 )
			throw new TravelerChequeStockItemValidationException(this.schemaName(), TravelerChequeStockItemValidationException.ERROR_NEGATIVE_VALUE);
		// Equal ends form a one-cheque range.
		if (getNumberFrom() > getNumberTo())
			throw new TravelerChequeStockItemValidationException(this.schemaName(), TravelerChequeStockItemValidationException.ERROR_NUMBER_RANGE);
		// The range is inclusive: from 100 to 149 holds 50 cheques, so a selling count of 51
		// fails, while 0 to 50 passes.
		if (getSellingCount() < 0 || getSellingCount() > getNumberTo() - getNumberFrom() + 1)
			throw new TravelerChequeStockItemValidationException(this.schemaName(), TravelerChequeStockItemValidationException.ERROR_SELLING_COUNT);
	}

}
