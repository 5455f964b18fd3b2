package com.calderex.rcms.domain.dto;

import com.calderex.domain.ValidationException;
import com.calderex.rcms.domain.dto.gen.AccountNrRangeDTOGen;
import com.calderex.rcms.domain.exception.AccountNrRangeValidationException;

/**
 * Bereich von Kontonummern
 * 
 * 
 */
public class AccountNrRangeDTO extends AccountNrRangeDTOGen {
	/**
	 * Both account numbers are required and the maximum must be strictly greater than the minimum.
	 * An equal pair is rejected.
	 */
	public void validate() throws ValidationException {
		super.validate();

		if (this.getAccountNrMin() != null && this.getAccountNrMax() != null) {
			// accountNrMax muss groesser sein
			if (this.getAccountNrMax().compareTo(this.getAccountNrMin()) != 1)
				throw new AccountNrRangeValidationException(this.schemaName(), AccountNrRangeValidationException.ERROR_INVALID_ACCOUNT_RANGE);

			// The sub-range fields are all or nothing. SubRangePosition is one-based, e.g.
			// position 3 and length 4 need an accountNrMin of at least 6 digits.
			if (this.getSubRangeLength() != null || this.getSubRangePosition() != null
					|| this.getSubRangeMin() != null || this.getSubRangeMax() != null) {
				// Wenn eines der Subrange Felder gesetzt ist, muessen alle
				// gesetzt sein
				if (this.getSubRangeLength() == null || this.getSubRangePosition() == null
						|| this.getSubRangeMin() == null || this.getSubRangeMax() == null)
					throw new AccountNrRangeValidationException(this.schemaName(), AccountNrRangeValidationException.ERROR_INVALID_DATA);

				// Um String im subrange lesen zu können muss die laenge der
				// accountNrMin in
				// SubRangePosition + SubRangeLength enthalten sein
				if (this.getAccountNrMin().toString().length() < (this.getSubRangePosition().intValue() - 1 + this
						.getSubRangeLength().intValue()))
					throw new AccountNrRangeValidationException(this.schemaName(), AccountNrRangeValidationException.ERROR_INVALID_ACCOUNT_RANGE);

				// subRangeMax darf nicht kleiner sein
				if (this.getSubRangeMax().compareTo(this.getSubRangeMin()) == -1)
					throw new AccountNrRangeValidationException(this.schemaName(), AccountNrRangeValidationException.ERROR_INVALID_SUB_RANGE);

				// subRangeMax darf max. subRangeLength lang sein
				if (this.getSubRangeMax().toString().length() > this.getSubRangeLength().intValue())
					throw new AccountNrRangeValidationException(this.schemaName(), AccountNrRangeValidationException.ERROR_INVALID_SUB_RANGE);

			}

		} else {
			throw new AccountNrRangeValidationException(this.schemaName(), AccountNrRangeValidationException.ERROR_MISSING_ACCOUNT_NR);
		}
	}
}
