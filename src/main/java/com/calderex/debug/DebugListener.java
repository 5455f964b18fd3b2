package com.calderex.debug;

import java.util.EventListener;

/**
 * A listener for receiving notification of messages and exceptions reported
 * through Debug
 *
 * @see Debug
 * @see DebugEvent
 */
public interface DebugListener extends EventListener {
    /**
     * Called for info, debug and error messages. getException is null for these.
     */
    public abstract void message(DebugEvent evt);

    /**
     * Called from Debug.exception. getMessage is null and getMessageType is -1.
     */
    public abstract void exception(DebugEvent evt);
}
