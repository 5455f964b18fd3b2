/*
 * Validation failure raised when a cash or CDM skontro already exists, told apart by errorType 0
 * or 1.
 */
package com.calderex.rcms.domain.exception;

import com.calderex.domain.ValidationException;

public class CdmValidationException extends ValidationException
{

    public static final int ERROR_CASH_SKONTRO_EXISTS = 0;
    public static final int ERROR_CDM_SKONTRO_EXISTS  = 1;

    /**
     * Set once in the constructor; any int is accepted.
     */
    private int             errorType;

    public CdmValidationException(final String message, final int errorType)
    {
        super(null, null);
        this.errorType = errorType;
    }

    public int getErrorType()
    {
        return this.errorType;
    }
}
