/*
 * Stands in for the service proxy of a Jini cash recycler service: a cash dispenser
 * that also takes notes in, as registered by the device host.
 */
package com.calderex.stubs.devicehost;

import com.calderex.device.DeviceCommand;
import com.calderex.device.cdm.PortIdentification;
import com.calderex.jini.device.cdm.CashRecyclerService;

/**
 * The proxy of a simulated cash recycler.
 */
public class CashRecyclerProxy extends CashDispenserProxy implements CashRecyclerService {
    private static final long serialVersionUID = 1L;

    CashRecyclerProxy(CashDispenser dispenser) {
        super(dispenser);
    }

    public DeviceCommand createDepositCommand(PortIdentification port) {
        return new Command("deposit", new Object[] { port });
    }
}
