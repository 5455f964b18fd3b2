/*
 * Carries one row for the schema "SettlementConfig", keyed by a string id, with a stock type, a
 * decimal stock unit and a description. getFields lists the static descriptors in declaration
 * order, and createPrimaryKey wraps the id in a SettlementConfigPK.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.SettlementConfigPK;

import java.math.BigDecimal;

public abstract class SettlementConfigDTOGen
	extends AbstractDTO {
	
	/**
	 * Only two stock type codes exist here, while SettlementItemDTOGen also has a third with code
	 * 3. Each code is a distinct object from new Integer, so compare with equals.
	 */
	public final static Integer
		STOCK_TYPE_IN_HAND = new Integer( "1" ),
		STOCK_TYPE_FRONT_SAFE = new Integer( "2" );
	
	protected String id;
	protected Integer stockType;
	protected BigDecimal stockUnit;
	protected String stockDescription;
	
	public final static DTOField
		FIELD_id = new DTOField( "id", true, true,
					   false, new Integer( 36 ), null, null ),
		FIELD_stockType = new DTOField( "stockType", false, true,
					   false, new Integer( 1 ), null, new Integer []
						{ STOCK_TYPE_IN_HAND, 
						STOCK_TYPE_FRONT_SAFE } ),
		FIELD_stockUnit = new DTOField( "stockUnit", false, true,
					   false, new Integer( 18 ), new Integer( 2 ), null ),
		FIELD_stockDescription = new DTOField( "stockDescription", false, false,
					   false, new Integer( 50 ), null, null );
	
	@Override
	public DTOField []getFields() {
		return( new DTOField []
			{ FIELD_id, FIELD_stockType, 
			FIELD_stockUnit, FIELD_stockDescription } );
	}
	
	@Override
	public String schemaName() {
		return( "SettlementConfig" );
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
	
	public void setStockDescription( final String stockDescription ) {
		this.stockDescription = stockDescription;
	}
	
	public String getStockDescription() {
		return( stockDescription );
	}
	
	@Override
	public Object createPrimaryKey() {
	
		// A null id yields a key whose id is also null, because nothing here checks it.
		final SettlementConfigPK pk = new SettlementConfigPK();
		pk.id = id;
		return( pk );
	}
}
