package com.calderex.jini.device.alarm;

import com.calderex.device.DeviceCommand;

/**
 * A device that can raise and clear an alarm.
 */
public interface AlarmService {
    DeviceCommand createAlarmTriggerCommand();

    DeviceCommand createAlarmClearCommand();
}
