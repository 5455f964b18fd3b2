package com.calderex.rcms.cash.transaction;

/**
 * Thrown by a validator method of the transaction configuration when a field
 * of the transaction is not valid.
 */
public class ValidatorException extends Exception {

    private String fieldName;

    public ValidatorException(String message, String fieldName) {
        super(message);
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

}
