/*
 * Holds a row selection as parallel arrays of column names, values and, optionally, operators such
 * as EQUALS or NOT_EQUALS. Both constructors reject a null or empty column array with
 * IllegalArgumentException but accept any values and operators. The two-argument form leaves
 * operators null, and the getters return the stored arrays themselves.
 */
package com.calderex.beantable;

public class SelectDescriptor {
	
	private String[] selectColumns;
	private String[] selectValues;
	private String[] operator;
	
	public static String EQUALS = "==";
	public static String NOT_EQUALS = "!=";
	
	public SelectDescriptor(String columns[], String values[]) {
		if (columns == null || columns.length == 0)
			throw new IllegalArgumentException("Invalid selection columns");
		
		selectColumns = columns; 
		selectValues = values;
		operator = null;
	}
	
	public SelectDescriptor(String columns[], String values[], String operator[]) {
		if (columns == null || columns.length == 0)
			throw new IllegalArgumentException("Invalid selection columns");
		
		selectColumns = columns; 
		selectValues = values;
		this.operator = operator;
	}
	
	public String[] getSelectionColumns() {
		return selectColumns;
	}
	
	public String[] getSelectionValues() {
		return selectValues;
	}

	/**
	 * @return the operator
	 */
	public String[] getOperator() {
		return operator;
	}
	
}
