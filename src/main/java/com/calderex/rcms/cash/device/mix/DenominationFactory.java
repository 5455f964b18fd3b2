/*
 * Supplies new ModuleDenomination objects that the mixer fills with per-module counts.
 */
package com.calderex.rcms.cash.device.mix;

import com.calderex.device.cdm.ModuleDenomination;

public interface DenominationFactory {

    public ModuleDenomination createModuleDenomination();

}
