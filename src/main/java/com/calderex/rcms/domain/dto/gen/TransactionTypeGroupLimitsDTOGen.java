/*
 * Holds a credit limit and a debit limit for the schema "TransactionTypeGroupLimits". The key is
 * the pair of roleName and groupName strings, which createPrimaryKey copies into a
 * TransactionTypeGroupLimitsPK. Alongside them, role and transactionTypeGroup hold RolePK and
 * TransactionTypeGroupPK references. getFields lists all six descriptors in declaration order.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.RolePK;
import com.calderex.rcms.domain.pk.TransactionTypeGroupLimitsPK;
import com.calderex.rcms.domain.pk.TransactionTypeGroupPK;

import java.math.BigDecimal;

public abstract class TransactionTypeGroupLimitsDTOGen
	extends AbstractDTO {
	
	protected String roleName;
	protected String groupName;
	protected BigDecimal creditLimit;
	protected BigDecimal debitLimit;
	/**
	 * Nothing in this class keeps these references in step with roleName and groupName, so a
	 * setter on one side leaves the other unchanged.
	 */
	protected RolePK role;
	protected TransactionTypeGroupPK transactionTypeGroup;
	
	/**
	 * Both limits carry the integers 18 and 2, like every BigDecimal field in these DTOs. The two
	 * reference fields pass true as their third flag.
	 */
	public final static DTOField
		FIELD_roleName = new DTOField( "roleName", true, true,
					   false, new Integer( 20 ), null, null ),
		FIELD_groupName = new DTOField( "groupName", true, true,
					   false, new Integer( 20 ), null, null ),
		FIELD_creditLimit = new DTOField( "creditLimit", false, false,
					   false, new Integer( 18 ), new Integer( 2 ), null ),
		FIELD_debitLimit = new DTOField( "debitLimit", false, false,
					   false, new Integer( 18 ), new Integer( 2 ), null ),
		FIELD_role = new DTOField( "role", false, true, 
					   true, null, null, null ),
		FIELD_transactionTypeGroup = new DTOField( "transactionTypeGroup", false, true, 
					   true, null, null, null );
	
	@Override
	public DTOField []getFields() {
		return( new DTOField []
				{ FIELD_roleName, FIELD_groupName, 
				FIELD_creditLimit, FIELD_debitLimit, 
				FIELD_role, FIELD_transactionTypeGroup } );
	}
	
	@Override
	public String schemaName() {
		return( "TransactionTypeGroupLimits" );
	}
	
	public void setRoleName( final String roleName ) {
		this.roleName = roleName;
	}
	
	public String getRoleName() {
		return( roleName );
	}
	
	public void setGroupName( final String groupName ) {
		this.groupName = groupName;
	}
	
	public String getGroupName() {
		return( groupName );
	}
	
	public void setCreditLimit( final BigDecimal creditLimit ) {
		this.creditLimit = creditLimit;
	}
	
	public BigDecimal getCreditLimit() {
		return( creditLimit );
	}
	
	public void setDebitLimit( final BigDecimal debitLimit ) {
		this.debitLimit = debitLimit;
	}
	
	public BigDecimal getDebitLimit() {
		return( debitLimit );
	}
	
	public void setRole( final RolePK role ) {
		this.role = role;
	}
	
	public RolePK getRole() {
		return( role );
	}
	
	public void setTransactionTypeGroup( final TransactionTypeGroupPK transactionTypeGroup ) {
		this.transactionTypeGroup = transactionTypeGroup;
	}
	
	public TransactionTypeGroupPK getTransactionTypeGroup() {
		return( transactionTypeGroup );
	}
	
	@Override
	public Object createPrimaryKey() {
	
		// The key reads only the two name strings and never role or transactionTypeGroup. An
		// object whose names were not set therefore yields a key of nulls, even if the references
		// are set.
		final TransactionTypeGroupLimitsPK pk = new TransactionTypeGroupLimitsPK();
		pk.roleName = roleName;
		pk.groupName = groupName;
		return( pk );
	}
}
