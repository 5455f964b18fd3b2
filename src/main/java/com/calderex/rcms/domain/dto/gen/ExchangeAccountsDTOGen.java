/*
 * Holds one "ExchangeAccounts" record as mutable fields with plain getter and setter pairs. Most
 * fields are Long account numbers for buying, selling and fee postings across currency, traveler
 * cheque and bullion business, plus an advance account. Three further fields refer to other
 * records by their key objects (OrganisationUnitPK, ExchangeConfigPK, ExchangeSkontroPK) instead
 * of holding those records themselves. Static DTOField descriptors, returned in declaration order
 * by getFields, describe each field. schemaName supplies the fixed schema string, and
 * createPrimaryKey builds an ExchangeAccountsPK from the string id alone.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.ExchangeAccountsPK;
import com.calderex.rcms.domain.pk.ExchangeConfigPK;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;

public abstract class ExchangeAccountsDTOGen extends AbstractDTO
{
    // Fields

    protected String id;

    /**
     * Boxed Long, so each account number stays null until its setter is called, and callers must
     * handle null before unboxing.
     */
    protected Long currencyBuyingAccountNr;

    protected Long currencySellingAccountNr;

    protected Long currencyBuyingFeeAccountNr;

    protected Long currencySellingFeeAccountNr;

    protected Long travelerChequeBuyingAccountNr;

    protected Long travelerChequeSellingAccountNr;

    protected Long travelerChequeBuyingFeeAccountNr;

    protected Long travelerChequeSellingFeeAccountNr;

    protected Long bullionBuyingAccountNr;

    protected Long bullionSellingAccountNr;

    protected Long bullionBuyingFeeAccountNr;

    protected Long bullionSellingFeeAccountNr;

    protected Long advanceAccountNr;

    /**
     * Stores only the key of the related organisation unit, so loading that unit's data requires a
     * separate lookup with this key.
     */
    protected OrganisationUnitPK organisationUnit;

    protected ExchangeConfigPK exchangeConfig;

    protected ExchangeSkontroPK exchangeSkontro;

    // Field Descriptions

    public static final DTOField FIELD_id =
            new DTOField("id", true, true, false, new Integer(36), null
            , null);

    /**
     * All 13 account-number descriptors pass 18 as the first numeric argument, whereas the Long
     * account numbers in CmsConfigDTOGen pass 10.
     */
    public static final DTOField FIELD_currencyBuyingAccountNr =
            new DTOField("currencyBuyingAccountNr", false, false, false, new Integer(18), null
            , null);

    public static final DTOField FIELD_currencySellingAccountNr =
            new DTOField("currencySellingAccountNr", false, false, false, new Integer(18), null
            , null);

    public static final DTOField FIELD_currencyBuyingFeeAccountNr =
            new DTOField("currencyBuyingFeeAccountNr", false, false, false, new Integer(18), null
            , null);

    public static final DTOField FIELD_currencySellingFeeAccountNr =
            new DTOField("currencySellingFeeAccountNr", false, false, false, new Integer(18), null
            , null);

    public static final DTOField FIELD_travelerChequeBuyingAccountNr =
            new DTOField("travelerChequeBuyingAccountNr", false, false, false, new Integer(18), null
            , null);

    public static final DTOField FIELD_travelerChequeSellingAccountNr =
            new DTOField("travelerChequeSellingAccountNr", false, false, false, new Integer(18), null
            , null);

    public static final DTOField FIELD_travelerChequeBuyingFeeAccountNr =
            new DTOField("travelerChequeBuyingFeeAccountNr", false, false, false, new Integer(18), null
            , null);

    public static final DTOField FIELD_travelerChequeSellingFeeAccountNr =
            new DTOField("travelerChequeSellingFeeAccountNr", false, false, false, new Integer(18), null
            , null);

    public static final DTOField FIELD_bullionBuyingAccountNr =
            new DTOField("bullionBuyingAccountNr", false, false, false, new Integer(18), null
            , null);

    public static final DTOField FIELD_bullionSellingAccountNr =
            new DTOField("bullionSellingAccountNr", false, false, false, new Integer(18), null
            , null);

    public static final DTOField FIELD_bullionBuyingFeeAccountNr =
            new DTOField("bullionBuyingFeeAccountNr", false, false, false, new Integer(18), null
            , null);

    public static final DTOField FIELD_bullionSellingFeeAccountNr =
            new DTOField("bullionSellingFeeAccountNr", false, false, false, new Integer(18), null
            , null);

    public static final DTOField FIELD_advanceAccountNr =
            new DTOField("advanceAccountNr", false, false, false, new Integer(18), null
            , null);

    /**
     * The three key-reference descriptors use the flag pattern false, true, true and pass null for
     * both numeric arguments, unlike FIELD_id, which uses true, true, false.
     */
    public static final DTOField FIELD_organisationUnit =
            new DTOField("organisationUnit", false, true, true, null, null
            , null);

    public static final DTOField FIELD_exchangeConfig =
            new DTOField("exchangeConfig", false, true, true, null, null
            , null);

    public static final DTOField FIELD_exchangeSkontro =
            new DTOField("exchangeSkontro", false, true, true, null, null
            , null);


    /**
     * Returns a new array of all 17 descriptors on each call, in declaration order. Keep this list
     * in sync when fields are added or removed.
     */
    public DTOField[] getFields()
    {
        return new DTOField[]
        {
            FIELD_id,
            FIELD_currencyBuyingAccountNr,
            FIELD_currencySellingAccountNr,
            FIELD_currencyBuyingFeeAccountNr,
            FIELD_currencySellingFeeAccountNr,
            FIELD_travelerChequeBuyingAccountNr,
            FIELD_travelerChequeSellingAccountNr,
            FIELD_travelerChequeBuyingFeeAccountNr,
            FIELD_travelerChequeSellingFeeAccountNr,
            FIELD_bullionBuyingAccountNr,
            FIELD_bullionSellingAccountNr,
            FIELD_bullionBuyingFeeAccountNr,
            FIELD_bullionSellingFeeAccountNr,
            FIELD_advanceAccountNr,
            FIELD_organisationUnit,
            FIELD_exchangeConfig,
            FIELD_exchangeSkontro
        };
    }

    /**
     * A constant string, shared by every instance.
     */
    public String schemaName()
    {
        return "ExchangeAccounts";
    }

    /**
     * No format or null check is made. Because createPrimaryKey reads id at call time, a changed
     * id only appears in keys created afterwards.
     */
    public void setId(String id)
    {
        this.id = id;
    }
    
    public String getId()
    {
        return id;
    }
    
    public void setCurrencyBuyingAccountNr(Long currencyBuyingAccountNr)
    {
        this.currencyBuyingAccountNr = currencyBuyingAccountNr;
    }
    
    public Long getCurrencyBuyingAccountNr()
    {
        return currencyBuyingAccountNr;
    }
    
    public void setCurrencySellingAccountNr(Long currencySellingAccountNr)
    {
        this.currencySellingAccountNr = currencySellingAccountNr;
    }
    
    public Long getCurrencySellingAccountNr()
    {
        return currencySellingAccountNr;
    }
    
    public void setCurrencyBuyingFeeAccountNr(Long currencyBuyingFeeAccountNr)
    {
        this.currencyBuyingFeeAccountNr = currencyBuyingFeeAccountNr;
    }
    
    public Long getCurrencyBuyingFeeAccountNr()
    {
        return currencyBuyingFeeAccountNr;
    }
    
    public void setCurrencySellingFeeAccountNr(Long currencySellingFeeAccountNr)
    {
        this.currencySellingFeeAccountNr = currencySellingFeeAccountNr;
    }
    
    public Long getCurrencySellingFeeAccountNr()
    {
        return currencySellingFeeAccountNr;
    }
    
    public void setTravelerChequeBuyingAccountNr(Long travelerChequeBuyingAccountNr)
    {
        this.travelerChequeBuyingAccountNr = travelerChequeBuyingAccountNr;
    }
    
    public Long getTravelerChequeBuyingAccountNr()
    {
        return travelerChequeBuyingAccountNr;
    }
    
    public void setTravelerChequeSellingAccountNr(Long travelerChequeSellingAccountNr)
    {
        this.travelerChequeSellingAccountNr = travelerChequeSellingAccountNr;
    }
    
    public Long getTravelerChequeSellingAccountNr()
    {
        return travelerChequeSellingAccountNr;
    }
    
    public void setTravelerChequeBuyingFeeAccountNr(Long travelerChequeBuyingFeeAccountNr)
    {
        this.travelerChequeBuyingFeeAccountNr = travelerChequeBuyingFeeAccountNr;
    }
    
    public Long getTravelerChequeBuyingFeeAccountNr()
    {
        return travelerChequeBuyingFeeAccountNr;
    }
    
    public void setTravelerChequeSellingFeeAccountNr(Long travelerChequeSellingFeeAccountNr)
    {
        this.travelerChequeSellingFeeAccountNr = travelerChequeSellingFeeAccountNr;
    }
    
    public Long getTravelerChequeSellingFeeAccountNr()
    {
        return travelerChequeSellingFeeAccountNr;
    }
    
    public void setBullionBuyingAccountNr(Long bullionBuyingAccountNr)
    {
        this.bullionBuyingAccountNr = bullionBuyingAccountNr;
    }
    
    public Long getBullionBuyingAccountNr()
    {
        return bullionBuyingAccountNr;
    }
    
    public void setBullionSellingAccountNr(Long bullionSellingAccountNr)
    {
        this.bullionSellingAccountNr = bullionSellingAccountNr;
    }
    
    public Long getBullionSellingAccountNr()
    {
        return bullionSellingAccountNr;
    }
    
    public void setBullionBuyingFeeAccountNr(Long bullionBuyingFeeAccountNr)
    {
        this.bullionBuyingFeeAccountNr = bullionBuyingFeeAccountNr;
    }
    
    public Long getBullionBuyingFeeAccountNr()
    {
        return bullionBuyingFeeAccountNr;
    }
    
    public void setBullionSellingFeeAccountNr(Long bullionSellingFeeAccountNr)
    {
        this.bullionSellingFeeAccountNr = bullionSellingFeeAccountNr;
    }
    
    public Long getBullionSellingFeeAccountNr()
    {
        return bullionSellingFeeAccountNr;
    }
    
    public void setAdvanceAccountNr(Long advanceAccountNr)
    {
        this.advanceAccountNr = advanceAccountNr;
    }
    
    public Long getAdvanceAccountNr()
    {
        return advanceAccountNr;
    }
    
    /**
     * Stores the passed key object itself, not a copy, so later changes to that object's fields
     * are visible through getOrganisationUnit; the same holds for the other two key setters.
     */
    public void setOrganisationUnit(OrganisationUnitPK organisationUnit)
    {
        this.organisationUnit = organisationUnit;
    }
    
    public OrganisationUnitPK getOrganisationUnit()
    {
        return organisationUnit;
    }
    
    public void setExchangeConfig(ExchangeConfigPK exchangeConfig)
    {
        this.exchangeConfig = exchangeConfig;
    }
    
    public ExchangeConfigPK getExchangeConfig()
    {
        return exchangeConfig;
    }
    
    public void setExchangeSkontro(ExchangeSkontroPK exchangeSkontro)
    {
        this.exchangeSkontro = exchangeSkontro;
    }
    
    public ExchangeSkontroPK getExchangeSkontro()
    {
        return exchangeSkontro;
    }
    
    /**
     * Only id goes into the new key; the three reference keys and the account numbers play no part
     * in this record's identity.
     */
    public Object createPrimaryKey()
    {
        ExchangeAccountsPK pk =
                new ExchangeAccountsPK();
        // Assigns the key's id field directly rather than through a setter, so it depends on that
        // field being accessible from this package.
        pk.id = id;
        return pk;
    }

}
