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
			throw new TravelerChequeStockItemValidationException(this.schemaName(), 2);
		if (getNumberFrom() > getNumberTo())
			throw new TravelerChequeStockItemValidationException(this.schemaName(), 0);
		if (getSellingCount() < 0 || getSellingCount() > getNumberTo() - getNumberFrom() + 1)
			throw new TravelerChequeStockItemValidationException(this.schemaName(), 1);
	}

}
