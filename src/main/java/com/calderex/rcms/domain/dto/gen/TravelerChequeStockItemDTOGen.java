/*
 * Holds one stock entry keyed by a string id, with a denomination, an issue string, a numbered
 * range, a selling count, a stock type and keys to three related records. Setters and getters
 * store and return values unchanged, getFields and schemaName report the descriptors and a fixed
 * name, and createPrimaryKey builds the key from id alone.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;
import com.calderex.rcms.domain.pk.TerminalPK;
import com.calderex.rcms.domain.pk.TravelerChequePK;
import com.calderex.rcms.domain.pk.TravelerChequeStockItemPK;

public abstract class TravelerChequeStockItemDTOGen extends AbstractDTO {

	/**
	 * The three stock-type constants are separate Integer objects made with new, so a stockType
	 * value must be compared to them with equals, not ==. setStockType accepts any Integer,
	 * including null or values other than these three.
	 */
	public static final java.lang.Integer STOCK_TYPE_SELLING = new java.lang.Integer("1");
	public static final java.lang.Integer STOCK_TYPE_NO_SELLING = new java.lang.Integer("2");
	public static final java.lang.Integer STOCK_TYPE_BACK_SAFE = new java.lang.Integer("3");
	protected java.lang.String id;
	protected java.math.BigDecimal denomination;
	protected java.lang.String issue;
	/**
	 * numberFrom and numberTo are ints that start at 0; the setters do not check that numberFrom
	 * is at most numberTo.
	 */
	protected int numberFrom;
	protected int numberTo;
	/**
	 * sellingCount starts at 0 and is stored as given; nothing here ties it to the range in
	 * numberFrom and numberTo.
	 */
	protected int sellingCount;
	protected java.lang.Integer stockType;
	protected TravelerChequePK travelerCheque;
	protected TerminalPK terminal;
	protected ExchangeSkontroPK exchangeSkontro;

	/**
	 * Only id has the first flag set, matching createPrimaryKey; its descriptor passes 36.
	 */
	public static final DTOField FIELD_id = new DTOField("id", true, true, false, new Integer(36), null, null);
	public static final DTOField FIELD_denomination = new DTOField("denomination", false, false, false, new Integer(18), new Integer(2), null);
	public static final DTOField FIELD_issue = new DTOField("issue", false, false, false, new Integer(5), null, null);
	public static final DTOField FIELD_numberFrom = new DTOField("numberFrom", false, false, false, new Integer(10), null, null);
	public static final DTOField FIELD_numberTo = new DTOField("numberTo", false, false, false, new Integer(10), null, null);
	public static final DTOField FIELD_sellingCount = new DTOField("sellingCount", false, false, false, new Integer(10), null, null);
	public static final DTOField FIELD_stockType = new DTOField("stockType", false, false, false, new Integer(10), null, null);
	/**
	 * All three key-typed fields have the third flag set; the second flag is set for
	 * travelerCheque and exchangeSkontro but not for terminal.
	 */
	public static final DTOField FIELD_travelerCheque = new DTOField("travelerCheque", false, true, true, null, null, null);
	public static final DTOField FIELD_terminal = new DTOField("terminal", false, false, true, null, null, null);
	public static final DTOField FIELD_exchangeSkontro = new DTOField("exchangeSkontro", false, true, true, null, null, null);

	/**
	 * A new ten-entry array is returned on each call, in declaration order.
	 */
	public DTOField[] getFields()
	{
		return new DTOField[]
		{
			FIELD_id,
			FIELD_denomination,
			FIELD_issue,
			FIELD_numberFrom,
			FIELD_numberTo,
			FIELD_sellingCount,
			FIELD_stockType,
			FIELD_travelerCheque,
			FIELD_terminal,
			FIELD_exchangeSkontro,
		};
	}

	public String schemaName()
	{
		return "TravelerChequeStockItem";
	}

	public void setId(java.lang.String id)
	{
		this.id = id;
	}

	public java.lang.String getId()
	{
		return this.id;
	}

	public void setDenomination(java.math.BigDecimal denomination)
	{
		this.denomination = denomination;
	}

	public java.math.BigDecimal getDenomination()
	{
		return this.denomination;
	}

	public void setIssue(java.lang.String issue)
	{
		this.issue = issue;
	}

	public java.lang.String getIssue()
	{
		return this.issue;
	}

	public void setNumberFrom(int numberFrom)
	{
		this.numberFrom = numberFrom;
	}

	public int getNumberFrom()
	{
		return this.numberFrom;
	}

	public void setNumberTo(int numberTo)
	{
		this.numberTo = numberTo;
	}

	public int getNumberTo()
	{
		return this.numberTo;
	}

	public void setSellingCount(int sellingCount)
	{
		this.sellingCount = sellingCount;
	}

	public int getSellingCount()
	{
		return this.sellingCount;
	}

	public void setStockType(java.lang.Integer stockType)
	{
		this.stockType = stockType;
	}

	public java.lang.Integer getStockType()
	{
		return this.stockType;
	}

	public void setTravelerCheque(TravelerChequePK travelerCheque)
	{
		this.travelerCheque = travelerCheque;
	}

	public TravelerChequePK getTravelerCheque()
	{
		return this.travelerCheque;
	}

	public void setTerminal(TerminalPK terminal)
	{
		this.terminal = terminal;
	}

	public TerminalPK getTerminal()
	{
		return this.terminal;
	}

	public void setExchangeSkontro(ExchangeSkontroPK exchangeSkontro)
	{
		this.exchangeSkontro = exchangeSkontro;
	}

	public ExchangeSkontroPK getExchangeSkontro()
	{
		return this.exchangeSkontro;
	}

	/**
	 * Only id is copied into the new key, so the stock type, range and related keys play no part
	 * in it.
	 */
	public java.lang.Object createPrimaryKey()
	{
		TravelerChequeStockItemPK pk = new com.calderex.rcms.domain.pk.TravelerChequeStockItemPK();
		pk.id = id;
		return pk;
	}
}
