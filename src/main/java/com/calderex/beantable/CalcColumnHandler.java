package com.calderex.beantable;

/**
 * Computes the values of the calculated columns of a BeanTable, and takes
 * the values an editor enters into such a column.
 *
 * @see BeanTable#setCalculatedColumns(Column[])
 */
public interface CalcColumnHandler {
    public Object calcValue(BeanTable table, String columnName, int row) throws BeanTableException;

    public void setValue(BeanTable table, String columnName, Object value) throws BeanTableException;
}
