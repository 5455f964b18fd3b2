package com.calderex.device.cdm;

import java.util.Map;

/**
 * A count of notes per module (cassette) of a cash dispenser.
 */
public interface ModuleDenomination extends Map {
    /**
     * Returns the count of the module, or <code>null</code> if it has none.
     */
    Integer get(ModuleIdentification module);

    /**
     * Adds the count to the count of the module.
     */
    void acc(ModuleIdentification module, int count);

    /**
     * Adds the count to the count of the module.
     */
    void acc(ModuleIdentification module, Integer count);

    /**
     * Adds every count of the given module denomination.
     */
    void accAll(ModuleDenomination denomination);
}
