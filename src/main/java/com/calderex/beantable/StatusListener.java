package com.calderex.beantable;

import java.util.EventListener;

/**
 * Listens for state changes in a DefaultBeanTableModel.
 *
 * @see DefaultBeanTableModel
 * @see StatusEvent
 */
public interface StatusListener extends EventListener {
    /**
     * evt.getId() tells which StatusEvent constant applies, and evt.getRow() is -1 when no row was
     * given.
     */
    public abstract void statusChanged(StatusEvent evt);
}
