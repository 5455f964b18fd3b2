/*
 * Holds one row for the schema "Terminal", keyed by its name, with a description, a numeric
 * terminal number and three PK references: organisation unit, exchange skontro and default
 * skontro. getFields returns descriptors for all six values in declaration order. createPrimaryKey
 * builds a TerminalPK from the name alone, so the references play no part in the key.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.ExchangeSkontroPK;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;
import com.calderex.rcms.domain.pk.SkontroPK;
import com.calderex.rcms.domain.pk.TerminalPK;

public abstract class TerminalDTOGen
	extends AbstractDTO {
	
	protected String name;
	protected String description;
	protected Long terminalNr;
	/**
	 * These three hold key objects of the PK classes rather than full DTOs.
	 */
	protected OrganisationUnitPK organisationUnit;
	protected ExchangeSkontroPK exchangeSkontro;
	protected SkontroPK defaultSkontro;
	
	/**
	 * FIELD_name alone passes true as its first flag. organisationUnit and defaultSkontro pass
	 * true as their second flag and exchangeSkontro passes false, and all three references pass
	 * true as their third.
	 */
	public final static DTOField
		FIELD_name = new DTOField( "name", true, true,
			   false, new Integer( 20 ), null, null ),
		FIELD_description = new DTOField( "description", false, false,
			   false, new Integer( 50 ), null, null ),
		FIELD_terminalNr = new DTOField( "terminalNr", false, false,
			   false, new Integer( 10 ), null, null ),
		FIELD_organisationUnit = new DTOField( "organisationUnit", false, true,
			   true, null, null, null ),
		FIELD_exchangeSkontro = new DTOField( "exchangeSkontro", false, false,
			   true, null, null, null ),
		FIELD_defaultSkontro = new DTOField( "defaultSkontro", false, true,
			   true, null, null, null );
	
	@Override
	public DTOField []getFields() {
		return( new DTOField []
				{ FIELD_name, FIELD_description, 
				FIELD_terminalNr, FIELD_organisationUnit, 
				FIELD_exchangeSkontro, FIELD_defaultSkontro } );
	}
	
	@Override
	public String schemaName() {
		return( "Terminal" );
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
	
	public void setTerminalNr( final Long terminalNr ) {
		this.terminalNr = terminalNr;
	}
	
	public Long getTerminalNr() {
		return( terminalNr );
	}
	
	public void setOrganisationUnit( final OrganisationUnitPK organisationUnit ) {
		this.organisationUnit = organisationUnit;
	}
	
	public OrganisationUnitPK getOrganisationUnit() {
		return( organisationUnit );
	}
	
	public void setExchangeSkontro( final ExchangeSkontroPK exchangeSkontro ) {
		this.exchangeSkontro = exchangeSkontro;
	}
	
	public ExchangeSkontroPK getExchangeSkontro() {
		return( exchangeSkontro );
	}
	
	public void setDefaultSkontro( final SkontroPK defaultSkontro ) {
		this.defaultSkontro = defaultSkontro;
	}
	
	public SkontroPK getDefaultSkontro() {
		return( defaultSkontro );
	}
	
	@Override
	public Object createPrimaryKey() {
	
		// Changing the name after a key was built does not change that key, because each call puts
		// the current String into a new TerminalPK.
		final TerminalPK pk = new TerminalPK();
		pk.name = name;
		return( pk );
	}
}
