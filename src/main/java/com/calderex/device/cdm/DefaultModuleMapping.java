/*
 * Maps each module to the note it holds, sorted by module number; get casts the stored value to
 * Note.
 */
package com.calderex.device.cdm;

import java.util.TreeMap;

/**
 * A {@link ModuleMapping} ordered by module.
 */
public class DefaultModuleMapping extends TreeMap implements ModuleMapping {
    private static final long serialVersionUID = 1L;

    public Note get(ModuleIdentification module) {
        return (Note) super.get(module);
    }
}
