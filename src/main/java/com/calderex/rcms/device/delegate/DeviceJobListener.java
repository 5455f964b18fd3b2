/*
 * Callbacks for the three kinds of job event that DeviceJobAdapter forwards. When delivered
 * through that adapter, they run on the RMI thread that received the event.
 */
package com.calderex.rcms.device.delegate;

import com.calderex.jini.device.DeviceJobCancelledEvent;
import com.calderex.jini.device.DeviceJobChangedEvent;
import com.calderex.jini.device.DeviceJobFinishedEvent;

public interface DeviceJobListener {
    public void jobFinished(DeviceJobFinishedEvent deviceJobFinishedEvent);
    public void jobCancelled(DeviceJobCancelledEvent deviceJobCancelledEvent);
    public void jobChanged(DeviceJobChangedEvent deviceJobChangedEvent);
}
