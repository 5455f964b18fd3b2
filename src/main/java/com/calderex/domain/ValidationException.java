/*
 * Checked exception reporting which schema and which field failed validation, with a numeric code
 * from the constants below and an optional message. Every constructor delegates to the
 * four-argument one, and constructors without a code use ERR_CODE_UNSPECIFIED.
 */
package com.calderex.domain;

public class ValidationException extends Exception {
  public static final int ERR_CODE_UNSPECIFIED = 0;
  public static final int ERR_CODE_MISSING_VALUE = 1;
  public static final int ERR_CODE_INVALID_PRECISION = 2;
  public static final int ERR_CODE_INVALID_SCALE = 3;
  private int errorCode;
  private String schemaName;
  private String fieldName;

  public ValidationException(String schemaName, String fieldName, String msg) {
    this(schemaName, fieldName, ERR_CODE_UNSPECIFIED, msg);
  }

  public ValidationException(String schemaName, String fieldName, int errorCode) {
    this(schemaName, fieldName, errorCode, null);
  }

  public ValidationException(String schemaName, String fieldName) {
    this(schemaName, fieldName, ERR_CODE_UNSPECIFIED, null);
  }

  public ValidationException(
    String schemaName,
    String fieldName,
    int errorCode,
    String msg
  ) {
    // The message may be null, and then getMessage returns null.
    super(msg);
    this.schemaName = schemaName;
    this.errorCode = errorCode;
    this.fieldName = fieldName;
  }

  public int getErrorCode() { return errorCode; }
  public String getSchemaName() { return schemaName; }
  public String getFieldName() { return fieldName; }
}
