/*
 * Validates a register fee configuration after the inherited checks. It requires exactly one of a
 * fixed fee amount or a fee percentage, and the percentage must not be negative. Optional minimum
 * and maximum fees must bound each other and the fixed amount. Checks run in order, and the first
 * failure throws with the offending field's name.
 */
package com.calderex.rcms.domain.dto;

import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.gen.AuxiliaryRegisterConfigDTOGen;
import com.calderex.rcms.domain.exception.AuxiliaryRegisterConfigValidationException;

import java.math.BigDecimal;

/**
 * Repräsentiert eine Nebenkassenkonfiguration
 * 
 * 
 */
public class AuxiliaryRegisterConfigDTO extends AuxiliaryRegisterConfigDTOGen {
	
	public void validate() throws ValidationException {
		super.validate();
		if (getFeeAmount() == null && getFeePercent() == null)
			throw new AuxiliaryRegisterConfigValidationException(schemaName(),
					FIELD_feeAmount.getName(), AuxiliaryRegisterConfigValidationException.ERROR_MISSING_FEE);
		if (getFeeAmount() != null && getFeePercent() != null)
			throw new AuxiliaryRegisterConfigValidationException(schemaName(),
					FIELD_feeAmount.getName(), AuxiliaryRegisterConfigValidationException.ERROR_DUPLICATE_FEE);
		// Zero is allowed; only a value below zero, where compareTo returns -1, fails.
		if (getFeePercent() != null && getFeePercent().compareTo(new BigDecimal(0d)) == -1)
			throw new AuxiliaryRegisterConfigValidationException(schemaName(),
					FIELD_feePercent.getName(), AuxiliaryRegisterConfigValidationException.ERROR_FEE_PERCENT);
		if (getMinFee() != null && getMaxFee() != null && getMinFee().compareTo(getMaxFee()) == 1)
			throw new AuxiliaryRegisterConfigValidationException(schemaName(),
					FIELD_minFee.getName(), AuxiliaryRegisterConfigValidationException.ERROR_MIN_MAX_FEE);
		// A fixed amount must lie inside the bounds: with min 2 and max 10, an amount of 5 passes,
		// while a min of 6 fails here.
		if (getMinFee() != null && getFeeAmount() != null && getMinFee().compareTo(getFeeAmount()) == 1)
			throw new AuxiliaryRegisterConfigValidationException(schemaName(),
					FIELD_minFee.getName(), AuxiliaryRegisterConfigValidationException.ERROR_MIN_FEE);
		if (getMaxFee() != null && getFeeAmount() != null && getMaxFee().compareTo(getFeeAmount()) == -1)
			throw new AuxiliaryRegisterConfigValidationException(schemaName(),
					FIELD_maxFee.getName(), AuxiliaryRegisterConfigValidationException.ERROR_MAX_FEE);
		// Without manual fees, a fixed amount may not be combined with a minimum or maximum fee.
		if (!getManualFeeAllowed() && getFeeAmount() != null && (getMaxFee() != null || getMinFee() != null))
			throw new AuxiliaryRegisterConfigValidationException(schemaName(),
					FIELD_manualFeeAllowed.getName(), AuxiliaryRegisterConfigValidationException.ERROR_MANUAL_FEE);
	}

}
