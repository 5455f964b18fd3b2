/*
 * Validates a booking skontro for exchange transactions after the inherited checks: shared buying
 * processing needs a shared buying skontro, and the skontro must not name itself as its buying
 * target.
 */
package com.calderex.rcms.domain.dto;

import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.gen.ExchangeSkontroDTOGen;
import com.calderex.rcms.domain.exception.ExchangeSkontroValidationException;

/**
 * Gibt ein Skontro an, auf das Wechselbuchungen gebucht werden sollen
 * 
 * 
 */
public class ExchangeSkontroDTO extends ExchangeSkontroDTOGen {

	public void validate() throws ValidationException {
		super.validate();

		if (this.getSharedBuyingProcessing() && this.getSharedBuyingSkontro() == null)
			throw new ExchangeSkontroValidationException(this.schemaName(), ExchangeSkontroValidationException.ERROR_SHARED_BUYING_SKONTRO_MISSING);
		
		// A set buying skontro takes precedence; the shared one is compared by id only when no
		// buying skontro is set.
		if (this.getBuyingSkontro()!=null) {
			if (this.getId().equals(this.getBuyingSkontro().id))
				throw new ExchangeSkontroValidationException(this.schemaName(), ExchangeSkontroValidationException.ERROR_SELECT_OWN_ACCOUNT);
		} else if (this.getSharedBuyingSkontro()!=null) {
			if (this.getId().equals(this.getSharedBuyingSkontro().id))
				throw new ExchangeSkontroValidationException(this.schemaName(), ExchangeSkontroValidationException.ERROR_SELECT_OWN_ACCOUNT);
		}
	}
}
