/*
 * Adds cross-field checks to the inherited validation of a CMS configuration: each set fee amount
 * needs its booking account, and automatic difference booking needs both a surplus and a deficit
 * account.
 */
package com.calderex.rcms.domain.dto;

import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.gen.CmsConfigDTOGen;
import com.calderex.rcms.domain.exception.CmsConfigValidationException;

/**
 * Repräsentiert eine Cms Konfiguration
 * 
 * 
 */
public class CmsConfigDTO extends CmsConfigDTOGen {
	
	public void validate() throws ValidationException {
		super.validate();
		// Zu einem Provisionsbetrag muss ein Konto gesetzt sein
		if (getFee1Amount() != null && getFee1AccountNr() == null)
			throw new CmsConfigValidationException(this.schemaName(), CmsConfigValidationException.ERROR_FEE1_ACCOUNT);
		// Checks run fee 1, 2, 3 in turn, so only the first missing account is reported.
		if (getFee2Amount() != null && getFee2AccountNr() == null)
			throw new CmsConfigValidationException(this.schemaName(), CmsConfigValidationException.ERROR_FEE2_ACCOUNT);
		if (getFee3Amount() != null && getFee3AccountNr() == null)
			throw new CmsConfigValidationException(this.schemaName(), CmsConfigValidationException.ERROR_FEE3_ACCOUNT);
		
		// Wenn autoDifferenceBooking gesetzt ist, muessen die accountNrs gesetzt sein
		if (getAutoDifferenceBooking()) {
			// Surplus is checked before deficit; with both missing, only the surplus error is
			// thrown.
			if (getSurplusAccountNr() == null)
				throw new CmsConfigValidationException(this.schemaName(), CmsConfigValidationException.ERROR_SURPLUS_ACCOUNT);
			if (getDeficitAccountNr() == null)
				throw new CmsConfigValidationException(this.schemaName(), CmsConfigValidationException.ERROR_DEFICIT_ACCOUNT);
		}
	}

}
