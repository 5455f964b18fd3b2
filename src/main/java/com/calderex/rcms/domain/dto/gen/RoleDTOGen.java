/*
 * Describes a role record to the AbstractDTO base under the schema name "Role": three values with
 * getters and setters, one static DTOField descriptor per value, and a primary key built from the
 * name alone. getFields and schemaName hand the descriptor list and schema name to whatever
 * consumes AbstractDTO, and createPrimaryKey turns the current name into a RolePK.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.RolePK;

public abstract class RoleDTOGen
	extends AbstractDTO {
	
	protected String name;
	protected String description;
	protected boolean loginAllowed;
	
	/**
	 * Only FIELD_name passes true as its first flag, and name is also the one value
	 * createPrimaryKey copies.
	 */
	public final static DTOField
		FIELD_name = new DTOField( "name", true, true,
					   false, new Integer( 25 ), null, null ),
		FIELD_description = new DTOField( "description", false, false,
					   false, new Integer( 50 ), null, null ),
		FIELD_loginAllowed = new DTOField( "loginAllowed", false, false,
					   false, null, null, null );
	
	@Override
	public DTOField []getFields() {
		return( new DTOField []
				{ FIELD_name, FIELD_description, 
				FIELD_loginAllowed } );
	}
	
	@Override
	public String schemaName() {
		return( "Role" );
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
	
	public void setLoginAllowed( final boolean loginAllowed ) {
		this.loginAllowed = loginAllowed;
	}
	
	public boolean getLoginAllowed() {
		return( loginAllowed );
	}
	
	@Override
	public Object createPrimaryKey() {
	
		final RolePK pk = new RolePK();
		pk.name = name;
		return( pk );
	}
}
