package com.calderex.domain.ejb;

import java.io.Serializable;

/**
 * A field of an entity as written to the change log.
 */
public abstract class FieldValue implements Serializable {
  String name;
  String schemaName;

  public String getName() { return name; }
  public void setName(String name) {
    this.name = name;
  }

  public String getSchemaName() { return schemaName; }
  public void setSchemaName(String schemaName) {
    this.schemaName = schemaName;
  }
}
