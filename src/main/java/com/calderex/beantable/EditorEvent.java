package com.calderex.beantable;

import java.util.EventObject;

/**
 * Notify a listener that the value has changed.
 *
 * @see Editor
 * @see EditorListener
 * @see BeanField
 */
public class EditorEvent extends EventObject {
    /**
     * @param source the source of the event
     */
    public EditorEvent(Object source) {
        // Carries no value. Only the source identifies which editor changed.
        super(source);
    }
}
