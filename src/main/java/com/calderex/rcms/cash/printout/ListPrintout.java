/*
 * Turns print fields into plain text split into pages, with rows numbered across the whole list
 * and maxRowsPerPage rows to each page. The fields are sorted by row and then column, and each one
 * is reached by adding CRLF line breaks and spaces. A field whose row lies beyond the current page
 * closes that page and opens the next. The result always holds at least one page, even when no
 * field prints text.
 */
package com.calderex.rcms.cash.printout;

import com.calderex.util.FormatUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

public class ListPrintout extends Printout
{

	protected int maxRowsPerPage;

	public ListPrintout()
	{
		super();
	}

	public ListPrintout(String name, BigDecimal startYPos, BigDecimal lpi, BigDecimal cpi, PrintField[] fields, int maxRowsPerPage)
	{
		super(name, startYPos, lpi, cpi, fields);
		this.maxRowsPerPage = maxRowsPerPage;
	}

	public int getMaxRowsPerPage()
	{
		return maxRowsPerPage;
	}

	public void setMaxRowsPerPage(int maxRowsPerPage)
	{
		this.maxRowsPerPage = maxRowsPerPage;
	}

	public String[] getTextPages()
	{
		ArrayList pages = new ArrayList();
		StringBuffer currentText = new StringBuffer();

		int currentPage = 1;
		int currentRow = 0;
		int currentColumn = 0;

		int maxRows = maxRowsPerPage;

		// Sorting reorders the shared printFields array in place, and the paging and padding below
		// rely on that row-then-column order.
		Arrays.sort(printFields);

		for (int i = 0; i < printFields.length; i++)
		{
			PrintField field = printFields[i];

			// Page n ends at row n * maxRowsPerPage. With 10 rows a page, a field on row 12 closes
			// page 1 and sets currentRow to 10, so page 2 begins with two line breaks.
			while (field.getRowPos() > maxRows)
			{
				pages.add(currentText.toString());
				currentPage++;
				currentRow = maxRows;
				maxRows = currentPage * maxRowsPerPage;
				currentText = new StringBuffer();
			}

			while (currentRow < field.getRowPos())
			{
				currentText.append("\r\n");
				currentColumn = 0;
				currentRow++;
			}
			currentRow = field.getRowPos();

			String fieldText = null;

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
				if ((field.getStringLength() != PrintField.LENGTH_MAX) && (fieldText.length() > field.getStringLength()))
					fieldText = fieldText.substring(0, field.getStringLength()); /* Truncate according to stringLength setting */

				int fieldStart = 0;
				// For right alignment stringPos is the column where the text ends: "1,00" with
				// stringPos 20 starts at column 16.
				if (field.getAlign() == PrintField.ALIGN_LEFT)
					fieldStart = field.getStringPos();
				else
					fieldStart = field.getStringPos() - fieldText.length(); // Right align

				// If an earlier field already passed fieldStart, no spaces are added and the text
				// follows it directly.
				while (currentColumn < fieldStart)
				{
					currentText.append(" ");
					currentColumn++;
				}

				currentText.append(fieldText);

				if (field.getAlign() == PrintField.ALIGN_LEFT)
					currentColumn = field.getStringPos() + fieldText.length();
				else
					currentColumn = field.getStringPos();
			}
		}

		// The last page is added even when it is empty.
		pages.add(currentText.toString());

		return (String[]) pages.toArray(new String[0]);
	}
}
