/*
 * Holds one row for the schema "TransactionTypeGroup": a name, which alone forms the
 * TransactionTypeGroupPK from createPrimaryKey, and a description. getFields reports both
 * descriptors, name first.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.TransactionTypeGroupPK;

public abstract class TransactionTypeGroupDTOGen
	extends AbstractDTO {
	
	protected String name;
	protected String description;
	
	/**
	 * Like the name in RoleDTOGen, FIELD_name passes true for both leading flags, and
	 * FIELD_description passes false for both.
	 */
	public final static DTOField
		FIELD_name = new DTOField( "name", true, true,
					   false, new Integer( 20 ), null, null ),
		FIELD_description = new DTOField( "description", false, false,
					   false, new Integer( 50 ), null, null );
	
	@Override
	public DTOField []getFields() {
		return( new DTOField []
				{ FIELD_name, FIELD_description } );
	}
	
	@Override
	public String schemaName() {
		return( "TransactionTypeGroup" );
	}
	
	public void setName( final String name ) {
		this.name = name;
	}
	
	public String getName() {
		return( name );
	}
	
	public void setDescription( final String description ) {
		this.description = description;
	}
	
	public String getDescription() {
		return( description );
	}
	
	@Override
	public Object createPrimaryKey() {
	
		final TransactionTypeGroupPK pk = new TransactionTypeGroupPK();
		pk.name = name;
		return( pk );
	}
}
