package com.calderex.beantable;

import java.util.EventListener;

/**
 * A listener for receiving notification that the value has changed.
 *
 * @see Editor
 * @see EditorEvent
 * @see BeanField
 */
public interface EditorListener extends EventListener {
    /**
     * Receives an event that holds only its source.
     */
    public abstract void valueChanged(EditorEvent evt);
}
