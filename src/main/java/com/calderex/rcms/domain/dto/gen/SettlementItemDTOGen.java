/*
 * Carries one row for the schema "SettlementItem": a string id as the key, plus a stock type, a
 * decimal unit, an integer count and a description. The static DTOField descriptors describe each
 * value and feed getFields, and createPrimaryKey builds a SettlementItemPK from the id only.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.SettlementItemPK;

import java.math.BigDecimal;

public abstract class SettlementItemDTOGen
	extends AbstractDTO {
	
	/**
	 * Accepts three stock type codes, one more than SettlementConfigDTOGen. FIELD_stockType lists
	 * all three as its allowed values, so a new code must be added there as well.
	 */
	public final static Integer
		STOCK_TYPE_IN_HAND = new Integer( "1" ),
		STOCK_TYPE_FRONT_SAFE = new Integer( "2" ),
		STOCK_TYPE_BACK_SAFE = new Integer( "3" );
	
	protected String id;
	protected Integer stockType;
	protected BigDecimal stockUnit;
	protected Integer stockCount;
	protected String stockDescription;
	
	/**
	 * Unlike the same fields in SettlementConfigDTOGen, stockType and stockUnit pass false as
	 * their second flag here.
	 */
	public final static DTOField
		FIELD_id = new DTOField( "id", true, true,
					   false, new Integer( 36 ), null, null ),
		FIELD_stockType = new DTOField( "stockType", false, false,
					   false, new Integer( 1 ), null, new Integer []
						{ STOCK_TYPE_IN_HAND, 
						STOCK_TYPE_FRONT_SAFE, 
						STOCK_TYPE_BACK_SAFE } ),
		FIELD_stockUnit = new DTOField( "stockUnit", false, false,
					   false, new Integer( 18 ), new Integer( 2 ), null ),
		FIELD_stockCount = new DTOField( "stockCount", false, false,
					   false, new Integer( 10 ), null, null ),
		FIELD_stockDescription = new DTOField( "stockDescription", false, false,
					   false, new Integer( 50 ), null, null );
	
	/**
	 * Builds a fresh array on each call, so a caller that edits the result does not disturb other
	 * callers or the order of the static descriptors.
	 */
	@Override
	public DTOField []getFields() {
		return( new DTOField []
				{ FIELD_id, FIELD_stockType, 
				FIELD_stockUnit, FIELD_stockCount, 
				FIELD_stockDescription } );
	}
	
	@Override
	public String schemaName() {
		return( "SettlementItem" );
	}
	
	public void setId( final String id ) {
		this.id = id;
	}
	
	public String getId() {
		return( id );
	}
	
	public void setStockType( final Integer stockType ) {
		this.stockType = stockType;
	}
	
	public Integer getStockType() {
		return( stockType );
	}
	
	public void setStockUnit( final BigDecimal stockUnit ) {
		this.stockUnit = stockUnit;
	}
	
	public BigDecimal getStockUnit() {
		return( stockUnit );
	}
	
	public void setStockCount( final Integer stockCount ) {
		this.stockCount = stockCount;
	}
	
	public Integer getStockCount() {
		return( stockCount );
	}
	
	public void setStockDescription( final String stockDescription ) {
		this.stockDescription = stockDescription;
	}
	
	public String getStockDescription() {
		return( stockDescription );
	}
	
	@Override
	public Object createPrimaryKey() {
	
		final SettlementItemPK pk = new SettlementItemPK();
		pk.id = id;
		return( pk );
	}
}
