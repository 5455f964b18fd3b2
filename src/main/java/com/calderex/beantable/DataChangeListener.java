package com.calderex.beantable;

import java.util.EventListener;

/**
 * Listens for changes of the data in a DefaultBeanTableModel.
 *
 * @see DefaultBeanTableModel
 * @see DataChangeEvent
 */
public interface DataChangeListener extends EventListener {
    /**
     * Called once per change. The event carries the row, the column name and the kind of change.
     */
    public abstract void dataChanged(DataChangeEvent evt);
}
