/*
 * Holds one row for the schema "Skontro", keyed by a numeric id. It also carries a currency, a
 * description, an open flag, the last terminal name and amount, and PK references to an
 * organisation unit and a last offline register. getFields describes all eight values in
 * declaration order, and createPrimaryKey wraps the id in a SkontroPK.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.LastOfflineRegisterPK;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;
import com.calderex.rcms.domain.pk.SkontroPK;

import java.math.BigDecimal;

public abstract class SkontroDTOGen
	extends AbstractDTO {
	
	protected Long id;
	protected String currency;
	protected String description;
	/**
	 * Because this is a primitive, a new object starts with open set to false and the value can
	 * never be null.
	 */
	protected boolean open;
	protected String lastTerminalName;
	/**
	 * Starts at zero rather than null, so a fresh object reports 0 from getLastAmount until
	 * setLastAmount replaces it. Passing null to the setter still clears it.
	 */
	protected BigDecimal lastAmount = new BigDecimal( "0" );
	protected OrganisationUnitPK organisationUnit;
	protected LastOfflineRegisterPK lastOfflineRegister;
	
	/**
	 * The two PK-typed values pass true as their third flag. Of those, organisationUnit passes
	 * true as its second flag and lastOfflineRegister passes false, the same split as currency and
	 * description.
	 */
	public final static DTOField
		FIELD_id = new DTOField( "id", true, true,
			   false, new Integer( 10 ), null, null ),
		FIELD_currency = new DTOField( "currency", false, true,
			   false, new Integer( 3 ), null, null ),
		FIELD_description = new DTOField( "description", false, false,
			   false, new Integer( 50 ), null, null ),
		FIELD_open = new DTOField( "open", false, false,
			   false, null, null, null ),
		FIELD_lastTerminalName = new DTOField( "lastTerminalName", false, false,
			   false, new Integer( 20 ), null, null ),
		FIELD_lastAmount = new DTOField( "lastAmount", false, false,
			   false, new Integer( 18 ), new Integer( 2 ), null ),
		FIELD_organisationUnit = new DTOField( "organisationUnit", false, true,
			   true, null, null, null ),
		FIELD_lastOfflineRegister = new DTOField( "lastOfflineRegister", false, false,
			   true, null, null, null );
	
	@Override
	public DTOField []getFields() {
		return( new DTOField []
				{ FIELD_id, FIELD_currency, 
				FIELD_description, FIELD_open, 
				FIELD_lastTerminalName, FIELD_lastAmount, 
				FIELD_organisationUnit, FIELD_lastOfflineRegister } );
	}
	
	@Override
	public String schemaName() {
		return( "Skontro" );
	}
	
	public void setId( final Long id ) {
		this.id = id;
	}
	
	public Long getId() {
		return( id );
	}
	
	public void setCurrency( final String currency ) {
		this.currency = currency;
	}
	
	public String getCurrency() {
		return( currency );
	}
	
	public void setDescription( final String description ) {
		this.description = description;
	}
	
	public String getDescription() {
		return( description );
	}
	
	public void setOpen( final boolean open ) {
		this.open = open;
	}
	
	public boolean getOpen() {
		return( open );
	}
	
	public void setLastTerminalName( final String lastTerminalName ) {
		this.lastTerminalName = lastTerminalName;
	}
	
	public String getLastTerminalName() {
		return( lastTerminalName );
	}
	
	public void setLastAmount( final BigDecimal lastAmount ) {
		this.lastAmount = lastAmount;
	}
	
	public BigDecimal getLastAmount() {
		return( lastAmount );
	}
	
	public void setOrganisationUnit( final OrganisationUnitPK organisationUnit ) {
		this.organisationUnit = organisationUnit;
	}
	
	public OrganisationUnitPK getOrganisationUnit() {
		return( organisationUnit );
	}
	
	public void setLastOfflineRegister( final LastOfflineRegisterPK lastOfflineRegister ) {
		this.lastOfflineRegister = lastOfflineRegister;
	}
	
	public LastOfflineRegisterPK getLastOfflineRegister() {
		return( lastOfflineRegister );
	}
	
	@Override
	public Object createPrimaryKey() {
	
		// The id is a Long, so the key holds null when no id has been set.
		final SkontroPK pk = new SkontroPK();
		pk.id = id;
		return( pk );
	}
}
