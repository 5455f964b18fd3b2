/*
 * Holds one "ChangeLogEntry" record describing a change made in some other schema: which schema,
 * when, from which terminal and user, the kind of change, and two arrays of field values. Getters
 * and setters pass these values through unchanged. getFields lists their DTOField descriptors, and
 * createPrimaryKey wraps the Long id in a new ChangeLogEntryPK.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.DTOField;
import com.calderex.domain.ejb.FieldValue;
import com.calderex.rcms.domain.pk.ChangeLogEntryPK;

public abstract class ChangeLogEntryDTOGen extends com.calderex.domain.dto.AbstractDTO
{
  /**
   * These three codes are the entries in the last argument of FIELD_changeType; setChangeType
   * itself accepts any string, including null.
   */
  public static final String CHANGE_TYPE_INSERT = "I";
  public static final String CHANGE_TYPE_UPDATE = "U";
  public static final String CHANGE_TYPE_DELETE = "D";

  protected Long id;
  protected String schemaName;
  protected Long time;
  protected String terminalName;
  protected String userName;
  protected String changeType;
  /**
   * Both arrays are stored and returned by reference, not copied. A caller that changes an array
   * after setting it, or after getting it, changes this entry too.
   */
  protected FieldValue[] entityFields;
  protected FieldValue[] changedFields;

  public static final DTOField FIELD_id = new DTOField("id", true, true, false, new Integer(18), null, null);
  public static final DTOField FIELD_schemaName = new DTOField("schemaName", false, false, false, new Integer(50), null, null);
  public static final DTOField FIELD_time = new DTOField("time", false, false, false, new Integer(18), null, null);
  public static final DTOField FIELD_terminalName = new DTOField("terminalName", false, false, false, new Integer(20), null, null);
  public static final DTOField FIELD_userName = new DTOField("userName", false, false, false, new Integer(30), null, null);
  /**
   * The only field here whose last argument is non-null, listing the three change-type codes in
   * insert, update, delete order.
   */
  public static final DTOField FIELD_changeType = new DTOField("changeType", false, false, false, new Integer(1), null, new String[] {CHANGE_TYPE_INSERT, CHANGE_TYPE_UPDATE, CHANGE_TYPE_DELETE});
  /**
   * The array fields pass null for both numeric arguments, like the boolean and reference fields
   * in the other records.
   */
  public static final DTOField FIELD_entityFields = new DTOField("entityFields", false, false, false, null, null, null);
  public static final DTOField FIELD_changedFields = new DTOField("changedFields", false, false, false, null, null, null);

  public DTOField[] getFields()
  {
    // A new array on each call, holding all eight descriptors in declaration order with id first.
    return new DTOField[] {FIELD_id, FIELD_schemaName, FIELD_time, FIELD_terminalName, FIELD_userName, FIELD_changeType, FIELD_entityFields, FIELD_changedFields};
  }

  public String schemaName()
  {
    return "ChangeLogEntry";
  }

  public void setId(final Long pId)
  {
    this.id = pId;
  }

  public Long getId()
  {
    return this.id;
  }

  public void setSchemaName(final String pSchemaName)
  {
    this.schemaName = pSchemaName;
  }

  public String getSchemaName()
  {
    return this.schemaName;
  }

  public void setTime(final Long pTime)
  {
    this.time = pTime;
  }

  public Long getTime()
  {
    return this.time;
  }

  public void setTerminalName(final String pTerminalName)
  {
    this.terminalName = pTerminalName;
  }

  public String getTerminalName()
  {
    return this.terminalName;
  }

  public void setUserName(final String pUserName)
  {
    this.userName = pUserName;
  }

  public String getUserName()
  {
    return this.userName;
  }

  public void setChangeType(final String pChangeType)
  {
    this.changeType = pChangeType;
  }

  public String getChangeType()
  {
    return this.changeType;
  }

  public void setEntityFields(final FieldValue[] pEntityFields)
  {
    this.entityFields = pEntityFields;
  }

  public FieldValue[] getEntityFields()
  {
    return this.entityFields;
  }

  public void setChangedFields(final FieldValue[] pChangedFields)
  {
    this.changedFields = pChangedFields;
  }

  public FieldValue[] getChangedFields()
  {
    return this.changedFields;
  }

  public java.lang.Object createPrimaryKey()
  {
    ChangeLogEntryPK pk = new ChangeLogEntryPK();
    // Only the id is copied; an unset id gives a key whose id is null.
    pk.id = this.id;
    return pk;
  }

}
