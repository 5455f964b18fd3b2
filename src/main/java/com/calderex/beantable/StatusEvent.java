package com.calderex.beantable;

import java.util.EventObject;

/**
 * Occurs whenever the state of the DefaultBeanTableModel changes
 *
 * @see DefaultBeanTableModel
 */
public class StatusEvent extends EventObject {
    /**
     * Meant to hold one of the constants OPEN through COLUMNS_CHANGED (1 to 8). The constructors
     * do not check the range.
     */
    private int id;
    /**
     * Stays -1 unless the three-argument constructor supplied a row.
     */
    private int row = -1;

    /**
     * Indicates an edit has started
     */
    public final static int OPEN = 1;

    /**
     * Indicates the underlying data provider has been released
     */
    public final static int CLOSED = 2;

    /**
     * Indicates there has been a change to the table data
     */
    public final static int EDITED = 3;

    /**
     * Indicates there has been an insert to the table data
     */
    public final static int INSERTED = 4;

    /**
     * Indicates changes to the table data have been abandoned
     */
    public final static int EDIT_CANCELED = 5;

    /**
     * Indicates an inserted row has been abandoned
     */
    public final static int INSERT_CANCELED = 6;

    /**
     * Indicates changes to the table data have been saved
     */
    public final static int SAVED = 7;

    /**
     * Indicates the columns in the table have changed. Often this results from
     * a hide/unhide or reordering of columns.
     */
    public final static int COLUMNS_CHANGED = 8;

    /**
     * @param source the source of the event
     * @param id the kind of state change
     */
    public StatusEvent(Object source, int id) {
        super(source);
        this.id = id;
    }

    /**
     * Same as the two-argument form, but it also records the row that getRow returns.
     */
    public StatusEvent(Object source, int id, int row) {
        super(source);
        this.id = id;
        this.row = row;
    }

    public int getId() {
        return id;
    }

    public int getRow() {
        return row;
    }
}
