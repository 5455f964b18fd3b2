/*
 * Holds one row for the schema "ServiceTemplate": a terminal name, a service type and a sequence
 * number together form the key, and a byte array, an optional port and a TerminalPK reference sit
 * alongside them. getFields returns the static DTOField descriptors in declaration order, and two
 * of those descriptors carry the allowed integer codes for service type and port. createPrimaryKey
 * copies the three key values into a ServiceTemplatePK.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.ServiceTemplatePK;
import com.calderex.rcms.domain.pk.TerminalPK;

public abstract class ServiceTemplateDTOGen
	extends AbstractDTO {
	
	/**
	 * Each code is built with new Integer, so each is its own object. Compare stored values with
	 * equals, because == against any other Integer holding 1 to 4 gives false.
	 */
	public final static Integer
		SERVICE_TYPE_CDM = new Integer( "1" ),
		SERVICE_TYPE_MSR = new Integer( "2" ),
		SERVICE_TYPE_PRINTER = new Integer( "3" ),
		SERVICE_TYPE_SCD = new Integer( "4" );
	
	public final static Integer
		CDM_PORT_LEFT = new Integer( "1" ),
		CDM_PORT_RIGHT = new Integer( "2" ),
		CDM_PORT_CENTER = new Integer( "3" );
	
	protected String terminalName;
	protected Integer serviceType;
	protected Integer sequenceNr;
	protected byte []attributeSetTemplates;
	protected Integer cdmPort;
	protected TerminalPK terminal;
	
	/**
	 * The three key values pass true as their first flag, matching what createPrimaryKey copies.
	 * FIELD_terminal alone passes true as its third flag, and its type is a PK class.
	 */
	public final static DTOField
		FIELD_terminalName = new DTOField( "terminalName", true, true,
					   false, new Integer( 20 ), null, null ),
		FIELD_serviceType = new DTOField( "serviceType", true, true,
					   false, new Integer( 10 ), null, new Integer []
						{ SERVICE_TYPE_CDM, 
						SERVICE_TYPE_MSR, 
						SERVICE_TYPE_PRINTER, 
						SERVICE_TYPE_SCD } ),
		FIELD_sequenceNr = new DTOField( "sequenceNr", true, true,
					   false, new Integer( 10 ), null, null ),
		FIELD_attributeSetTemplates = new DTOField( "attributeSetTemplates", false, false, 
					   false, null, null, null ),
		FIELD_cdmPort = new DTOField( "cdmPort", false, false,
					   false, new Integer( 10 ), null, new Integer []
						{ CDM_PORT_LEFT, CDM_PORT_RIGHT, 
						CDM_PORT_CENTER } ),
		FIELD_terminal = new DTOField( "terminal", false, true, 
					   true, null, null, null );
	
	@Override
	public DTOField []getFields() {
		return( new DTOField []
				{ FIELD_terminalName, FIELD_serviceType, 
				FIELD_sequenceNr, FIELD_attributeSetTemplates, 
				FIELD_cdmPort, FIELD_terminal } );
	}
	
	@Override
	public String schemaName() {
		return( "ServiceTemplate" );
	}
	
	public void setTerminalName( final String terminalName ) {
		this.terminalName = terminalName;
	}
	
	public String getTerminalName() {
		return( terminalName );
	}
	
	public void setServiceType( final Integer serviceType ) {
		this.serviceType = serviceType;
	}
	
	public Integer getServiceType() {
		return( serviceType );
	}
	
	public void setSequenceNr( final Integer sequenceNr ) {
		this.sequenceNr = sequenceNr;
	}
	
	public Integer getSequenceNr() {
		return( sequenceNr );
	}
	
	/**
	 * Stores the caller's array reference without copying it, so later writes to that array show
	 * up in this object and in what getAttributeSetTemplates returns.
	 */
	public void setAttributeSetTemplates( final byte []attributeSetTemplates ) {
		this.attributeSetTemplates = attributeSetTemplates;
	}
	
	public byte []getAttributeSetTemplates() {
		return( attributeSetTemplates );
	}
	
	public void setCdmPort( final Integer cdmPort ) {
		this.cdmPort = cdmPort;
	}
	
	public Integer getCdmPort() {
		return( cdmPort );
	}
	
	public void setTerminal( final TerminalPK terminal ) {
		this.terminal = terminal;
	}
	
	public TerminalPK getTerminal() {
		return( terminal );
	}
	
	@Override
	public Object createPrimaryKey() {
	
		final ServiceTemplatePK pk = new ServiceTemplatePK();
		pk.terminalName = terminalName;
		pk.serviceType = serviceType;
		pk.sequenceNr = sequenceNr;
		return( pk );
	}
}
