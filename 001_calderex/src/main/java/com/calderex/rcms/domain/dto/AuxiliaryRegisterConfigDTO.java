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
					FIELD_feeAmount.getName(), 0);
		if (getFeeAmount() != null && getFeePercent() != null)
			throw new AuxiliaryRegisterConfigValidationException(schemaName(),
					FIELD_feeAmount.getName(), 1);
		if (getFeePercent() != null && getFeePercent().compareTo(new BigDecimal(0d)) == -1)
			throw new AuxiliaryRegisterConfigValidationException(schemaName(),
					FIELD_feePercent.getName(), 3);
		if (getMinFee() != null && getMaxFee() != null && getMinFee().compareTo(getMaxFee()) == 1)
			throw new AuxiliaryRegisterConfigValidationException(schemaName(),
					FIELD_minFee.getName(), 2);
		if (getMinFee() != null && getFeeAmount() != null && getMinFee().compareTo(getFeeAmount()) == 1)
			throw new AuxiliaryRegisterConfigValidationException(schemaName(),
					FIELD_minFee.getName(), 4);
		if (getMaxFee() != null && getFeeAmount() != null && getMaxFee().compareTo(getFeeAmount()) == -1)
			throw new AuxiliaryRegisterConfigValidationException(schemaName(),
					FIELD_maxFee.getName(), 5);
		if (!getManualFeeAllowed() && getFeeAmount() != null && (getMaxFee() != null || getMinFee() != null))
			throw new AuxiliaryRegisterConfigValidationException(schemaName(),
					FIELD_manualFeeAllowed.getName(), 6);
	}

}
