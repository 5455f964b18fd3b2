package com.calderex.jini.device.cdm.admin;

import java.util.SortedMap;

import net.jini.entry.AbstractEntry;

/**
 * The module information of a cash dispenser: per module a bean with its counts.
 */
public class ModuleInfoConfigEntry extends AbstractEntry {
    private static final long serialVersionUID = 1L;

    public SortedMap moduleInfo;

    public ModuleInfoConfigEntry() {
    }

    public ModuleInfoConfigEntry(SortedMap moduleInfo) {
        this.moduleInfo = moduleInfo;
    }
}
