package com.calderex.rcms.cash.printout;

import com.calderex.util.FormatUtils;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Renders PrintFields as plain text, using CRLF between rows and spaces to reach each column.
 */
public class Printout
{

	public static final BigDecimal DEFAULT_VERTICAL_START_POSITION = new BigDecimal(1.0d);
	public static final BigDecimal DEFAULT_CPI_SIZE = new BigDecimal(10.0d);
	public static final BigDecimal DEFAULT_LPI_SIZE = new BigDecimal(6.0d);

	protected String printoutName;
	protected BigDecimal startYPos;
	protected BigDecimal lpi;
	protected BigDecimal cpi;
	protected PrintField[] printFields;

	public Printout()
	{
		this.startYPos = DEFAULT_VERTICAL_START_POSITION;
		this.lpi = DEFAULT_LPI_SIZE;
		this.cpi = DEFAULT_CPI_SIZE;
	}

	public Printout(String name, BigDecimal startYPos, BigDecimal lpi, BigDecimal cpi, PrintField[] fields)
	{
		this.printoutName = name;
		this.startYPos = startYPos;
		this.lpi = lpi;
		this.cpi = cpi;
		this.printFields = fields;
	}

	public PrintField[] getPrintFields()
	{
		return printFields;
	}

	public void setPrintFields(PrintField[] printFields)
	{
		this.printFields = printFields;
	}

	public String getPrintoutName()
	{
		return printoutName;
	}

	public void setPrintoutName(String printoutName)
	{
		this.printoutName = printoutName;
	}

	public BigDecimal getStartYPos()
	{
		return startYPos;
	}

	public void setStartYPos(BigDecimal startYPos)
	{
		this.startYPos = startYPos;
	}

	public String getText()
	{
		StringBuffer printText = new StringBuffer();

		int currentRow = 0;
		int currentColumn = 0;

		// Sorts the caller's array in place, so getPrintFields returns it reordered afterwards.
		// The cursor below only moves forward, so an unsorted array would misplace fields. A null
		// array, as left by the no-argument constructor without setPrintFields, throws
		// NullPointerException here.
		Arrays.sort(printFields);

		for (int i = 0; i < printFields.length; i++)
		{
			PrintField field = printFields[i];

			// Each skipped row emits one CRLF and resets the column. Fields on row 0 need no
			// leading break.
			while (currentRow < field.getRowPos())
			{
				printText.append("\r\n");
				currentColumn = 0;
				currentRow++;
			}
			currentRow = field.getRowPos();

			String fieldText = null;

			// A null value prints nothing and leaves the column unchanged.
			if (field.getValue() != null)
				if (field.getValue() instanceof BigDecimal)
					/* TODO: We have no Type field for the PrintField Class so we need the Object type to
					 * determine how to print the value. Should perhaps be changed so we know if we need to
					 * use formatAmount here.
					 */
					fieldText = FormatUtils.formatAmount((BigDecimal) field.getValue()) ;
				else
					fieldText = field.getValue().toString();

			if (fieldText != null)
			{
				// Truncation happens before alignment, so truncated right-aligned text still ends
				// at stringPos.
				if ((field.getStringLength() != PrintField.LENGTH_MAX) && (fieldText.length() > field.getStringLength()))
					fieldText = fieldText.substring(0, field.getStringLength()); /* Truncate according to stringLength setting */

				// Right-aligned text ends just before stringPos. Example: "12.50" at stringPos 10
				// starts at column 5.
				int fieldStart = 0;
				if (field.getAlign() == PrintField.ALIGN_LEFT)
					fieldStart = field.getStringPos();
				else
					fieldStart = field.getStringPos() - fieldText.length(); // Right align

				// Padding only moves forward. If fieldStart is already behind the cursor, the text
				// follows the previous output directly with no gap.
				while (currentColumn < fieldStart)
				{
					printText.append(" ");
					currentColumn++;
				}

				printText.append(fieldText);

				if (field.getAlign() == PrintField.ALIGN_LEFT)
					currentColumn = field.getStringPos() + fieldText.length();
				else
					currentColumn = field.getStringPos();
			}
		}

		return printText.toString();
	}

	/**
	 * @return character per inch ratio.
	 */
	public BigDecimal getCpi()
	{
		return cpi;
	}

	/**
	 * @param cpi The character per inch that we want to use.
	 */
	public void setCpi(BigDecimal cpi)
	{
		this.cpi = cpi;
	}

	/**
	 * @return line per inch ratio.
	 */
	public BigDecimal getLpi()
	{
		return lpi;
	}

	/**
	 * @param lpi The line ratio per inch to set.
	 */
	public void setLpi(BigDecimal lpi)
	{
		this.lpi = lpi;
	}
}
