package com.calderex.device;

import java.io.Serializable;

/**
 * The result of an executed device command.
 */
public interface DeviceResult extends Serializable {
}
