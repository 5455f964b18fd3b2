/*
 * Holds one user record keyed by login name: names, a password string, a lock flag, validity and
 * login timestamps, a failed-login counter, password flags, a phone number, three card-track byte
 * arrays and a home organisation unit key. Paired setters and getters store and return each field
 * unchanged. getFields lists the 19 static descriptors in declaration order and schemaName returns
 * a fixed name. createPrimaryKey builds a UserPK from loginName alone.
 */
package com.calderex.rcms.domain.dto.gen;

import com.calderex.domain.dto.AbstractDTO;
import com.calderex.domain.dto.DTOField;
import com.calderex.rcms.domain.pk.OrganisationUnitPK;
import com.calderex.rcms.domain.pk.UserPK;

public abstract class UserDTOGen extends AbstractDTO {

	/**
	 * loginName is the only value createPrimaryKey reads; a null login name is copied into the key
	 * as null.
	 */
	protected java.lang.String loginName;
	protected java.lang.String firstName;
	protected java.lang.String lastName;
	/**
	 * password is stored and returned exactly as passed; this class does no transformation or
	 * check on it.
	 */
	protected java.lang.String password;
	/**
	 * The primitive flags start false and the counter starts at 0 on a new instance; none of them
	 * can hold null.
	 */
	protected boolean locked;
	/**
	 * The timestamp fields are nullable Longs that stay null until set, and no setter here checks
	 * one against another, such as validDateFrom against validDateTo.
	 */
	protected java.lang.Long validDateFrom;
	protected java.lang.Long validDateTo;
	protected java.lang.Long lastSuccessfulLoginTime;
	protected java.lang.Long lastUnsuccessfulLoginTime;
	/**
	 * The counter is stored as given, so any int, including a negative one, is accepted; nothing
	 * in this class increments or resets it.
	 */
	protected int unsuccessfulLoginCounter;
	protected boolean passwordNeverExpires;
	protected java.lang.Long passwordChangeDate;
	protected java.lang.String phoneNumber;
	protected boolean loginAnywhere;
	protected boolean forcePasswordChange;
	/**
	 * The card-track arrays are held by reference: the setter keeps the caller's array and the
	 * getter returns that same array, so changes made through either reference show up in this
	 * object. null is accepted.
	 */
	protected byte[] cardTrack1;
	protected byte[] cardTrack2;
	protected byte[] cardTrack3;
	/**
	 * homeOrganisationUnit holds another record's key, not the record, and is the only field whose
	 * descriptor has the third flag set.
	 */
	protected OrganisationUnitPK homeOrganisationUnit;

	/**
	 * Only loginName has the first flag set, matching the field that createPrimaryKey copies.
	 */
	public static final DTOField FIELD_loginName = new DTOField("loginName", true, true, false, new Integer(20), null, null);
	public static final DTOField FIELD_firstName = new DTOField("firstName", false, false, false, new Integer(20), null, null);
	public static final DTOField FIELD_lastName = new DTOField("lastName", false, false, false, new Integer(25), null, null);
	public static final DTOField FIELD_password = new DTOField("password", false, false, false, new Integer(30), null, null);
	public static final DTOField FIELD_locked = new DTOField("locked", false, false, false, null, null, null);
	public static final DTOField FIELD_validDateFrom = new DTOField("validDateFrom", false, false, false, new Integer(18), null, null);
	public static final DTOField FIELD_validDateTo = new DTOField("validDateTo", false, false, false, new Integer(18), null, null);
	public static final DTOField FIELD_lastSuccessfulLoginTime = new DTOField("lastSuccessfulLoginTime", false, false, false, new Integer(18), null, null);
	public static final DTOField FIELD_lastUnsuccessfulLoginTime = new DTOField("lastUnsuccessfulLoginTime", false, false, false, new Integer(18), null, null);
	public static final DTOField FIELD_unsuccessfulLoginCounter = new DTOField("unsuccessfulLoginCounter", false, false, false, new Integer(3), null, null);
	public static final DTOField FIELD_passwordNeverExpires = new DTOField("passwordNeverExpires", false, false, false, null, null, null);
	public static final DTOField FIELD_passwordChangeDate = new DTOField("passwordChangeDate", false, false, false, new Integer(18), null, null);
	public static final DTOField FIELD_phoneNumber = new DTOField("phoneNumber", false, false, false, new Integer(20), null, null);
	public static final DTOField FIELD_loginAnywhere = new DTOField("loginAnywhere", false, false, false, null, null, null);
	public static final DTOField FIELD_forcePasswordChange = new DTOField("forcePasswordChange", false, false, false, null, null, null);
	/**
	 * The three card-track descriptors pass no numbers, like the boolean fields, unlike the string
	 * and Long fields.
	 */
	public static final DTOField FIELD_cardTrack1 = new DTOField("cardTrack1", false, false, false, null, null, null);
	public static final DTOField FIELD_cardTrack2 = new DTOField("cardTrack2", false, false, false, null, null, null);
	public static final DTOField FIELD_cardTrack3 = new DTOField("cardTrack3", false, false, false, null, null, null);
	public static final DTOField FIELD_homeOrganisationUnit = new DTOField("homeOrganisationUnit", false, false, true, null, null, null);

	/**
	 * A new 19-entry array is built on each call in declaration order, so changing an entry in the
	 * result does not affect later calls.
	 */
	public DTOField[] getFields()
	{
		return new DTOField[]
		{
			FIELD_loginName,
			FIELD_firstName,
			FIELD_lastName,
			FIELD_password,
			FIELD_locked,
			FIELD_validDateFrom,
			FIELD_validDateTo,
			FIELD_lastSuccessfulLoginTime,
			FIELD_lastUnsuccessfulLoginTime,
			FIELD_unsuccessfulLoginCounter,
			FIELD_passwordNeverExpires,
			FIELD_passwordChangeDate,
			FIELD_phoneNumber,
			FIELD_loginAnywhere,
			FIELD_forcePasswordChange,
			FIELD_cardTrack1,
			FIELD_cardTrack2,
			FIELD_cardTrack3,
			FIELD_homeOrganisationUnit,
		};
	}

	public String schemaName()
	{
		return "User";
	}

	public void setLoginName(java.lang.String loginName)
	{
		this.loginName = loginName;
	}

	public java.lang.String getLoginName()
	{
		return this.loginName;
	}

	public void setFirstName(java.lang.String firstName)
	{
		this.firstName = firstName;
	}

	public java.lang.String getFirstName()
	{
		return this.firstName;
	}

	public void setLastName(java.lang.String lastName)
	{
		this.lastName = lastName;
	}

	public java.lang.String getLastName()
	{
		return this.lastName;
	}

	public void setPassword(java.lang.String password)
	{
		this.password = password;
	}

	public java.lang.String getPassword()
	{
		return this.password;
	}

	public void setLocked(boolean locked)
	{
		this.locked = locked;
	}

	public boolean getLocked()
	{
		return this.locked;
	}

	public void setValidDateFrom(java.lang.Long validDateFrom)
	{
		this.validDateFrom = validDateFrom;
	}

	public java.lang.Long getValidDateFrom()
	{
		return this.validDateFrom;
	}

	public void setValidDateTo(java.lang.Long validDateTo)
	{
		this.validDateTo = validDateTo;
	}

	public java.lang.Long getValidDateTo()
	{
		return this.validDateTo;
	}

	public void setLastSuccessfulLoginTime(java.lang.Long lastSuccessfulLoginTime)
	{
		this.lastSuccessfulLoginTime = lastSuccessfulLoginTime;
	}

	public java.lang.Long getLastSuccessfulLoginTime()
	{
		return this.lastSuccessfulLoginTime;
	}

	public void setLastUnsuccessfulLoginTime(java.lang.Long lastUnsuccessfulLoginTime)
	{
		this.lastUnsuccessfulLoginTime = lastUnsuccessfulLoginTime;
	}

	public java.lang.Long getLastUnsuccessfulLoginTime()
	{
		return this.lastUnsuccessfulLoginTime;
	}

	public void setUnsuccessfulLoginCounter(int unsuccessfulLoginCounter)
	{
		this.unsuccessfulLoginCounter = unsuccessfulLoginCounter;
	}

	public int getUnsuccessfulLoginCounter()
	{
		return this.unsuccessfulLoginCounter;
	}

	public void setPasswordNeverExpires(boolean passwordNeverExpires)
	{
		this.passwordNeverExpires = passwordNeverExpires;
	}

	public boolean getPasswordNeverExpires()
	{
		return this.passwordNeverExpires;
	}

	public void setPasswordChangeDate(java.lang.Long passwordChangeDate)
	{
		this.passwordChangeDate = passwordChangeDate;
	}

	public java.lang.Long getPasswordChangeDate()
	{
		return this.passwordChangeDate;
	}

	public void setPhoneNumber(java.lang.String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public java.lang.String getPhoneNumber()
	{
		return this.phoneNumber;
	}

	public void setLoginAnywhere(boolean loginAnywhere)
	{
		this.loginAnywhere = loginAnywhere;
	}

	public boolean getLoginAnywhere()
	{
		return this.loginAnywhere;
	}

	public void setForcePasswordChange(boolean forcePasswordChange)
	{
		this.forcePasswordChange = forcePasswordChange;
	}

	public boolean getForcePasswordChange()
	{
		return this.forcePasswordChange;
	}

	public void setCardTrack1(byte[] cardTrack1)
	{
		this.cardTrack1 = cardTrack1;
	}

	/**
	 * The same array set by setCardTrack1 is returned; callers that need to keep the stored bytes
	 * unchanged must copy the array themselves.
	 */
	public byte[] getCardTrack1()
	{
		return this.cardTrack1;
	}

	public void setCardTrack2(byte[] cardTrack2)
	{
		this.cardTrack2 = cardTrack2;
	}

	public byte[] getCardTrack2()
	{
		return this.cardTrack2;
	}

	public void setCardTrack3(byte[] cardTrack3)
	{
		this.cardTrack3 = cardTrack3;
	}

	public byte[] getCardTrack3()
	{
		return this.cardTrack3;
	}

	public void setHomeOrganisationUnit(OrganisationUnitPK homeOrganisationUnit)
	{
		this.homeOrganisationUnit = homeOrganisationUnit;
	}

	public OrganisationUnitPK getHomeOrganisationUnit()
	{
		return this.homeOrganisationUnit;
	}

	/**
	 * The key holds only loginName, so users with equal login names produce keys with equal names
	 * whatever their other fields.
	 */
	public java.lang.Object createPrimaryKey()
	{
		UserPK pk = new com.calderex.rcms.domain.pk.UserPK();
		pk.loginName = loginName;
		return pk;
	}
}
