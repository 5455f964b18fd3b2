/*
 * Holds one row for the schema "TransactionType": a string id and a description, with the id alone
 * forming the TransactionTypePK that createPrimaryKey returns.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.TransactionTypePK;

public abstract class TransactionTypeDTOGen
	extends AbstractDTO {
	
	/**
	 * These are fixed id values. FIELD_id lists no allowed values, and this class accepts any
	 * other id as well.
	 */
	public final static String
		ID_EXCHANGE_CURRENCY = "EXCHANGE_CURRENCY",
		ID_EXCHANGE_BULLION = "EXCHANGE_BULLION",
		ID_EXCHANGE_CHEQUE = "EXCHANGE_CHEQUE";
	
	protected String id;
	protected String description;
	
	public final static DTOField
		FIELD_id = new DTOField( "id", true, true,
			   false, new Integer( 20 ), null, null ),
		FIELD_description = new DTOField( "description", false, false,
			   false, new Integer( 50 ), null, null );
	
	@Override
	public DTOField []getFields() {
		return( new DTOField []
				{ FIELD_id, FIELD_description } );
	}
	
	@Override
	public String schemaName() {
		return( "TransactionType" );
	}
	
	public void setId( final String id ) {
		this.id = id;
	}
	
	public String getId() {
		return( id );
	}
	
	public void setDescription( final String description ) {
		this.description = description;
	}
	
	public String getDescription() {
		return( description );
	}
	
	@Override
	public Object createPrimaryKey() {
	
		// Each call returns a new key, so a key taken before a later setId keeps the old id.
		final TransactionTypePK pk = new TransactionTypePK();
		pk.id = id;
		return( pk );
	}
}
