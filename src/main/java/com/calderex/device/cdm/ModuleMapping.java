package com.calderex.device.cdm;

import java.util.Map;

/**
 * The note held by each module (cassette) of a cash dispenser.
 */
public interface ModuleMapping extends Map {
    /**
     * Returns the note of the module, or <code>null</code> if it is not mapped.
     */
    Note get(ModuleIdentification module);
}
