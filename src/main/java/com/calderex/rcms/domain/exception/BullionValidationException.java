/*
 * Validation failure for bullion rates, minimum units and references, told apart by the int
 * errorType that the caller passes in.
 */
package com.calderex.rcms.domain.exception;

import com.calderex.domain.ValidationException;

public class BullionValidationException extends ValidationException
{
    /**
     * The codes run from 0 to 5, one per rule. getErrorType() returns whichever value the
     * constructor received, without checking it.
     */
    public static final int ERROR_NO_BUYING_RATE         = 0;
    public static final int ERROR_NO_SELLING_RATE        = 1;
    public static final int ERROR_INVALID_RATE           = 2;
    public static final int ERROR_NO_MIN_UNIT            = 3;
    public static final int ERROR_SELF_REFERENCE         = 4;
    public static final int ERROR_REFERENCE_ASSIGNEMENT  = 5;

    private int             errorType;

    public BullionValidationException(String message, int errorType)
    {
        super(null, null);
        this.errorType = errorType;
    }

    public int getErrorType()
    {
        return this.errorType;
    }
}
