package com.calderex.rcms.cash.print;

public class ReadMSRCommand {
	
	/**
	 * No null check or default is applied, so null is stored and returned as is.
	 */
	private Integer passbookType;
	
	/**
	 * An object of this class represents a command to read the 
	 * passbook data from the magnetic stripe of the passbook. 
	 * 
	 * @param passbookType indicates the type of passbook to be read.
	 */
	public ReadMSRCommand(Integer passbookType) {
		this.passbookType = passbookType;
	}
	
	public Integer getPassbookType() {
		return passbookType;
	}
}
