/*
 * Generated abstract base of the cash transaction DTO. It holds one protected field per
 * transaction attribute, a public static DTOField descriptor for each, and plain get and set
 * methods. getFields reports all descriptors in declaration order, and createPrimaryKey wraps the
 * id in a CashTransactionPK. Because CashTransactionDTO copies maps in and out by reflecting over
 * this class's exactly protected instance fields, any such field added here joins that copying
 * automatically, while a private or otherwise modified field is ignored.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.CashTransactionPK;

import java.math.BigDecimal;

/**
 * Being abstract, it is instantiated only through subclasses such as CashTransactionDTO. It
 * declares no constructor, so object fields start null and boolean flags start false.
 */
public abstract class CashTransactionDTOGen extends AbstractDTO
{	
	/**
	 * Built from strings with new Integer, so each is a distinct object and status values should
	 * be compared with equals, not ==. FIELD_status lists these three as its valid values, yet
	 * setStatus stores any Integer, including null.
	 */
	public static final Integer STATUS_ONLINE   = new Integer( "1" );
	public static final Integer STATUS_OFFLINE  = new Integer( "2" );
	public static final Integer STATUS_CRITICAL = new Integer( "3" );
	
	/**
	 * Type for close register auxiliary log transactions.
	 */
	public static final String TYPE_CLOSE_AUXILIARY_REGISTER = "_1";
	
	/**
	 * Type for close register auxiliary fee transactions.
	 */
	public static final String TYPE_CLOSE_AUXILIARY_REGISTER_FEE = "_2";
	
	/**
	 * Type for close register fee transactions.
	 */
	public static final String TYPE_CLOSE_FEE = "_3";
	
	/**
	 * Type for close CDM input transactions.
	 */
	public static final String TYPE_CLOSE_CDM_IN = "_4";
	
	/**
	 * Type for close CDM output transactions.
	 */
	public static final String TYPE_CLOSE_CDM_OUT = "_5";

	/**
	 * Type for close CDM fill transactions.
	 */
	public static final String TYPE_CLOSE_CDM_FILL = "_6";

	/**
	 * Type for close CDM empty transactions.
	 */
	public static final String TYPE_CLOSE_CDM_EMPTY = "_7";
	
	/**
	 * Type for close CDM input fill transactions.
	 */
	public static final String TYPE_CLOSE_CDM_IN_FILL = "_8";
	
	/**
	 * Type for close CDM output empty transactions.
	 */
	public static final String TYPE_CLOSE_CDM_OUT_EMPTY = "_9";
	
	/**
	 * Type for close CDM cumulative transactions.
	 */
	public static final String TYPE_CLOSE_CDM_CUMULATIVE = "_10";
	
	/**
	 * Type for cash difference transactions.
	 */
	public static final String TYPE_CASH_DIFFERENCE      = "_11";
	
	/**
	 * Type for exchange cash transactions which stands for the customer.
	 */
	public static final String TYPE_EXCHANGE_CUSTOMER   = "_12";

	/**
	 * Type for exchange cash transactions.
	 */
	public static final String TYPE_EXCHANGE   = "_13";

	/**
	 * The primary key. FIELD_id is the only descriptor here whose second and third constructor
	 * arguments are true, with declared length 36; createPrimaryKey copies this value.
	 */
	protected String id;
	
	/**
	 * Declared length 20 in both the tag and the descriptor; the setter does not check it.
	 */
	protected String terminalName;
	
	/**
	 * Boxed Long, so it stays null until set; its descriptor declares length 10.
	 */
	protected Long skontroId;
	
	protected Integer journalNr;
	
	/**
	 * The only Long here with declared length 18; every other Long field is declared with length
	 * 10.
	 */
	protected Long acquisitionTime;
	
	/**
	 * Declared length 36, the same as id.
	 */
	protected String cancellationId;
	
	/**
	 * cancellation and cancelled are separate primitive flags, both false on a new instance, and
	 * nothing in this class ties them to cancellationId.
	 */
	protected boolean cancellation;
	
	protected boolean cancelled;
	
	/**
	 * Expected to hold one of the STATUS constants, but the field itself accepts any Integer or
	 * null.
	 */
	protected Integer status;
	
	/**
	 * Declared length 20. Unlike status, its descriptor lists no valid values, so the TYPE_
	 * constants are not checked against it here.
	 */
	protected String type;
	
	protected Long accountNr;
	
	/**
	 * amount, debit and fee together drive the first rule in CashTransactionDTO.validate. A fee
	 * larger than amount is rejected only when debit is true and both amounts are set.
	 */
	protected BigDecimal amount;
	
	/**
	 * Primitive, false on a new instance, so a transaction counts as a credit for validation until
	 * setDebit(true) is called.
	 */
	protected boolean debit;
	
	protected BigDecimal fee;
	
	/**
	 * feeAccountNr is declared with length 10 and feeNr with length 1. Neither is read by
	 * validate.
	 */
	protected Long feeAccountNr;
	
	protected Integer feeNr;
	
	/**
	 * cashless and closeAccount are primitive flags marked not-null; they start false and are
	 * always written out by writeToMap.
	 */
	protected boolean cashless;
	
	protected boolean closeAccount;
	
	/**
	 * Declared length 1, like feeNr.
	 */
	protected Integer auxiliaryRegisterId;
	
	/**
	 * Whenever this is non-null, validate also requires passbookLine; the line without a balance
	 * is accepted.
	 */
	protected BigDecimal passbookBalance;
	
	protected Integer passbookLine;
	
	/**
	 * Declared length 2, the same as passbookLine.
	 */
	protected Integer passbookType;
	
	protected Integer itemCount;
	
	protected String userName;
	
	/**
	 * organisationUnit and customerOrganisationUnit are independent Long fields, each declared
	 * with length 10.
	 */
	protected Long organisationUnit;
	
	protected Long customerOrganisationUnit;
	
	/**
	 * Declared with length 18 and 2 digits like amount; it is independent of the fee rule in
	 * validate.
	 */
	protected BigDecimal vat;
	
	protected Long vatAccountNr;
	
	/**
	 * Primitive and not-null, so a new instance starts with inputVat false.
	 */
	protected boolean inputVat;
	
	/**
	 * Parallel to additionalFieldValues: entry i names value i. readFromMap fills both with equal
	 * lengths or sets both null. Anyone using the setters must keep the lengths equal, because
	 * getAdditionalFieldValue reads the values array at each matching name's index.
	 */
	protected String[] additionalFieldNames;
	
	/**
	 * May contain null entries, for map keys that were mapped to null.
	 */
	protected Object[] additionalFieldValues;

	/**
	 * Builds a new array per call in declaration order. It includes the two additional-field
	 * descriptors even though readFromMap and writeToMap skip those fields.
	 */
	public DTOField[] getFields()
	{
		return new DTOField[]{ FIELD_id, FIELD_terminalName, FIELD_skontroId, FIELD_journalNr, FIELD_acquisitionTime,
				FIELD_cancellationId, FIELD_cancellation, FIELD_cancelled, FIELD_status, FIELD_type, FIELD_accountNr,
				FIELD_amount, FIELD_debit, FIELD_fee, FIELD_feeAccountNr, FIELD_feeNr, FIELD_cashless,
				FIELD_closeAccount, FIELD_auxiliaryRegisterId, FIELD_passbookBalance, FIELD_passbookLine,
				FIELD_passbookType, FIELD_itemCount, FIELD_userName, FIELD_organisationUnit,
				FIELD_customerOrganisationUnit, FIELD_vat, FIELD_vatAccountNr, FIELD_inputVat,
				FIELD_additionalFieldNames, FIELD_additionalFieldValues };
	}

	/**
	 * CashTransactionDTO.validate passes this name into each CashTransactionValidationException it
	 * throws.
	 */
	public String schemaName()
	{
		return "CashTransaction";
	}
	
	/**
	 * @xgen.field byvalue="true" pk="true" length="36"
	 */
	public static final DTOField FIELD_id = new DTOField("id", true, true, false, new Integer( 36 ), null, null);
	
	/**
	 * Die Nummer des Gerätes
	 * 
	 * @xgen.field byvalue="true" length="20"
	 */
	public static final DTOField FIELD_terminalName = new DTOField("terminalName", false, false, false, new Integer( 20 ), null, null);
	
	/**
	 * @xgen.field byvalue="true" length="10"
	 */
	public static final DTOField FIELD_skontroId = new DTOField("skontroId", false, false, false, new Integer( 10 ), null, null);
	
	/**
	 * @xgen.field byvalue="true" length="10"
	 */
	public static final DTOField FIELD_journalNr = new DTOField("journalNr", false, false, false, new Integer( 10 ), null, null);
	
	/**
	 * @xgen.field byvalue="true" length="18"
	 */
	public static final DTOField FIELD_acquisitionTime = new DTOField("acquisitionTime", false, false, false, new Integer( 18 ), null, null);
	
	/**
	 * @xgen.field byvalue="true" length="36"
	 */
	public static final DTOField FIELD_cancellationId = new DTOField("cancellationId", false, false, false, new Integer( 36 ), null, null);
	
	/**
	 * Ist es eine Annulation oder eine normale Transaktion
	 * 
	 * @xgen.field byvalue="true" not-null="true"
	 */
	public static final DTOField FIELD_cancellation = new DTOField("cancellation", false, false, false, null, null, null);
	
	/**
	 * Gibt an, ob eine Transaktion bereits annuliert wurde
	 * 
	 * @xgen.field byvalue="true" not-null="true"
	 */
	public static final DTOField FIELD_cancelled = new DTOField("cancelled", false, false, false, null, null, null);
	
	/**
	 * Status: online (1), offline (2), critical (3)
	 * 
	 * @xgen.field byvalue="true" length="10"
	 * @xgen.valid-const valid-const="STATUS_ONLINE"
	 * @xgen.valid-const valid-const="STATUS_OFFLINE"
	 * @xgen.valid-const valid-const="STATUS_CRITICAL"
	 */
	public static final DTOField FIELD_status = new DTOField("status", false, false, false, new Integer( 10 ), null, new Integer[]{STATUS_ONLINE, STATUS_OFFLINE, STATUS_CRITICAL});
	
	/**
	 * @xgen.field byvalue="true" length="20"
	 */
	public static final DTOField FIELD_type = new DTOField("type", false, false, false, new Integer( 20 ), null, null);
	
	/**
	 * Kontonummer
	 * 
	 * @xgen.field byvalue="true" length="10"
	 */
	public static final DTOField FIELD_accountNr = new DTOField("accountNr", false, false, false, new Integer( 10 ), null, null);
	
	/**
	 * @xgen.field byvalue="true" length="18" digits="2"
	 */
	public static final DTOField FIELD_amount = new DTOField("amount", false, false, false, new Integer( 18 ), new Integer( 2 ), null);
	
	/**
	 * @xgen.field byvalue="true" not-null="true"
	 */
	public static final DTOField FIELD_debit = new DTOField("debit", false, false, false, null, null, null);
	
	/**
	 * @xgen.field byvalue="true" length="18" digits="2"
	 */
	public static final DTOField FIELD_fee = new DTOField("fee", false, false, false, new Integer( 18 ), new Integer( 2 ), null);
	
	/**
	 * @xgen.field byvalue="true" length="10"
	 */
	public static final DTOField FIELD_feeAccountNr = new DTOField("feeAccountNr", false, false, false, new Integer( 10 ), null, null);
	
	/**
	 * @xgen.field byvalue="true" length="1"
	 */
	public static final DTOField FIELD_feeNr = new DTOField("feeNr", false, false, false, new Integer( 1 ), null, null);
	
	/**
	 * @xgen.field byvalue="true" not-null="true"
	 */
	public static final DTOField FIELD_cashless = new DTOField("cashless", false, false, false, null, null, null);
	
	/**
	 * @xgen.field byvalue="true" not-null="true"
	 */
	public static final DTOField FIELD_closeAccount = new DTOField("closeAccount", false, false, false, null, null, null);
	
	/**
	 * @xgen.field byvalue="true" length="1"
	 */
	public static final DTOField FIELD_auxiliaryRegisterId = new DTOField("auxiliaryRegisterId", false, false, false, new Integer( 1 ), null, null);
	
	/**
	 * @xgen.field byvalue="true" length="18" digits="2"
	 */
	public static final DTOField FIELD_passbookBalance = new DTOField("passbookBalance", false, false, false, new Integer( 18 ), new Integer( 2 ), null);
	
	/**
	 * @xgen.field byvalue="true" length="2"
	 */
	public static final DTOField FIELD_passbookLine = new DTOField("passbookLine", false, false, false, new Integer( 2 ), null, null);
	
	/**
	 * @xgen.field byvalue="true" length="2"
	 */
	public static final DTOField FIELD_passbookType = new DTOField("passbookType", false, false, false, new Integer( 2 ), null, null);
	
	/**
	 * @xgen.field byvalue="true" length="10"
	 */
	public static final DTOField FIELD_itemCount = new DTOField("itemCount", false, false, false, new Integer( 10 ), null, null);
	
	/**
	 * @xgen.field byvalue="true" length="20"
	 */
	public static final DTOField FIELD_userName = new DTOField("userName", false, false, false, new Integer( 20 ), null, null);
	
	/**
	 * @xgen.field byvalue="true" length="10"
	 */
	public static final DTOField FIELD_organisationUnit = new DTOField("organisationUnit", false, false, false, new Integer( 10 ), null, null);
	
	/**
	 * The customer organisation unit.
	 * 
	 * @xgen.field byvalue="true" length="10"
	 */
	public static final DTOField FIELD_customerOrganisationUnit = new DTOField("customerOrganisationUnit", false, false, false, new Integer( 10 ), null, null);
	
	/**
	 * The value added tax amount at the time of the booking.
	 * 
	 * @xgen.field byvalue="true" length="18" digits="2"
	 */
	public static final DTOField FIELD_vat = new DTOField("vat", false, false, false, new Integer( 18 ), new Integer( 2 ), null);
	
	/**
	 * The vat account number.
	 * 
	 * @xgen.field byvalue="true" length="10"
	 */
	public static final DTOField FIELD_vatAccountNr = new DTOField("vatAccountNr", false, false, false, new Integer( 10 ), null, null);
	
	/**
	 * Whether the vat amount is the value that the user has entered or if the amount is an automatically calculated value.
	 * 
	 * @xgen.field byvalue="true" not-null="true"
	 */
	public static final DTOField FIELD_inputVat = new DTOField("inputVat", false, false, false, null, null, null);
	
	/**
	 * The additional field names.
	 * 
	 * @xgen.field byvalue="true"
	 */
	public static final DTOField FIELD_additionalFieldNames = new DTOField("additionalFieldNames", false, false, false, null, null, null);
	
	/**
	 * The values for the additional field names.
	 * 
	 * @xgen.field byvalue="true"
	 */
	public static final DTOField FIELD_additionalFieldValues = new DTOField("additionalFieldValues", false, false, false, null, null, null);
    
    /**
     * Keys already returned by createPrimaryKey keep the old id, since they hold their own
     * reference.
     */
    public void setId( String id )
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }
    
    public void setTerminalName( String terminalName )
    {
        this.terminalName = terminalName;
    }

    public String getTerminalName()
    {
        return terminalName;
    }
    
    public void setSkontroId( Long skontroId )
    {
        this.skontroId = skontroId;
    }

    public Long getSkontroId()
    {
        return skontroId;
    }
    
    public void setJournalNr( Integer journalNr )
    {
        this.journalNr = journalNr;
    }

    public Integer getJournalNr()
    {
        return journalNr;
    }
    
    public void setAcquisitionTime( Long acquisitionTime )
    {
        this.acquisitionTime = acquisitionTime;
    }

    public Long getAcquisitionTime()
    {
        return acquisitionTime;
    }
    
    public void setCancellationId( String cancellationId )
    {
        this.cancellationId = cancellationId;
    }

    public String getCancellationId()
    {
        return cancellationId;
    }
    
    public void setCancellation( boolean cancellation )
    {
        this.cancellation = cancellation;
    }

    public boolean getCancellation()
    {
        return cancellation;
    }
    
    public void setCancelled( boolean cancelled )
    {
        this.cancelled = cancelled;
    }

    public boolean getCancelled()
    {
        return cancelled;
    }
    
    /**
     * No check against the STATUS constants takes place here.
     */
    public void setStatus( Integer status )
    {
        this.status = status;
    }

    public Integer getStatus()
    {
        return status;
    }
    
    public void setType( String type )
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }
    
    public void setAccountNr( Long accountNr )
    {
        this.accountNr = accountNr;
    }

    public Long getAccountNr()
    {
        return accountNr;
    }
    
    /**
     * Stores the BigDecimal as given, keeping its scale; the descriptor's length 18 and 2 digits
     * are not applied.
     */
    public void setAmount( BigDecimal amount )
    {
        this.amount = amount;
    }

    public BigDecimal getAmount()
    {
        return amount;
    }
    
    public void setDebit( boolean debit )
    {
        this.debit = debit;
    }

    /**
     * Read by validate to decide whether the fee rule applies at all.
     */
    public boolean getDebit()
    {
        return debit;
    }
    
    public void setFee( BigDecimal fee )
    {
        this.fee = fee;
    }

    public BigDecimal getFee()
    {
        return fee;
    }
    
    public void setFeeAccountNr( Long feeAccountNr )
    {
        this.feeAccountNr = feeAccountNr;
    }

    public Long getFeeAccountNr()
    {
        return feeAccountNr;
    }
    
    public void setFeeNr( Integer feeNr )
    {
        this.feeNr = feeNr;
    }

    public Integer getFeeNr()
    {
        return feeNr;
    }
    
    public void setCashless( boolean cashless )
    {
        this.cashless = cashless;
    }

    public boolean getCashless()
    {
        return cashless;
    }
    
    public void setCloseAccount( boolean closeAccount )
    {
        this.closeAccount = closeAccount;
    }

    public boolean getCloseAccount()
    {
        return closeAccount;
    }
    
    public void setAuxiliaryRegisterId( Integer auxiliaryRegisterId )
    {
        this.auxiliaryRegisterId = auxiliaryRegisterId;
    }

    public Integer getAuxiliaryRegisterId()
    {
        return auxiliaryRegisterId;
    }
    
    public void setPassbookBalance( BigDecimal passbookBalance )
    {
        this.passbookBalance = passbookBalance;
    }

    public BigDecimal getPassbookBalance()
    {
        return passbookBalance;
    }
    
    /**
     * Setting null while passbookBalance is non-null makes validate throw.
     */
    public void setPassbookLine( Integer passbookLine )
    {
        this.passbookLine = passbookLine;
    }

    public Integer getPassbookLine()
    {
        return passbookLine;
    }
    
    public void setPassbookType( Integer passbookType )
    {
        this.passbookType = passbookType;
    }

    public Integer getPassbookType()
    {
        return passbookType;
    }
    
    public void setItemCount( Integer itemCount )
    {
        this.itemCount = itemCount;
    }

    public Integer getItemCount()
    {
        return itemCount;
    }
    
    public void setUserName( String userName )
    {
        this.userName = userName;
    }

    public String getUserName()
    {
        return userName;
    }
    
    public void setOrganisationUnit( Long organisationUnit )
    {
        this.organisationUnit = organisationUnit;
    }

    public Long getOrganisationUnit()
    {
        return organisationUnit;
    }
    
    public void setCustomerOrganisationUnit( Long customerOrganisationUnit )
    {
        this.customerOrganisationUnit = customerOrganisationUnit;
    }

    public Long getCustomerOrganisationUnit()
    {
        return customerOrganisationUnit;
    }
    
    public void setVat( BigDecimal vat )
    {
        this.vat = vat;
    }

    public BigDecimal getVat()
    {
        return vat;
    }
    
    public void setVatAccountNr( Long vatAccountNr )
    {
        this.vatAccountNr = vatAccountNr;
    }

    public Long getVatAccountNr()
    {
        return vatAccountNr;
    }
    
    public void setInputVat( boolean inputVat )
    {
        this.inputVat = inputVat;
    }

    public boolean getInputVat()
    {
        return inputVat;
    }
    
    /**
     * Stores the array itself, so later changes by the caller show through; readFromMap replaces
     * this array or sets it to null.
     */
    public void setAdditionalFieldNames( String[] additionalFieldNames )
    {
        this.additionalFieldNames = additionalFieldNames;
    }

    /**
     * Returns the internal array, not a copy; it is null after readFromMap finds no extra keys.
     */
    public String[] getAdditionalFieldNames()
    {
        return additionalFieldNames;
    }
    
    public void setAdditionalFieldValues( Object[] additionalFieldValues )
    {
        this.additionalFieldValues = additionalFieldValues;
    }

    public Object[] getAdditionalFieldValues()
    {
        return additionalFieldValues;
    }

    /**
     * Builds a new CashTransactionPK on every call, setting its id field directly. A null id gives
     * a key whose id is null.
     */
    public Object createPrimaryKey()
    {
        CashTransactionPK pk = new CashTransactionPK();
        pk.id = id;
        return pk;
    }
}
