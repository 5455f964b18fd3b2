package com.calderex.rcms.cash.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

/**
 * Data class for client information that is transported to the server.
 */
public class CashClientInfo implements Serializable, Cloneable {
	/** Info that the cash service is online. */
	public static final int CASH_STATUS_ONLINE = 1;
	/** Info that the cash service is offline. */
	public static final int CASH_STATUS_OFFLINE = 2;
	/** Info that the cash service is in emergency mode. */
	public static final int CASH_STATUS_EMERGENCY = 3;

	private String terminalName;
	private String userName;
	private String supervisorUserName;
	private boolean userConfirm;
	private Date acquisitionTime;
	private int cashStatus;
	private Locale locale;
	
	/**
	 * This leaves cashStatus at 0, which matches none of the CASH_STATUS constants. userConfirm
	 * stays false and every reference field stays null until it is set.
	 */
	public CashClientInfo() {
	}

	public CashClientInfo(String terminalName,
						 String userName,
						 String supervisorUserName,
						 boolean userConfirm,
						 Date acquisitionTime,
						 int cashStatus,
						 Locale locale) {
		this.terminalName = terminalName;
		this.userName = userName;
		this.supervisorUserName = supervisorUserName;
		this.userConfirm = userConfirm;
		// The Date is kept by reference. Changing the caller's Date afterwards changes this info's
		// acquisition time.
		this.acquisitionTime = acquisitionTime;
		// The value is not checked against the CASH_STATUS constants, so any int is stored.
		this.cashStatus = cashStatus;
		this.locale = locale;
	}

	/**
	 * Sets the terminal name.
	 * @param terminalName The terminal name to set
	 */
	public void setTerminalName(final String terminalName) {
		this.terminalName = terminalName;
	}

	/**
	 * Returns the terminal name.
	 * @return Returns the terminal name.
	 */
	public String getTerminalName() {
		return terminalName;
	}

	/**
	 * Sets the username.
	 * @param userName The userName to set
	 */
	public void setUserName(final String userName) {
		this.userName = userName;
	}

	/**
	 * Returns the username.
	 * @return Returns the username.
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Sets the supervisor's username.
	 * @param supervisorUserName The supervisorUserName to set
	 */
	public void setSupervisorUserName(final String supervisorUserName) {
		this.supervisorUserName = supervisorUserName;
	}

	/**
	 * Returns the supervisor's username.
	 * @return Returns the supervisor's username.
	 */
	public String getSupervisorUserName() {
		return supervisorUserName;
	}

	/**
	 * Sets whether the user has confirmed the transaction.
	 * @param userConfirm whether the user has confirmed
	 */
	public void setUserConfirm(final boolean userConfirm) {
		this.userConfirm = userConfirm;
	}

	/**
	 * Returns whether the user has confirmed the transaction.
	 * @return true, if the user has confirmed
	 */
	public boolean isUserConfirm() {
		return userConfirm;
	}

	/**
	 * Sets the time when this CashClientInfo has been acquired.
	 * @param acquisitionTime acquisition time
	 */
	public void setAcquisitionTime(final Date acquisitionTime) {
		this.acquisitionTime = acquisitionTime;
	}

	/**
	 * Returns the time when this CashClientInfo has been acquired.
	 * @return acquisition time
	 */
	public Date getAcquisitionTime() {
		// This returns the stored Date itself, so changes made through it alter this object.
		return acquisitionTime;
	}

	/**
	 * Sets the cash status (online/offline/emergency).
	 * @param cashStatus the cash status
	 */
	public void setCashStatus(final int cashStatus) {
		this.cashStatus = cashStatus;
	}

	/**
	 * Returns the cash status (online/offline/emergency).
	 * @return Returns the cash status
	 */
	public int getCashStatus() {
		return cashStatus;
	}

	/**
	 * Overriden for "Cloneable" tag.
	 */
	public Object clone() {
		// Object.clone copies the fields shallowly. The clone shares its Date and Locale instances
		// with the original, so a Date changed in place through one shows in both. Because this
		// class implements Cloneable, super.clone does not throw here and the null branch is not
		// reached.
		try {
			// simply use the one from the super object ...
			return super.clone();
		} catch (CloneNotSupportedException ex) {
			// shouldn't happen ...
			return null;
		}
	}

	/**
	 * Sets the current locale
	 * @param locale the locale to set
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	/**
	 * Gets the current locale
	 * @return the current locale
	 */
	public Locale getLocale() {
		return this.locale;
	}
}
