package com.calderex.rcms.cash.print;

import java.awt.Component;

/**
 * Provides functionality of reading from/writing to MSR card on a passbook.
 */
public interface CashMSR {

	/**
	 * Executes a WriteMSRCommand writing data to MSR card on a passbook.
	 * 
	 * @param command the command specifying what data to write
	 * @param parent the <code>JFrame</code> in which the MSR device is wrapped when
	 * computing reading and writing operation 
	 */
	public abstract void msrWrite(WriteMSRCommand command, Component parent);

	/**
	 * Executes a ReadMSRCommand reading data from MSR card on a passbook.
	 * 
	 * @param command the command to execute
	 * @param parent the <code>JFrame</code> in which the MSR device is wrapped when
	 * computing reading and writing operation 
	 * @return the <code>PassbookReadMSRResult</code> with data read
	 */
	public abstract PassbookReadMSRResult msrRead(
		ReadMSRCommand command,
		Component parent);

}
