/*
 * Event naming a source and whether it was closed (0) or opened (1).
 */
package com.calderex.rcms.ui;

import java.util.EventObject;

public class PanelActionEvent extends EventObject {
    public static final int CLOSED = 0;
    public static final int OPENED = 1;
    /**
     * -1 means no type, but the only constructor always overwrites it.
     */
    private int eventType = -1;

    public PanelActionEvent(Object source, int eventType) {
        super(source);
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
