/*
 * Generated abstract base for bullion transactions. It adds seven protected fields with plain
 * accessors to the inherited exchange transaction data, plus one static DTOField descriptor for
 * each new field. getFields lists the inherited ExchangeTransactionDTOGen descriptors first and
 * the seven new ones last. schemaName always returns BullionTransaction.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.dto.ExchangeTransactionDTO;
import com.calderex.rcms.domain.pk.ExchangeTransactionPK;

import java.math.BigDecimal;

/**
 * Being abstract, it is instantiated only through subclasses such as BullionTransactionDTO. It
 * declares no constructor, so object fields start null and the boolean starts false.
 */
public abstract class BullionTransactionDTOGen extends ExchangeTransactionDTO
{
	protected String code;
	
	/**
	 * Its descriptor declares length 18 with 2 digits, matching the xgen tag, but setVat stores
	 * any BigDecimal as given.
	 */
	protected BigDecimal vat;
	
	/**
	 * Primitive, so it starts false and can never be null, in line with the not-null tag on its
	 * descriptor.
	 */
	protected boolean inputVat;
	
	/**
	 * Declared like vat, with length 18 and 2 digits, and null until set.
	 */
	protected BigDecimal quantity;
	
	protected String street;
	
	protected String city;
	
	/**
	 * Holds an ExchangeTransactionPK. setOrder stores the instance passed in, so later changes to
	 * that object show through here.
	 */
	protected ExchangeTransactionPK order;
	
	/**
	 * Builds a new array on each call, so callers may alter it. A field that is not added to this
	 * list is not reported by getFields, even if it has a descriptor.
	 */
	public DTOField[] getFields()
	{
		return new DTOField[]{ ExchangeTransactionDTOGen.FIELD_id, ExchangeTransactionDTOGen.FIELD_terminalName,
				ExchangeTransactionDTOGen.FIELD_skontroId, ExchangeTransactionDTOGen.FIELD_acquisitionTime,
				ExchangeTransactionDTOGen.FIELD_journalNr, ExchangeTransactionDTOGen.FIELD_cancelled,
				ExchangeTransactionDTOGen.FIELD_buying, ExchangeTransactionDTOGen.FIELD_amount,
				ExchangeTransactionDTOGen.FIELD_txAmount, ExchangeTransactionDTOGen.FIELD_rate,
				ExchangeTransactionDTOGen.FIELD_fee, ExchangeTransactionDTOGen.FIELD_specialRate,
				ExchangeTransactionDTOGen.FIELD_specialFee, ExchangeTransactionDTOGen.FIELD_accountNr,
				ExchangeTransactionDTOGen.FIELD_valuta, ExchangeTransactionDTOGen.FIELD_name,
				ExchangeTransactionDTOGen.FIELD_comment, ExchangeTransactionDTOGen.FIELD_touristic,
				ExchangeTransactionDTOGen.FIELD_description, ExchangeTransactionDTOGen.FIELD_status,
				ExchangeTransactionDTOGen.FIELD_internal, ExchangeTransactionDTOGen.FIELD_advancedAccountNumber,
				ExchangeTransactionDTOGen.FIELD_orderingSkontroId, FIELD_code, FIELD_vat, FIELD_inputVat,
				FIELD_quantity, FIELD_street, FIELD_city, FIELD_order };
	}
	
	/**
	 * The same constant for every instance, whatever the field values.
	 */
	public String schemaName()
	{
		return "BullionTransaction";
	}
	
	/**
	 * @xgen.field byvalue="true" length="10"
	 */
	public static final DTOField FIELD_code = new DTOField( "code", false, false, false, new Integer( 10 ), null, null );
	
	/**
	 * Die Mehrwertsteuer in der Währung der Orderdaten
	 * 
	 * @xgen.field byvalue="true" length="18" digits="2"
	 */
	public static final DTOField FIELD_vat = new DTOField( "vat", false, false, false, new Integer( 18 ), new Integer( 2 ), null );

	/**
	 * Gibt an, ob die Mehrwertsteuer vom Kunden eingegeben wurde, oder ob sie errechnet wurde
	 * 
	 * @xgen.field byvalue="true" not-null="true"
	 */
	public static final DTOField FIELD_inputVat = new DTOField( "inputVat", false, false, false, null, null, null );
	
	/**
	 * Die Menge von Edelmetall, die der Kunde bekommt
	 * 
	 * @xgen.field byvalue="true" length="18" digits="2"
	 */
	public static final DTOField FIELD_quantity = new DTOField( "quantity", false, false, false, new Integer( 18 ), new Integer( 2 ), null );
	
	/**
	 * @xgen.field byvalue="true" length="50"
	 */
	public static final DTOField FIELD_street = new DTOField( "street", false, false, false, new Integer( 50 ), null, null );
	
	/**
	 * @xgen.field byvalue="true" length="50"
	 */
	public static final DTOField FIELD_city = new DTOField( "city", false, false, false, new Integer( 50 ), null, null );
	
	/**
	 * The only descriptor in this class whose fourth constructor argument is true, and the only
	 * one with no xgen tag, length or digits.
	 */
	public static final DTOField FIELD_order = new DTOField( "order", false, false, true, null, null, null );
	
	public void setCode( String code )
	{
		this.code = code;
	}
	
	public String getCode()
	{
		return code;
	}
	
	public void setVat( BigDecimal vat )
	{
		this.vat = vat;
	}
	
	public BigDecimal getVat()
	{
		return vat;
	}
	
	public void setInputVat( boolean inputVat )
	{
		this.inputVat = inputVat;
	}
	
	public boolean getInputVat()
	{
		return inputVat;
	}
	
	public void setQuantity( BigDecimal quantity )
	{
		this.quantity = quantity;
	}
	
	public BigDecimal getQuantity()
	{
		return quantity;
	}
	
	public void setStreet( String street )
	{
		this.street = street;
	}
	
	public String getStreet()
	{
		return street;
	}
	
	public void setCity( String city )
	{
		this.city = city;
	}
	
	public String getCity()
	{
		return city;
	}
	
	public void setOrder( ExchangeTransactionPK order )
	{
		this.order = order;
	}
	
	public ExchangeTransactionPK getOrder()
	{
		return order;
	}
}
