package com.calderex.jini.device.cdm.admin;

import com.calderex.device.cdm.ModuleDenomination;

import net.jini.entry.AbstractEntry;

/**
 * The low thresholds: per module the count of notes that stays in it.
 */
public class LowThresholdsConfigEntry extends AbstractEntry {
    private static final long serialVersionUID = 1L;

    public ModuleDenomination lowThresholds;

    public LowThresholdsConfigEntry() {
    }

    public LowThresholdsConfigEntry(ModuleDenomination lowThresholds) {
        this.lowThresholds = lowThresholds;
    }
}
