/*
 * Validation failure for traveler cheque stock items, covering number ranges, selling count,
 * negative values and duplicate ranges with codes 0 to 3.
 */
package com.calderex.rcms.domain.exception;

import com.calderex.domain.ValidationException;

public class TravelerChequeStockItemValidationException extends ValidationException
{

    public static final int ERROR_NUMBER_RANGE   = 0;
    public static final int ERROR_SELLING_COUNT  = 1;
    public static final int ERROR_NEGATIVE_VALUE = 2;
    public static final int ERROR_DUPLICATE_RANGE = 3;

    /**
     * getErrorType() returns this unchanged; any int is accepted.
     */
    private int             errorType;

    public TravelerChequeStockItemValidationException(final String message, final int errorType)
    {
        super(message, null);
        this.errorType = errorType;
    }

    public int getErrorType()
    {
        return this.errorType;
    }
}
