/*
 * Holds the values of one limits record keyed by a role name and a type id, with a credit and a
 * debit amount and references to two related keys. Its setters and getters store and return the
 * fields unchanged. getFields and schemaName report the field descriptors and a fixed schema name.
 * createPrimaryKey copies the two key fields into a new TransactionTypeLimitsPK.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.RolePK;
import com.calderex.rcms.domain.pk.TransactionTypeLimitsPK;
import com.calderex.rcms.domain.pk.TransactionTypePK;

public abstract class TransactionTypeLimitsDTOGen extends AbstractDTO {

	/**
	 * roleName and typeId are the only values createPrimaryKey reads, so both should be set before
	 * a key is built; either may still be null.
	 */
	protected java.lang.String roleName;
	protected java.lang.String typeId;
	protected java.math.BigDecimal creditLimit;
	protected java.math.BigDecimal debitLimit;
	/**
	 * These hold key objects of other records, not the records. Nothing here ties transactionType
	 * to typeId or role to roleName, so each pair must be kept in step by its caller.
	 */
	protected TransactionTypePK transactionType;
	protected RolePK role;

	/**
	 * The first flag is true only for the two fields copied by createPrimaryKey, and the third
	 * only for the two fields typed as key classes; both limit fields pass 18 and 2.
	 */
	public static final DTOField FIELD_roleName = new DTOField("roleName", true, true, false, new Integer(20), null, null);
	public static final DTOField FIELD_typeId = new DTOField("typeId", true, true, false, new Integer(20), null, null);
	public static final DTOField FIELD_creditLimit = new DTOField("creditLimit", false, false, false, new Integer(18), new Integer(2), null);
	public static final DTOField FIELD_debitLimit = new DTOField("debitLimit", false, false, false, new Integer(18), new Integer(2), null);
	public static final DTOField FIELD_transactionType = new DTOField("transactionType", false, true, true, null, null, null);
	public static final DTOField FIELD_role = new DTOField("role", false, true, true, null, null, null);

	/**
	 * A new array is built on each call in declaration order, so replacing an entry in the result
	 * does not affect later calls, though the DTOField objects inside are the shared static ones.
	 */
	public DTOField[] getFields()
	{
		return new DTOField[]
		{
			FIELD_roleName,
			FIELD_typeId,
			FIELD_creditLimit,
			FIELD_debitLimit,
			FIELD_transactionType,
			FIELD_role,
		};
	}

	public String schemaName()
	{
		return "TransactionTypeLimits";
	}

	public void setRoleName(java.lang.String roleName)
	{
		this.roleName = roleName;
	}

	public java.lang.String getRoleName()
	{
		return this.roleName;
	}

	public void setTypeId(java.lang.String typeId)
	{
		this.typeId = typeId;
	}

	public java.lang.String getTypeId()
	{
		return this.typeId;
	}

	public void setCreditLimit(java.math.BigDecimal creditLimit)
	{
		this.creditLimit = creditLimit;
	}

	public java.math.BigDecimal getCreditLimit()
	{
		return this.creditLimit;
	}

	public void setDebitLimit(java.math.BigDecimal debitLimit)
	{
		this.debitLimit = debitLimit;
	}

	public java.math.BigDecimal getDebitLimit()
	{
		return this.debitLimit;
	}

	public void setTransactionType(TransactionTypePK transactionType)
	{
		this.transactionType = transactionType;
	}

	public TransactionTypePK getTransactionType()
	{
		return this.transactionType;
	}

	public void setRole(RolePK role)
	{
		this.role = role;
	}

	public RolePK getRole()
	{
		return this.role;
	}

	/**
	 * The key gets the current references, so a later setRoleName or setTypeId on this object does
	 * not change a key already returned; null values are copied as they are.
	 */
	public java.lang.Object createPrimaryKey()
	{
		TransactionTypeLimitsPK pk = new com.calderex.rcms.domain.pk.TransactionTypeLimitsPK();
		pk.roleName = roleName;
		pk.typeId = typeId;
		return pk;
	}
}
