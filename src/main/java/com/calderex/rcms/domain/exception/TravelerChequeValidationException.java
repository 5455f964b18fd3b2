/*
 * Validation failure for traveler cheque rates: errorType 0 marks an invalid rate and 1 marks an
 * invalid price-quotation rate.
 */
package com.calderex.rcms.domain.exception;

import com.calderex.domain.ValidationException;

public class TravelerChequeValidationException extends ValidationException
{
	public static final int ERROR_INVALID_RATE = 0;
        public static final int ERROR_INVALID_PRICE_QUOTATION_RATE = 1;
	/**
	 * Kept as it was passed in and never checked against the two constants.
	 */
	private int errorType;

	public TravelerChequeValidationException(String message, int errorType)
	{
		super(null, null);
		this.errorType = errorType;
	}

	public int getErrorType()
	{
		return this.errorType;
	}
}
