/*
 * Checked exception declared by checkBlock; its general flag is fixed at construction and read
 * through isGeneral.
 */
package com.calderex.rcms.cash.remote;

public class ExchangeBlockException extends Exception
{
	private boolean general;

	public ExchangeBlockException(boolean general)
	{
		this.general = general;
	}
	
	public boolean isGeneral()
	{
		return general;
	}

}
