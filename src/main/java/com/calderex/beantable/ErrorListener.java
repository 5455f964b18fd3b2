package com.calderex.beantable;

import java.util.EventListener;

/**
 * A listener for receiving error notifications
 *
 * @see ErrorEvent
 */
public interface ErrorListener extends EventListener {
    /**
     * The BeanTableException describing the failure is read from evt.getException().
     */
    public abstract void error(ErrorEvent evt);
}
