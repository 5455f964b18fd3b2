package com.calderex.jini.device.cdm;

import com.calderex.device.DeviceCommand;
import com.calderex.device.cdm.PortIdentification;

/**
 * A cash dispenser that also takes notes in.
 */
public interface CashRecyclerService extends CashDispenserService {
    DeviceCommand createDepositCommand(PortIdentification port);
}
