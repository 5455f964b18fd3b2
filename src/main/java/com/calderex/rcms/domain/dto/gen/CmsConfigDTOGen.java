/*
 * Holds one "CmsConfig" record as mutable fields with plain getter and setter pairs. Each field
 * also has a static DTOField descriptor that records its name, flags, numeric sizes and, for two
 * fields, the list of allowed constant values. getFields hands these descriptors out in
 * declaration order, and schemaName supplies the fixed schema string. createPrimaryKey turns the
 * current id into a separate CmsConfigPK. Setters store values exactly as given, so keeping
 * forwardMode and supervisorDuration within their listed constants is up to the caller.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.CmsConfigPK;

import java.math.BigDecimal;

/**
 * Abstract, so it cannot be instantiated directly; a concrete subclass is needed before any of
 * these accessors can be used.
 */
public abstract class CmsConfigDTOGen extends AbstractDTO
{
    // Status constants

    public static final String SUPERVISOR_DURATION_PERMANENT = "P";
    
    public static final String SUPERVISOR_DURATION_TEMPORARY = "T";
    
    // Enumeration constants

    public static final Integer FORWARD_MODE_MANUAL = new Integer("2");
    
    public static final Integer FORWARD_MODE_MANUAL_BLOCK = new Integer("3");
    
    public static final Integer FORWARD_MODE_AUTOMATIC = new Integer("4");
    
    // Fields

    protected Integer id;

    protected Integer supervisorProbability;

    protected BigDecimal fee1Amount;

    protected Long fee1AccountNr;

    protected BigDecimal fee2Amount;

    protected Long fee2AccountNr;

    protected BigDecimal fee3Amount;

    protected Long fee3AccountNr;

    protected Long deficitAccountNr;

    protected Long surplusAccountNr;

    /**
     * Meant to hold one of the FORWARD_MODE constants, but it is a plain Integer and may also be
     * null or any other number.
     */
    protected Integer forwardMode;

    protected BigDecimal moneyLaunderingLimitCredit;

    protected BigDecimal moneyLaunderingLimitDebit;

    /**
     * Meant to hold SUPERVISOR_DURATION_PERMANENT or SUPERVISOR_DURATION_TEMPORARY, and it is null
     * until set.
     */
    protected String supervisorDuration;

    /**
     * A primitive boolean defaults to false and can never be null, so "never set" and "set to
     * false" look the same; this also holds for confirmAndSecondUserAllowed.
     */
    protected boolean autoDifferenceBooking;

    protected Integer cashTransactionHistory;

    /**
     * The primitive int fields start at 0 rather than null, unlike the boxed Integer and Long
     * fields above.
     */
    protected int maxUnsuccessfulLoginCount;

    protected int passwordValidity;

    protected Long configUpdateTime;

    protected boolean confirmAndSecondUserAllowed;

    // Field Descriptions

    public static final DTOField FIELD_id =
            new DTOField("id", true, true, false, new Integer(10), null
            , null);

    /**
     * Each descriptor's first argument must match the Java field name exactly. Among all
     * descriptors, only FIELD_id passes true for the first two flags.
     */
    public static final DTOField FIELD_supervisorProbability =
            new DTOField("supervisorProbability", false, false, false, new Integer(3), null
            , null);

    /**
     * Every BigDecimal field passes 18 and 2 as the two numeric arguments. The fee2, fee3 and
     * money-laundering limit descriptors repeat this pattern.
     */
    public static final DTOField FIELD_fee1Amount =
            new DTOField("fee1Amount", false, false, false, new Integer(18), new Integer(2)
            , null);

    public static final DTOField FIELD_fee1AccountNr =
            new DTOField("fee1AccountNr", false, false, false, new Integer(10), null
            , null);

    public static final DTOField FIELD_fee2Amount =
            new DTOField("fee2Amount", false, false, false, new Integer(18), new Integer(2)
            , null);

    public static final DTOField FIELD_fee2AccountNr =
            new DTOField("fee2AccountNr", false, false, false, new Integer(10), null
            , null);

    public static final DTOField FIELD_fee3Amount =
            new DTOField("fee3Amount", false, false, false, new Integer(18), new Integer(2)
            , null);

    public static final DTOField FIELD_fee3AccountNr =
            new DTOField("fee3AccountNr", false, false, false, new Integer(10), null
            , null);

    public static final DTOField FIELD_deficitAccountNr =
            new DTOField("deficitAccountNr", false, false, false, new Integer(10), null
            , null);

    public static final DTOField FIELD_surplusAccountNr =
            new DTOField("surplusAccountNr", false, false, false, new Integer(10), null
            , null);

    /**
     * The last argument is the array of the three FORWARD_MODE constants, in the order 2, 3, 4; a
     * new mode needs both a new constant and an entry here.
     */
    public static final DTOField FIELD_forwardMode =
            new DTOField("forwardMode", false, false, false, new Integer(1), null
            , new Integer[]
            {
                CmsConfigDTOGen.FORWARD_MODE_MANUAL
                ,CmsConfigDTOGen.FORWARD_MODE_MANUAL_BLOCK
                ,CmsConfigDTOGen.FORWARD_MODE_AUTOMATIC
            });

    public static final DTOField FIELD_moneyLaunderingLimitCredit =
            new DTOField("moneyLaunderingLimitCredit", false, false, false, new Integer(18), new Integer(2)
            , null);

    public static final DTOField FIELD_moneyLaunderingLimitDebit =
            new DTOField("moneyLaunderingLimitDebit", false, false, false, new Integer(18), new Integer(2)
            , null);

    /**
     * Lists the two allowed string codes; descriptors for fields without a fixed set of values
     * pass null in this position.
     */
    public static final DTOField FIELD_supervisorDuration =
            new DTOField("supervisorDuration", false, false, false, new Integer(1), null
            , new String[]
            {
                CmsConfigDTOGen.SUPERVISOR_DURATION_PERMANENT
                ,CmsConfigDTOGen.SUPERVISOR_DURATION_TEMPORARY
            });

    /**
     * Both boolean descriptors pass null for the two numeric arguments, unlike the numeric and
     * string fields.
     */
    public static final DTOField FIELD_autoDifferenceBooking =
            new DTOField("autoDifferenceBooking", false, false, false, null, null
            , null);

    public static final DTOField FIELD_cashTransactionHistory =
            new DTOField("cashTransactionHistory", false, false, false, new Integer(3), null
            , null);

    /**
     * The int and account-number fields all pass 10 as the first numeric argument, while
     * configUpdateTime passes 18.
     */
    public static final DTOField FIELD_maxUnsuccessfulLoginCount =
            new DTOField("maxUnsuccessfulLoginCount", false, false, false, new Integer(10), null
            , null);

    public static final DTOField FIELD_passwordValidity =
            new DTOField("passwordValidity", false, false, false, new Integer(10), null
            , null);

    public static final DTOField FIELD_configUpdateTime =
            new DTOField("configUpdateTime", false, false, false, new Integer(18), null
            , null);

    public static final DTOField FIELD_confirmAndSecondUserAllowed =
            new DTOField("confirmAndSecondUserAllowed", false, false, false, null, null
            , null);


    /**
     * Builds a fresh array of all 20 descriptors on every call, so a caller that reorders or
     * overwrites entries does not affect later calls. A field added to the class but not listed
     * here is left out of the returned metadata.
     */
    public DTOField[] getFields()
    {
        return new DTOField[]
        {
            FIELD_id,
            FIELD_supervisorProbability,
            FIELD_fee1Amount,
            FIELD_fee1AccountNr,
            FIELD_fee2Amount,
            FIELD_fee2AccountNr,
            FIELD_fee3Amount,
            FIELD_fee3AccountNr,
            FIELD_deficitAccountNr,
            FIELD_surplusAccountNr,
            FIELD_forwardMode,
            FIELD_moneyLaunderingLimitCredit,
            FIELD_moneyLaunderingLimitDebit,
            FIELD_supervisorDuration,
            FIELD_autoDifferenceBooking,
            FIELD_cashTransactionHistory,
            FIELD_maxUnsuccessfulLoginCount,
            FIELD_passwordValidity,
            FIELD_configUpdateTime,
            FIELD_confirmAndSecondUserAllowed
        };
    }

    /**
     * Returns the same fixed string for every instance, independent of any field value.
     */
    public String schemaName()
    {
        return "CmsConfig";
    }

    /**
     * Like every setter in this class, it stores the argument with no validation, so null is
     * accepted for all boxed types.
     */
    public void setId(Integer id)
    {
        this.id = id;
    }
    
    public Integer getId()
    {
        return id;
    }
    
    public void setSupervisorProbability(Integer supervisorProbability)
    {
        this.supervisorProbability = supervisorProbability;
    }
    
    public Integer getSupervisorProbability()
    {
        return supervisorProbability;
    }
    
    public void setFee1Amount(BigDecimal fee1Amount)
    {
        this.fee1Amount = fee1Amount;
    }
    
    public BigDecimal getFee1Amount()
    {
        return fee1Amount;
    }
    
    public void setFee1AccountNr(Long fee1AccountNr)
    {
        this.fee1AccountNr = fee1AccountNr;
    }
    
    public Long getFee1AccountNr()
    {
        return fee1AccountNr;
    }
    
    public void setFee2Amount(BigDecimal fee2Amount)
    {
        this.fee2Amount = fee2Amount;
    }
    
    public BigDecimal getFee2Amount()
    {
        return fee2Amount;
    }
    
    public void setFee2AccountNr(Long fee2AccountNr)
    {
        this.fee2AccountNr = fee2AccountNr;
    }
    
    public Long getFee2AccountNr()
    {
        return fee2AccountNr;
    }
    
    public void setFee3Amount(BigDecimal fee3Amount)
    {
        this.fee3Amount = fee3Amount;
    }
    
    public BigDecimal getFee3Amount()
    {
        return fee3Amount;
    }
    
    public void setFee3AccountNr(Long fee3AccountNr)
    {
        this.fee3AccountNr = fee3AccountNr;
    }
    
    public Long getFee3AccountNr()
    {
        return fee3AccountNr;
    }
    
    public void setDeficitAccountNr(Long deficitAccountNr)
    {
        this.deficitAccountNr = deficitAccountNr;
    }
    
    public Long getDeficitAccountNr()
    {
        return deficitAccountNr;
    }
    
    public void setSurplusAccountNr(Long surplusAccountNr)
    {
        this.surplusAccountNr = surplusAccountNr;
    }
    
    public Long getSurplusAccountNr()
    {
        return surplusAccountNr;
    }
    
    /**
     * Accepts any Integer, including null or values such as 1 that are not among the FORWARD_MODE
     * constants.
     */
    public void setForwardMode(Integer forwardMode)
    {
        this.forwardMode = forwardMode;
    }
    
    public Integer getForwardMode()
    {
        return forwardMode;
    }
    
    public void setMoneyLaunderingLimitCredit(BigDecimal moneyLaunderingLimitCredit)
    {
        this.moneyLaunderingLimitCredit = moneyLaunderingLimitCredit;
    }
    
    public BigDecimal getMoneyLaunderingLimitCredit()
    {
        return moneyLaunderingLimitCredit;
    }
    
    public void setMoneyLaunderingLimitDebit(BigDecimal moneyLaunderingLimitDebit)
    {
        this.moneyLaunderingLimitDebit = moneyLaunderingLimitDebit;
    }
    
    public BigDecimal getMoneyLaunderingLimitDebit()
    {
        return moneyLaunderingLimitDebit;
    }
    
    /**
     * Accepts any string, including lowercase "p", which does not equal
     * SUPERVISOR_DURATION_PERMANENT.
     */
    public void setSupervisorDuration(String supervisorDuration)
    {
        this.supervisorDuration = supervisorDuration;
    }
    
    public String getSupervisorDuration()
    {
        return supervisorDuration;
    }
    
    public void setAutoDifferenceBooking(boolean autoDifferenceBooking)
    {
        this.autoDifferenceBooking = autoDifferenceBooking;
    }
    
    public boolean getAutoDifferenceBooking()
    {
        return autoDifferenceBooking;
    }
    
    public void setCashTransactionHistory(Integer cashTransactionHistory)
    {
        this.cashTransactionHistory = cashTransactionHistory;
    }
    
    public Integer getCashTransactionHistory()
    {
        return cashTransactionHistory;
    }
    
    /**
     * Takes a primitive int, so callers holding a null Integer get a NullPointerException while
     * unboxing before this method runs.
     */
    public void setMaxUnsuccessfulLoginCount(int maxUnsuccessfulLoginCount)
    {
        this.maxUnsuccessfulLoginCount = maxUnsuccessfulLoginCount;
    }
    
    public int getMaxUnsuccessfulLoginCount()
    {
        return maxUnsuccessfulLoginCount;
    }
    
    public void setPasswordValidity(int passwordValidity)
    {
        this.passwordValidity = passwordValidity;
    }
    
    public int getPasswordValidity()
    {
        return passwordValidity;
    }
    
    public void setConfigUpdateTime(Long configUpdateTime)
    {
        this.configUpdateTime = configUpdateTime;
    }
    
    public Long getConfigUpdateTime()
    {
        return configUpdateTime;
    }
    
    public void setConfirmAndSecondUserAllowed(boolean confirmAndSecondUserAllowed)
    {
        this.confirmAndSecondUserAllowed = confirmAndSecondUserAllowed;
    }
    
    public boolean getConfirmAndSecondUserAllowed()
    {
        return confirmAndSecondUserAllowed;
    }
    
    /**
     * Creates a new key object on every call and copies only id into it. If id is null, the key
     * holds null; later setId calls do not change keys that were already returned.
     */
    public Object createPrimaryKey()
    {
        CmsConfigPK pk =
                new CmsConfigPK();
        pk.id = id;
        return pk;
    }

}
