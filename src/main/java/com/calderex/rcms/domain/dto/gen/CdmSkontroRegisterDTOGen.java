/*
 * Holds one "CdmSkontroRegister" record of running totals, a sum and a count for each of four
 * movement kinds: in, out, fill and empty. The record is tied to a skontro and a cdm. The key is
 * composite, skontroId plus cdmId, and createPrimaryKey copies it into a new CdmSkontroRegisterPK.
 * The same pair also appears as the key objects openSkontro and cdm. The setters don't keep the
 * plain ids and those objects in step, so callers set both sides themselves.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.CdmPK;
import com.calderex.rcms.domain.pk.CdmSkontroRegisterPK;
import com.calderex.rcms.domain.pk.OpenSkontroPK;

import java.math.BigDecimal;

public abstract class CdmSkontroRegisterDTOGen extends com.calderex.domain.dto.AbstractDTO
{
  protected Long skontroId;
  protected String cdmId;
  /**
   * Each sum starts at BigDecimal zero with scale 0 and each count at int 0, so a fresh register
   * reads as no movements. The sums can later be set to null; the counts cannot.
   */
  protected BigDecimal inSum = new BigDecimal("0");
  protected int inCount;
  protected BigDecimal outSum = new BigDecimal("0");
  protected int outCount;
  protected BigDecimal fillSum = new BigDecimal("0");
  protected int fillCount;
  protected BigDecimal emptySum = new BigDecimal("0");
  protected int emptyCount;
  protected OpenSkontroPK openSkontro;
  protected CdmPK cdm;

  /**
   * The two key fields are the only ones with true as their first flag. Each sum uses 18 and 2 as
   * its numeric arguments, while each count uses 10 with null in the second numeric slot.
   */
  public static final DTOField FIELD_skontroId = new DTOField("skontroId", true, true, false, new Integer(10), null, null);
  public static final DTOField FIELD_cdmId = new DTOField("cdmId", true, true, false, new Integer(50), null, null);
  public static final DTOField FIELD_inSum = new DTOField("inSum", false, false, false, new Integer(18), new Integer(2), null);
  public static final DTOField FIELD_inCount = new DTOField("inCount", false, false, false, new Integer(10), null, null);
  public static final DTOField FIELD_outSum = new DTOField("outSum", false, false, false, new Integer(18), new Integer(2), null);
  public static final DTOField FIELD_outCount = new DTOField("outCount", false, false, false, new Integer(10), null, null);
  public static final DTOField FIELD_fillSum = new DTOField("fillSum", false, false, false, new Integer(18), new Integer(2), null);
  public static final DTOField FIELD_fillCount = new DTOField("fillCount", false, false, false, new Integer(10), null, null);
  public static final DTOField FIELD_emptySum = new DTOField("emptySum", false, false, false, new Integer(18), new Integer(2), null);
  public static final DTOField FIELD_emptyCount = new DTOField("emptyCount", false, false, false, new Integer(10), null, null);
  /**
   * The two reference fields are the only ones here with true as their third flag, as with
   * organisationUnit in the Cdm record.
   */
  public static final DTOField FIELD_openSkontro = new DTOField("openSkontro", false, true, true, null, null, null);
  public static final DTOField FIELD_cdm = new DTOField("cdm", false, true, true, null, null, null);

  public DTOField[] getFields()
  {
    // Returns a new array of all twelve descriptors in declaration order, with each sum followed
    // by its count.
    return new DTOField[] {FIELD_skontroId, FIELD_cdmId, FIELD_inSum, FIELD_inCount, FIELD_outSum, FIELD_outCount, FIELD_fillSum, FIELD_fillCount, FIELD_emptySum, FIELD_emptyCount, FIELD_openSkontro, FIELD_cdm};
  }

  public String schemaName()
  {
    return "CdmSkontroRegister";
  }

  public void setSkontroId(final Long pSkontroId)
  {
    this.skontroId = pSkontroId;
  }

  public Long getSkontroId()
  {
    return this.skontroId;
  }

  public void setCdmId(final String pCdmId)
  {
    this.cdmId = pCdmId;
  }

  public String getCdmId()
  {
    return this.cdmId;
  }

  /**
   * Stores the given object as is. BigDecimal is immutable, so adding to a total means setting the
   * result of add; for example, getInSum().add(new BigDecimal("50.00")) on a fresh register gives
   * 50.00, which is then passed back here.
   */
  public void setInSum(final BigDecimal pInSum)
  {
    this.inSum = pInSum;
  }

  public BigDecimal getInSum()
  {
    return this.inSum;
  }

  /**
   * Counts are plain ints, so increments past Integer.MAX_VALUE wrap to negative values without
   * any error.
   */
  public void setInCount(final int pInCount)
  {
    this.inCount = pInCount;
  }

  public int getInCount()
  {
    return this.inCount;
  }

  public void setOutSum(final BigDecimal pOutSum)
  {
    this.outSum = pOutSum;
  }

  public BigDecimal getOutSum()
  {
    return this.outSum;
  }

  public void setOutCount(final int pOutCount)
  {
    this.outCount = pOutCount;
  }

  public int getOutCount()
  {
    return this.outCount;
  }

  public void setFillSum(final BigDecimal pFillSum)
  {
    this.fillSum = pFillSum;
  }

  public BigDecimal getFillSum()
  {
    return this.fillSum;
  }

  public void setFillCount(final int pFillCount)
  {
    this.fillCount = pFillCount;
  }

  public int getFillCount()
  {
    return this.fillCount;
  }

  public void setEmptySum(final BigDecimal pEmptySum)
  {
    this.emptySum = pEmptySum;
  }

  public BigDecimal getEmptySum()
  {
    return this.emptySum;
  }

  public void setEmptyCount(final int pEmptyCount)
  {
    this.emptyCount = pEmptyCount;
  }

  public int getEmptyCount()
  {
    return this.emptyCount;
  }

  public void setOpenSkontro(final OpenSkontroPK pOpenSkontro)
  {
    this.openSkontro = pOpenSkontro;
  }

  public OpenSkontroPK getOpenSkontro()
  {
    return this.openSkontro;
  }

  public void setCdm(final CdmPK pCdm)
  {
    this.cdm = pCdm;
  }

  public CdmPK getCdm()
  {
    return this.cdm;
  }

  public java.lang.Object createPrimaryKey()
  {
    // Built fresh on each call from the plain id fields, not from openSkontro or cdm.
    CdmSkontroRegisterPK pk = new CdmSkontroRegisterPK();
    pk.skontroId = this.skontroId;
    pk.cdmId = this.cdmId;
    return pk;
  }

}
