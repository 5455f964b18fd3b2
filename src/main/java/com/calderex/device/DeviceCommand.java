package com.calderex.device;

import java.io.Serializable;

/**
 * A command for a device. Commands are created by the device service and
 * executed through a device request.
 */
public interface DeviceCommand extends Serializable {
}
