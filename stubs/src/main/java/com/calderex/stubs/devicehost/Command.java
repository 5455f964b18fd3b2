/*
 * Stands in for the command objects of the Jini device services that the device
 * host simulates: a command names an operation of the device and its arguments.
 */
package com.calderex.stubs.devicehost;

import com.calderex.device.DeviceCommand;

/**
 * A device command: the name of the operation and its arguments.
 */
public class Command implements DeviceCommand {
    private static final long serialVersionUID = 1L;

    final String name;

    final Object[] arguments;

    public Command(String name, Object[] arguments) {
        this.name = name;
        this.arguments = arguments;
    }

    public String toString() {
        return name;
    }
}
