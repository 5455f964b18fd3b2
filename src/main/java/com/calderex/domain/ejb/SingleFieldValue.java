package com.calderex.domain.ejb;

/**
 * A single valued field of an entity as written to the change log.
 */
public class SingleFieldValue extends FieldValue {
  Object value;
  boolean id;
  boolean visible;

  public Object getValue() { return value; }
  public void setValue(Object value) {
    this.value = value;
  }

  public boolean isId() { return id; }
  public void setId(boolean id) {
    this.id = id;
  }

  public boolean isVisible() { return visible; }
  public void setVisible(boolean visible) {
    this.visible = visible;
  }
}
