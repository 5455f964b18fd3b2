/*
 * A Jini remote event with no payload; listeners get the handback they gave when registering, plus
 * the sender's event ID and sequence number.
 */
package com.calderex.jini.device;

import java.rmi.MarshalledObject;

import net.jini.core.event.RemoteEvent;

/**
 * Sent when a job has been cancelled.
 */
public class DeviceJobCancelledEvent extends RemoteEvent {
    private static final long serialVersionUID = 1L;

    public DeviceJobCancelledEvent(Object source, long eventID, long seqNum, MarshalledObject handback) {
        super(source, eventID, seqNum, handback);
    }
}
