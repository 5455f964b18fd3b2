/*
 * Holds a two-dimensional array of SingleFieldValue entries, stored and returned as the setter
 * received it.
 */
package com.calderex.domain.ejb;

public class CollectionFieldValue extends FieldValue {
  SingleFieldValue[][] values;

  public SingleFieldValue[][] getValues() { return values; }
  public void setValues(SingleFieldValue[][] values) {
    this.values = values;
  }
}
