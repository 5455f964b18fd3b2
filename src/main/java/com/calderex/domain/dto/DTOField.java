/*
 * Immutable description of one DTO property. AbstractDTO uses the name to find the getter and
 * checks the required flag, precision, scale and values.
 */
package com.calderex.domain.dto;

public class DTOField {
  private String name;
  private boolean rowId;
  private boolean required;
  private boolean relation;
  private Integer precision;
  private Integer scale;
  /**
   * An array of allowed values, or null to allow any value. Precision counts total digits and
   * scale counts fractional digits.
   */
  private Object values;

  public DTOField(
    String name, boolean rowId, boolean required,
    boolean relation, Integer precision, Integer scale,
    Object values
  ) {
    this.name = name;
    this.rowId = rowId;
    this.required = required;
    this.relation = relation;
    this.precision = precision;
    this.scale = scale;
    this.values = values;
  }

  public String getName() { return name; }
  public boolean isRowId() { return rowId; }
  public boolean isRequired() { return required; }
  public boolean isRelation() { return relation; }
  public Integer getPrecision() { return precision; }
  public Integer getScale() { return scale; }
  public Object getValues() { return values; }
}
