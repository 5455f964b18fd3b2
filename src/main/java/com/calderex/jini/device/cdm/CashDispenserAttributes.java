package com.calderex.jini.device.cdm;

import com.calderex.device.cdm.Denomination;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.jini.device.DeviceAttributes;

/**
 * The state of a cash dispenser: its modules, their stock and readiness.
 */
public interface CashDispenserAttributes extends DeviceAttributes {
    ModuleMapping getModuleMapping();

    /**
     * Returns the notes per module.
     */
    ModuleDenomination getStock();

    /**
     * Returns the notes per note value.
     */
    Denomination getLogicalStock();

    boolean isReady();

    boolean isLockedForExchange();
}
