package com.calderex.rcms.cash.printout;

import com.calderex.device.printer.control.passbook.MSRFormat;
import com.calderex.rcms.cash.print.PassbookReadMSRResult;

import java.math.BigDecimal;

/**
 * Per-format MSR settings: the MSRFormat, the strip position and the rows per page. Subclasses
 * turn MSR read data into a PassbookReadMSRResult and build the string to write back.
 */
public abstract class MSRPassbookFormat
{
	/**
	 * Declared as Object even though the constructor only stores an MSRFormat, so callers of
	 * getFormat have to cast it back.
	 */
	protected Object format;
	protected BigDecimal stripPosition;
	protected int maxRowsPerPage;

	public MSRPassbookFormat(MSRFormat format, BigDecimal stripPositon, int maxRowsPerPage)
	{
		this.format = format;
		this.stripPosition = stripPositon;
		this.maxRowsPerPage = maxRowsPerPage;
	}

	public Object getFormat()
	{
		return format;
	}

	public BigDecimal getStripPosition()
	{
		return stripPosition;
	}

	public int getMaxRowsPerPage() {
		return maxRowsPerPage;
	}

	/**
	 * Reads MSR data and transforms it into PassbookReadMSRResult object, assigning PassbookData objects to PassbookReadMSRResult
	 * @param data data from MSR
	 * @return the result of reading the MSR data
	 */
	public abstract PassbookReadMSRResult getPassbookReadMSRResult(String data);

	/**
	 * Formats MSR data for writing
	 * @param account account
	 * @param amount amount
	 * @param sequence sequence counter
	 * @param balance balance
	 * @param isCredit if transaction type is credit
	 * @param addItem additional item
	 * @return String containing the formatted write data
	 */
	public abstract String formatWriteData(Long account, BigDecimal amount, Integer sequence, BigDecimal balance, boolean isCredit, Object addItem);
}
