package com.calderex.jini.device.cdm;

import com.calderex.device.DeviceCommand;
import com.calderex.device.cdm.Denomination;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.device.cdm.PortIdentification;
import com.calderex.jini.device.DeviceService;

import java.rmi.RemoteException;

/**
 * A cash dispenser: modules (cassettes) holding notes, paid out through ports.
 */
public interface CashDispenserService extends DeviceService {
    PortIdentification[] getPorts();

    CashDispenserCapabilities getDispenserCapabilities();

    /**
     * Creates an empty module denomination.
     */
    ModuleDenomination createModuleDenomination();

    /**
     * Converts notes per module into notes per note value through the module mapping.
     */
    Denomination convertToLogicalDenomination(ModuleMapping moduleMapping, ModuleDenomination denomination);

    DeviceCommand createDispenseCommand(PortIdentification port, ModuleDenomination denomination, boolean forceTryOut);

    /**
     * Creates a command that takes all notes out of a module.
     */
    DeviceCommand createDispenseAllCommand(PortIdentification port, ModuleIdentification module);

    DeviceCommand createResetCommand();

    DeviceCommand createOpenDoorCommand();

    /**
     * Returns the milliseconds a dispense of the denomination would be delayed.
     */
    long determineDispenseDelay(ModuleDenomination denomination) throws RemoteException;

    CashDispenserAttributes getCashDispenserAttributes() throws RemoteException;
}
