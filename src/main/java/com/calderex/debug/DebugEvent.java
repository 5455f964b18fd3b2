package com.calderex.debug;

import java.util.EventObject;

/**
 * Occurs when debug statement is encountered
 *
 * @see DebugListener
 * @see Debug
 */
public class DebugEvent extends EventObject {
    private String message;
    /**
     * -1 for events created by Debug.exception.
     */
    private int messageType;
    private Throwable exception;

    public static final int MESSAGE_TYPE_INFO = 1;
    public static final int MESSAGE_TYPE_ERROR = 2;
    public static final int MESSAGE_TYPE_DEBUG = 2;

    /**
     * Create a DebugEvent
     *
     * @param source the source of the event
     * @param message message for this event
     * @param messageType the type of message
     * @param exception the exception related to this event
     */
    public DebugEvent(Object source, String message, int messageType,
            Throwable exception) {
        // message and exception may each be null. Debug passes a null exception for messages and a
        // null message for exceptions.
        super(source);
        this.message = message;
        this.messageType = messageType;
        this.exception = exception;
    }

    /**
     * @return String the descriptive message associated with this event
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return int the message type, -1 for exception events
     */
    public int getMessageType() {
        return messageType;
    }

    /**
     * @return Throwable the exception associated with this event
     */
    public Throwable getException() {
        return exception;
    }
}
