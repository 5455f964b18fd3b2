/*
 * Validation failure for foreign currency rates and cross-rate settings, identified by an int
 * errorType from the codes 0 to 3.
 */
package com.calderex.rcms.domain.exception;

import com.calderex.domain.ValidationException;

public class ForeignCurrencyValidationException extends ValidationException
{
    public static final int ERROR_INVALID_RATE                   = 0;
    public static final int ERROR_INVALID_PRICE_QUOTATION_RATE   = 1;
    public static final int ERROR_CROSS_RATE_PRICE_QUOTATION     = 2;
    public static final int ERROR_CROSS_RATE_FACTOR              = 3;

    /**
     * Stored as given and never range-checked, so a value outside 0 to 3 is kept unchanged.
     */
    private int             errorType;

    public ForeignCurrencyValidationException(String message, int errorType)
    {
        super(null, null);
        this.errorType = errorType;
    }

    public int getErrorType()
    {
        return this.errorType;
    }
}
