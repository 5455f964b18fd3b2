/*
 * Holds one exchange stock record: a string id, a current amount, the amount and time of the last
 * inventory, and counts and totals for buying and selling. The amount fields start at zero rather
 * than null, so a new instance can be read without null checks until a setter overwrites them. The
 * static descriptors listed by getFields and the value returned by schemaName describe the record
 * to the AbstractDTO base. createPrimaryKey builds the record's key from the id.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.ExchangeStockPK;

import java.math.BigDecimal;

/** 
 * Generated class
 */
public abstract class ExchangeStockDTOGen extends AbstractDTO {
	protected String id;
	/**
	 * Each BigDecimal field gets its own zero instance. A setter called with null replaces that
	 * zero, so zero holds only for values that were never set.
	 */
	protected BigDecimal amount = new java.math.BigDecimal("0");
	protected BigDecimal lastInventoryAmount = new java.math.BigDecimal("0");
	/**
	 * This is a boxed Long with no initial value, so it stays null until an inventory time is set,
	 * unlike the amounts around it.
	 */
	protected Long lastInventoryDate;
	/**
	 * The counts are plain ints that start at 0, and their setters accept any int, including
	 * negatives.
	 */
	protected int buyingCount;
	protected BigDecimal buyingAmount = new java.math.BigDecimal("0");
	protected int sellingCount;
	protected BigDecimal sellingAmount = new java.math.BigDecimal("0");

	public static final DTOField FIELD_id = new DTOField("id", true, true, false, new Integer(36), null, null);
	/**
	 * All four amount descriptors pass the same 18 and 3 numeric arguments.
	 */
	public static final DTOField FIELD_amount = new DTOField("amount", false, false, false, new Integer(18),
			new Integer(3), null);
	public static final DTOField FIELD_lastInventoryAmount = new DTOField("lastInventoryAmount", false, false, false,
			new Integer(18), new Integer(3), null);
	public static final DTOField FIELD_lastInventoryDate = new DTOField("lastInventoryDate", false, false, false,
			new Integer(18), null, null);
	public static final DTOField FIELD_buyingCount = new DTOField("buyingCount", false, false, false, new Integer(10),
			null, null);
	public static final DTOField FIELD_buyingAmount = new DTOField("buyingAmount", false, false, false, new Integer(18),
			new Integer(3), null);
	public static final DTOField FIELD_sellingCount = new DTOField("sellingCount", false, false, false, new Integer(10),
			null, null);
	public static final DTOField FIELD_sellingAmount = new DTOField("sellingAmount", false, false, false,
			new Integer(18), new Integer(3), null);

	/**
	 * A new array is built per call, in declaration order; a field added to the class must also be
	 * listed here.
	 */
	public DTOField[] getFields() {
		return new DTOField[] { FIELD_id, FIELD_amount, FIELD_lastInventoryAmount, FIELD_lastInventoryDate,
				FIELD_buyingCount, FIELD_buyingAmount, FIELD_sellingCount, FIELD_sellingAmount };
	}

	public String schemaName() {
		return "ExchangeStock";
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return this.id;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public BigDecimal getAmount() {
		return this.amount;
	}

	public void setLastInventoryAmount(BigDecimal lastInventoryAmount) {
		this.lastInventoryAmount = lastInventoryAmount;
	}

	public BigDecimal getLastInventoryAmount() {
		return this.lastInventoryAmount;
	}

	public void setLastInventoryDate(Long lastInventoryDate) {
		this.lastInventoryDate = lastInventoryDate;
	}

	public Long getLastInventoryDate() {
		return this.lastInventoryDate;
	}

	public void setBuyingCount(int buyingCount) {
		this.buyingCount = buyingCount;
	}

	public int getBuyingCount() {
		return this.buyingCount;
	}

	public void setBuyingAmount(BigDecimal buyingAmount) {
		this.buyingAmount = buyingAmount;
	}

	public BigDecimal getBuyingAmount() {
		return this.buyingAmount;
	}

	public void setSellingCount(int sellingCount) {
		this.sellingCount = sellingCount;
	}

	public int getSellingCount() {
		return this.sellingCount;
	}

	public void setSellingAmount(BigDecimal sellingAmount) {
		this.sellingAmount = sellingAmount;
	}

	public BigDecimal getSellingAmount() {
		return this.sellingAmount;
	}

	/**
	 * Create a PK object from the field values.
	 */
	public Object createPrimaryKey() {
		// The key copies only the id; the amounts and counts play no part in it.
		ExchangeStockPK pk = new ExchangeStockPK();
		pk.id = this.id;
		return pk;
	}

}
