package com.calderex.beantable;

import java.util.EventListener;

/**
 * Listens for navigation events in a DefaultBeanTableModel.
 *
 * @see DefaultBeanTableModel
 * @see NavigationEvent
 */
public interface NavigationListener extends EventListener {
    /**
     * The event holds only its source, not the new row.
     */
    public abstract void navigated(NavigationEvent evt);
}
