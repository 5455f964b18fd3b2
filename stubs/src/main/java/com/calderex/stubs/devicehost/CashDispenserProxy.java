/*
 * Stands in for the service proxy of a Jini cash dispenser service with an alarm, as
 * registered by the device host.
 */
package com.calderex.stubs.devicehost;

import com.calderex.device.DeviceCommand;
import com.calderex.device.cdm.DefaultModuleDenomination;
import com.calderex.device.cdm.Denomination;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.device.cdm.PortIdentification;
import com.calderex.jini.device.alarm.AlarmService;
import com.calderex.jini.device.cdm.CashDispenserAttributes;
import com.calderex.jini.device.cdm.CashDispenserCapabilities;
import com.calderex.jini.device.cdm.CashDispenserService;

import java.rmi.RemoteException;

/**
 * The proxy of a simulated cash dispenser.
 */
public class CashDispenserProxy extends DeviceProxy implements CashDispenserService, AlarmService {
    private static final long serialVersionUID = 1L;

    private CashDispenserCapabilities capabilities;

    CashDispenserProxy(CashDispenser dispenser) {
        super(dispenser.stub);
        capabilities = new CashDispenserCapabilities(dispenser.getMaxBillsPerDispense(), true, true);
    }

    public PortIdentification[] getPorts() {
        return new PortIdentification[] { CashDispenser.PORT };
    }

    public CashDispenserCapabilities getDispenserCapabilities() {
        return capabilities;
    }

    public ModuleDenomination createModuleDenomination() {
        return new DefaultModuleDenomination();
    }

    public Denomination convertToLogicalDenomination(ModuleMapping moduleMapping, ModuleDenomination denomination) {
        return CashDispenser.logical(moduleMapping, denomination);
    }

    public DeviceCommand createDispenseCommand(PortIdentification port, ModuleDenomination denomination,
        boolean forceTryOut) {
        return new Command("dispense", new Object[] { port, denomination, Boolean.valueOf(forceTryOut) });
    }

    public DeviceCommand createDispenseAllCommand(PortIdentification port, ModuleIdentification module) {
        return new Command("dispenseAll", new Object[] { port, module });
    }

    public DeviceCommand createResetCommand() {
        return new Command("reset", new Object[0]);
    }

    public DeviceCommand createOpenDoorCommand() {
        return new Command("openDoor", new Object[0]);
    }

    public DeviceCommand createAlarmTriggerCommand() {
        return new Command("alarmTrigger", new Object[0]);
    }

    public DeviceCommand createAlarmClearCommand() {
        return new Command("alarmClear", new Object[0]);
    }

    public long determineDispenseDelay(ModuleDenomination denomination) throws RemoteException {
        return ((CashDispenserBackend) backend).determineDispenseDelay(denomination);
    }

    public CashDispenserAttributes getCashDispenserAttributes() throws RemoteException {
        return (CashDispenserAttributes) backend.getAttributes();
    }
}
