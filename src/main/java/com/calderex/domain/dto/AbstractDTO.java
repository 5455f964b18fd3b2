/*
 * Base for data transfer objects that check their own properties against a field schema supplied
 * by the subclass. validate walks the fields from getFields in order. For each field it reads the
 * property through a public no-argument getter found by reflection, then checks the required flag,
 * integral precision, scale and allowed values. It throws a ValidationException, carrying the
 * subclass's schema name, on the first failure.
 */
package com.calderex.domain.dto;

import com.calderex.domain.ValidationException;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;

public abstract class AbstractDTO implements Serializable {

  public abstract Object createPrimaryKey();
  public abstract String schemaName();
  public abstract DTOField[] getFields();

  /**
   * Validates this object's properties against the schema defined by {@link #getFields()}.
   * A ValidationException is thrown for the first field found invalid: a mandatory field
   * that is <code>null</code>, an invalid precision or scale, or a value not among the
   * allowed values.
   */
  public void validate() throws ValidationException {
    DTOField fields[] = getFields();
    for (int index = 0; index < fields.length; index++) {
      validateField(fields[index]);
    }
  }

  /**
   * Uppercases only the first character, so "amount" becomes "Amount" and the getter looked up is
   * "getAmount"; null or empty input is returned unchanged.
   */
  private String capitalize(String str) {
    if (str == null || str.length() <= 0) {
    	return str;
    }
    char chars[] = str.toCharArray();
    chars[0] = Character.toUpperCase(chars[0]);
    return new String(chars);
  }

  private void validateField(DTOField field)
    throws ValidationException {
    try {
      // getMethod finds only public methods, inherited ones included; a missing getter or one that
      // throws ends in the catch blocks below.
      Object value = this.getClass()
        .getMethod("get" + capitalize(field.getName()), null)
        .invoke(this, null);
      if (field.isRequired() && value == null) {
        throw new ValidationException(
        	schemaName(),
        	field.getName(),
        	ValidationException.ERR_CODE_MISSING_VALUE
        );
      }
      if (field.getPrecision() != null && value != null) {
        int actualPrecision = -1;
        if (value instanceof BigDecimal) {
          BigDecimal number = (BigDecimal)value;
          // Only integral digits are counted: 1234.56 yields the integer 1234, which has 4 digits.
          actualPrecision = number.toBigInteger().abs().toString().length();
        }
        else if (
          value instanceof Byte ||
          value instanceof Integer ||
          value instanceof Long ||
          value instanceof Short
        ) {
          Number number = (Number)value;
          actualPrecision = (
            new StringBuffer()
            	.append(Math.abs(number.longValue()))
            	.append("")
            	.toString()
          ).length();
        }
        else if (value instanceof String) {
          // For strings the whole length is measured against the same limit as numbers.
          actualPrecision = value.toString().length();
        }
        if (actualPrecision != -1) {
          // The digits left for the integral part: precision 5 with scale 2 allows 3, so 1234.5
          // fails and 123.45 passes.
          int maxIntegralPrecision = field.getPrecision().intValue();
          if (field.getScale() != null) {
            maxIntegralPrecision -= field.getScale().intValue();
          }
          if (actualPrecision > maxIntegralPrecision) {
            throw new ValidationException(
            	schemaName(),
            	field.getName(),
            	ValidationException.ERR_CODE_INVALID_PRECISION
            );
          }
        }
      }
      if (field.getScale() != null && value instanceof BigDecimal) {
        // setScale without a rounding mode throws ArithmeticException when digits would be lost,
        // so 1.234 fails scale 2 and 1.2 passes; the rescaled result is discarded.
        try {
          ((BigDecimal)value).setScale(field.getScale().intValue());
        }
        catch (ArithmeticException e) {
          throw new ValidationException(
          	schemaName(),
          	field.getName(),
          	ValidationException.ERR_CODE_INVALID_SCALE
          );
        }
      }
      Object allowedValues = field.getValues();
      if (allowedValues != null && value != null) {
        boolean found = false;
        // The allowed values must be an array of any component type; matching uses equals, so an
        // Integer 1 does not match a Long 1 entry.
        int length = Array.getLength(allowedValues);
        for (int i = 0; i < length; i++) {
          if (value.equals(Array.get(allowedValues, i))) {
            found = true;
            break;
          }
        }
        if ( !found) {
          // A value outside the allowed set carries the unspecified error code.
          throw new ValidationException(schemaName(), field.getName());
        }
      }
    }
    catch (NoSuchMethodException e) {
      throw new ValidationException(field.getName(), "getter not found");
    }
    catch (InvocationTargetException e) {
      throw new ValidationException(field.getName(), "error invoking getter");
    }
    catch (IllegalAccessException e) {
      throw new ValidationException(field.getName(), "error invoking getter");
    }
  }
}
