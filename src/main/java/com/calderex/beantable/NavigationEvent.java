package com.calderex.beantable;

import java.util.EventObject;

/**
 * Occurs when the row within a DefaultBeanTableModel changes
 *
 * @see DefaultBeanTableModel
 */
public class NavigationEvent extends EventObject {
    /**
     * @param source the source of the event
     */
    public NavigationEvent(Object source) {
        // Carries no row. Only the source identifies which model moved.
        super(source);
    }
}
