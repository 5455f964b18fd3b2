package com.calderex.jini.device;

import com.calderex.device.DeviceResponse;

import java.io.IOException;
import java.rmi.MarshalledObject;

import net.jini.core.event.RemoteEvent;

/**
 * Sent when a job has finished; carries the device's response.
 */
public class DeviceJobFinishedEvent extends RemoteEvent {
    private static final long serialVersionUID = 1L;

    private MarshalledObject response;

    public DeviceJobFinishedEvent(Object source, long eventID, long seqNum, MarshalledObject handback,
        MarshalledObject response) {
        super(source, eventID, seqNum, handback);
        this.response = response;
    }

    /**
     * Returns the response of the job.
     */
    public DeviceResponse getResponse() throws IOException, ClassNotFoundException {
        return (DeviceResponse) response.get();
    }
}
