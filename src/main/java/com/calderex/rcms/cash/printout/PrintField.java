/*
 * Holds one value to print along with its row, its column, its alignment and a maximum text
 * length. Printout and ListPrintout sort arrays of these with compareTo and then write each
 * value's text at those coordinates.
 */
package com.calderex.rcms.cash.printout;

public class PrintField implements Comparable
{

	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_RIGHT = 1;

	/**
	 * A stringLength equal to this value turns off truncation when the printouts build their text.
	 */
	public static final int LENGTH_MAX = -1;

	private String fieldName;
	/**
	 * This is the start column for left-aligned fields and the end column for right-aligned ones.
	 */
	private int stringPos;
	private int rowPos;
	private int align;
	private int stringLength;
	private Object value;

	public PrintField()
	{
		super();
	}

	public PrintField(String name, int stringPos, int rowPos, int align, int fieldLength)
	{
		this(name, stringPos, rowPos, align, fieldLength, null);
	}

	public PrintField(String name, int stringPos, int rowPos, int align, int fieldLength, Object val)
	{
		this.fieldName = name;
		this.stringPos = stringPos;
		this.rowPos = rowPos;
		this.align = align;
		this.stringLength = fieldLength;
		this.value = val;
	}

	public String getFieldName()
	{
		return fieldName;
	}

	public void setFieldName(String fieldName)
	{
		this.fieldName = fieldName;
	}

	public Object getValue()
	{
		return value;
	}

	public void setValue(Object val)
	{
		this.value = val;
	}

	public int getRowPos()
	{
		return rowPos;
	}

	public int getStringPos()
	{
		return stringPos;
	}

	public void setRowPos(int rowPos)
	{
		this.rowPos = rowPos;
	}

	public void setStringPos(int stringPos)
	{
		this.stringPos = stringPos;
	}

	public int getAlign()
	{
		return align;
	}

	public void setAlign(int align)
	{
		this.align = align;
	}

	public int getStringLength()
	{
		return this.stringLength;
	}

	public void setStringLength(int fieldLength)
	{
		this.stringLength = fieldLength;
	}

	/**
	 * Orders by rowPos and then by stringPos, so (2,5) sorts before (2,9) and (3,0) sorts after
	 * both. Two fields at the same position compare equal whatever their value or name. Null or
	 * any other type throws ClassCastException.
	 */
	public int compareTo(Object o) throws ClassCastException
	{
		if (o instanceof PrintField)
		{
			PrintField pf = (PrintField) o;

			if ((this.rowPos == pf.getRowPos()) && (this.stringPos == pf.getStringPos()))
				return 0;
			else if ((this.rowPos > pf.getRowPos()) || ( (this.rowPos == pf.getRowPos()) && (this.stringPos > pf.getStringPos())) )
				return 1;
			else 
				return -1;
		}
		else
			throw new ClassCastException("Object is not a PrintField");
	}
}
