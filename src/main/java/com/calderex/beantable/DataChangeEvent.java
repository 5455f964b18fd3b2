package com.calderex.beantable;

import java.util.EventObject;

/**
 * Occurs when the data in a DefaultBeanTableModel changes.
 *
 * @see DefaultBeanTableModel
 */
public class DataChangeEvent extends EventObject {
    /**
     * -1 means no row was given. Only the four-argument constructor sets row, columnName and id.
     */
    private int row = -1;
    private String columnName;
    private int id = -1;

    /**
     * Indicates an edited row has been deleted
     */
    public final static int DELETED = 1;

    /**
     * @param source the source of the event
     */
    public DataChangeEvent(Object source) {
        super(source);
    }

    /**
     * @param source the source of the event
     * @param row the current row in the table
     * @param columnName the column name of the field that has been changed
     * @param id the kind of change
     */
    public DataChangeEvent(Object source, int row, String columnName, int id) {
        // Delegating keeps the EventObject check, which throws IllegalArgumentException on a null
        // source.
        this(source);
        this.row = row;
        this.columnName = columnName;
        this.id = id;
    }

    /**
     * @return int the current row in the table
     */
    public int getRow() {
        return row;
    }

    /**
     * @return String the column name of the field that has been changed
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * Returns -1 when built with the one-argument constructor. DELETED is the only kind defined
     * here.
     */
    public int getId() {
        return id;
    }
}
