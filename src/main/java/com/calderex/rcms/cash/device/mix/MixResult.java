/*
 * Carries the outcome of one mix: per-module counts to dispense, the unpaid amount that smallest
 * notes could still cover, and the leftover below the smallest note.
 */
package com.calderex.rcms.cash.device.mix;

import com.calderex.device.cdm.Denomination;
import com.calderex.device.cdm.ModuleDenomination;

import java.math.BigDecimal;

public class MixResult {

    private ModuleDenomination denomination;
    private BigDecimal remainder;
    /**
     * LargeBillsMixer leaves this null when the sum was fully covered, and sets it to the whole
     * sum when the currency was not found.
     */
    private BigDecimal missing;
    private Denomination missingNotes;

    /**
     * Leaves all four fields null until their setters are called.
     */
    public MixResult() {
    }

    public MixResult(ModuleDenomination denomination, BigDecimal remainder, BigDecimal missing, Denomination missingNotes) {
        this.denomination = denomination;
        this.remainder = remainder;
        this.missing = missing;
        this.missingNotes = missingNotes;
    }

    public void setDenomination(ModuleDenomination denomination) {
        this.denomination = denomination;
    }

    public ModuleDenomination getDenomination() {
        return denomination;
    }

    public void setRemainder(BigDecimal remainder) {
        this.remainder = remainder;
    }

    public BigDecimal getRemainder() {
        return remainder;
    }

    public void setMissing(BigDecimal missing) {
        this.missing = missing;
    }

    public BigDecimal getMissing() {
        return missing;
    }

    public void setMissingNotes(Denomination missingNotes) {
        this.missingNotes = missingNotes;
    }

    public Denomination getMissingNotes() {
        return missingNotes;
    }

}
