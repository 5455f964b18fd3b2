/*
 * Holds one "CdmRefillConfigItem" record: a currency, note value and note count tied to a pair of
 * model and module identifiers. It exposes getters, setters, and DTOField descriptions returned by
 * getFields. The key is composite: createPrimaryKey copies both cdmModel and moduleId into a new
 * CdmRefillConfigItemPK, so both must be set first.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.CdmRefillConfigItemPK;

import java.math.BigDecimal;

public abstract class CdmRefillConfigItemDTOGen extends com.calderex.domain.dto.AbstractDTO
{
  protected String cdmModel;
  protected String moduleId;
  protected String currency;
  protected BigDecimal noteValue;
  protected Integer noteCount;

  /**
   * cdmModel and moduleId are the two fields flagged true first, matching the two values copied
   * into the key. All five fields have true as their second flag.
   */
  public static final DTOField FIELD_cdmModel = new DTOField("cdmModel", true, true, false, new Integer(20), null, null);
  public static final DTOField FIELD_moduleId = new DTOField("moduleId", true, true, false, new Integer(10), null, null);
  public static final DTOField FIELD_currency = new DTOField("currency", false, true, false, new Integer(3), null, null);
  public static final DTOField FIELD_noteValue = new DTOField("noteValue", false, true, false, new Integer(5), new Integer(2), null);
  public static final DTOField FIELD_noteCount = new DTOField("noteCount", false, true, false, new Integer(9), null, null);

  public DTOField[] getFields()
  {
    // A fresh array on each call, in declaration order, key fields first.
    return new DTOField[] {FIELD_cdmModel, FIELD_moduleId, FIELD_currency, FIELD_noteValue, FIELD_noteCount};
  }

  public String schemaName()
  {
    return "CdmRefillConfigItem";
  }

  public void setCdmModel(final String pCdmModel)
  {
    this.cdmModel = pCdmModel;
  }

  public String getCdmModel()
  {
    return this.cdmModel;
  }

  public void setModuleId(final String pModuleId)
  {
    this.moduleId = pModuleId;
  }

  public String getModuleId()
  {
    return this.moduleId;
  }

  public void setCurrency(final String pCurrency)
  {
    this.currency = pCurrency;
  }

  public String getCurrency()
  {
    return this.currency;
  }

  public void setNoteValue(final BigDecimal pNoteValue)
  {
    this.noteValue = pNoteValue;
  }

  public BigDecimal getNoteValue()
  {
    return this.noteValue;
  }

  public void setNoteCount(final Integer pNoteCount)
  {
    this.noteCount = pNoteCount;
  }

  public Integer getNoteCount()
  {
    return this.noteCount;
  }

  public java.lang.Object createPrimaryKey()
  {
    // Builds a new key on each call from the current cdmModel and moduleId; if either is unset,
    // the key carries null for it.
    CdmRefillConfigItemPK pk = new CdmRefillConfigItemPK();
    pk.cdmModel = this.cdmModel;
    pk.moduleId = this.moduleId;
    return pk;
  }

}
