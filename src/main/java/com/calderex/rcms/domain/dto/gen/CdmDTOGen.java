/*
 * Holds one record of the "Cdm" schema as mutable fields with plain getters and setters. Static
 * DTOField constants describe those fields, and getFields returns them in declaration order. The
 * id field is the key: createPrimaryKey copies it into a new CdmPK, so id must be set before a key
 * is built. The organisation unit is held only as an OrganisationUnitPK key object, so reading it
 * never loads that unit.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.CdmPK;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;

import java.math.BigDecimal;

public abstract class CdmDTOGen extends com.calderex.domain.dto.AbstractDTO
{
  /**
   * The value 1 is also the default of mixAlgorithm and the only entry in the last argument of
   * FIELD_mixAlgorithm. Each new Integer call makes a separate object, so compare with equals, not
   * ==.
   */
  public static final Integer MIX_ALGORITHM_LARGE_BILLS = new Integer("1");

  protected String id;
  protected String description;
  protected Long skontro;
  /**
   * Starts equal in value to MIX_ALGORITHM_LARGE_BILLS, so a new record uses that algorithm until
   * the setter changes it; the setter also accepts null.
   */
  protected Integer mixAlgorithm = new Integer("1");
  protected BigDecimal maxDispenseAmount;
  protected String openPassword;
  protected String alarmPassword;
  /**
   * Primitive, so it reads false until set and, unlike every other field here, can never be null.
   */
  protected boolean calcSpecialDenom;
  protected OrganisationUnitPK organisationUnit;

  /**
   * Only the key field, id, has true as its first flag. The same holds in each record here: the
   * fields flagged true first are exactly those copied into the key. The constants are shared by
   * all instances.
   */
  public static final DTOField FIELD_id = new DTOField("id", true, true, false, new Integer(50), null, null);
  public static final DTOField FIELD_description = new DTOField("description", false, false, false, new Integer(50), null, null);
  public static final DTOField FIELD_skontro = new DTOField("skontro", false, false, false, new Integer(10), null, null);
  public static final DTOField FIELD_mixAlgorithm = new DTOField("mixAlgorithm", false, false, false, new Integer(2), null, new Integer[] {MIX_ALGORITHM_LARGE_BILLS});
  public static final DTOField FIELD_maxDispenseAmount = new DTOField("maxDispenseAmount", false, false, false, new Integer(18), new Integer(2), null);
  public static final DTOField FIELD_openPassword = new DTOField("openPassword", false, false, false, new Integer(14), null, null);
  public static final DTOField FIELD_alarmPassword = new DTOField("alarmPassword", false, false, false, new Integer(14), null, null);
  public static final DTOField FIELD_calcSpecialDenom = new DTOField("calcSpecialDenom", false, false, false, null, null, null);
  public static final DTOField FIELD_organisationUnit = new DTOField("organisationUnit", false, true, true, null, null, null);

  public DTOField[] getFields()
  {
    // Builds a new array on each call, so a caller may reorder or change it without affecting
    // other callers.
    return new DTOField[] {FIELD_id, FIELD_description, FIELD_skontro, FIELD_mixAlgorithm, FIELD_maxDispenseAmount, FIELD_openPassword, FIELD_alarmPassword, FIELD_calcSpecialDenom, FIELD_organisationUnit};
  }

  public String schemaName()
  {
    return "Cdm";
  }

  public void setId(final String pId)
  {
    this.id = pId;
  }

  public String getId()
  {
    return this.id;
  }

  public void setDescription(final String pDescription)
  {
    this.description = pDescription;
  }

  public String getDescription()
  {
    return this.description;
  }

  public void setSkontro(final Long pSkontro)
  {
    this.skontro = pSkontro;
  }

  public Long getSkontro()
  {
    return this.skontro;
  }

  public void setMixAlgorithm(final Integer pMixAlgorithm)
  {
    this.mixAlgorithm = pMixAlgorithm;
  }

  public Integer getMixAlgorithm()
  {
    return this.mixAlgorithm;
  }

  public void setMaxDispenseAmount(final BigDecimal pMaxDispenseAmount)
  {
    this.maxDispenseAmount = pMaxDispenseAmount;
  }

  public BigDecimal getMaxDispenseAmount()
  {
    return this.maxDispenseAmount;
  }

  public void setOpenPassword(final String pOpenPassword)
  {
    this.openPassword = pOpenPassword;
  }

  public String getOpenPassword()
  {
    return this.openPassword;
  }

  public void setAlarmPassword(final String pAlarmPassword)
  {
    this.alarmPassword = pAlarmPassword;
  }

  public String getAlarmPassword()
  {
    return this.alarmPassword;
  }

  public void setCalcSpecialDenom(final boolean pCalcSpecialDenom)
  {
    this.calcSpecialDenom = pCalcSpecialDenom;
  }

  public boolean getCalcSpecialDenom()
  {
    return this.calcSpecialDenom;
  }

  public void setOrganisationUnit(final OrganisationUnitPK pOrganisationUnit)
  {
    this.organisationUnit = pOrganisationUnit;
  }

  public OrganisationUnitPK getOrganisationUnit()
  {
    return this.organisationUnit;
  }

  public java.lang.Object createPrimaryKey()
  {
    // Copies only id into a fresh key. Later changes to id don't reach a key already built, and an
    // unset id yields a key holding null.
    CdmPK pk = new CdmPK();
    pk.id = this.id;
    return pk;
  }

}
