/*
 * Splits a requested sum into per-module note counts greedily, largest note first, using the
 * note-to-modules map built by Mixer.calculateReverseMap. Counts are taken from a working
 * denomination filled from the stock, and each module keeps at least its low threshold. The
 * optional largestNote caps which notes of the requested currency are tried. Whatever cannot be
 * paid goes into MixResult in two parts: a missing part that is a whole multiple of the smallest
 * note, and a remainder below the smallest note.
 */
package com.calderex.rcms.cash.device.mix;

import com.calderex.device.cdm.Currency;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.device.cdm.Note;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class LargeBillsMixer extends Mixer {

    /**
     * Optional cap. When it is set and has the requested currency, notes ordered above it are
     * dropped before mixing; when it is null, no note is dropped.
     */
    private Note largestNote;

    /**
     * largest note to start check
     */
    public void setLargestNote(Note largestNote) {
        this.largestNote = largestNote;
    }

    /**
     * largest note to start check
     */
    public Note getLargestNote() {
        return largestNote;
    }


    /**
     * Dispensed counts go only into the factory-made result denomination and the working copy; the
     * loop never writes to stockDenomination, so the caller's counts are left as they were.
     */
    public MixResult mix(BigDecimal sum, String currencyCode, ModuleDenomination lowThresholdsDenomination, ModuleDenomination stockDenomination, ModuleMapping moduleMapping, DenominationFactory denominationFactory) {

        MixResult mixResult = new MixResult();

        mixResult.setDenomination(denominationFactory.createModuleDenomination());

        Currency currency = getCurrency(currencyCode, moduleMapping);

        // An unknown currency code dispenses nothing: the whole sum is reported as missing and the
        // remainder stays null.
        if (currency == null) {
            mixResult.setMissing(sum);
            return mixResult;
        }

        // The loop lowers counts in this working denomination, filled through accAll, so a module
        // drained by one note is seen as drained later in the same mix.
        ModuleDenomination stockDenominationCopy = denominationFactory.createModuleDenomination();

        stockDenominationCopy.accAll(stockDenomination);

        // Maps each note to its modules, ordered by MCNoteComparator so that lastKey gives the
        // largest note. The notes set built next is never empty, because getCurrency found the
        // currency among the mapped notes.
        SortedMap reverseNoteMap = calculateReverseMap(moduleMapping);

        //just for calculation remainder
        Collection currencyNotes = notesOfCurrency(reverseNoteMap.keySet().iterator(), currency);
        //the smallest note
        Note smallestNote = (Note) currencyNotes.iterator().next();

        if (largestNote != null && currency.equals(largestNote.getCurrency())) {
            // When largestNote itself is not mapped, headMap keeps only the notes strictly below
            // it.
            if (!reverseNoteMap.containsKey(largestNote)) {
                reverseNoteMap = reverseNoteMap.headMap(largestNote);
            } else {
                // When it is mapped, the cut is made at the key after it so that largestNote
                // stays. For keys 20, 50, 100, 200 and largestNote 50, the tail is 50, 100, 200,
                // its second key is 100, and headMap(100) leaves 20 and 50. If largestNote is the
                // last key, the tail has size 1 and nothing is cut.
                Map sMap = reverseNoteMap.tailMap(largestNote);
                if (sMap.size() > 1) {
                    Iterator smIt = sMap.keySet().iterator();
                    smIt.next();
                    reverseNoteMap = reverseNoteMap.headMap(smIt.next());
                }
            }
        }
        // Copies the possibly range-limited view into a standalone TreeMap with the same
        // comparator, so the removals below work on a map with no range bounds.
        reverseNoteMap = new TreeMap(reverseNoteMap);
        //iterate over map from big bills to small
        BigDecimal decrementSum = sum;
        // Stops once every note has been tried or the sum is fully covered.
        while (!reverseNoteMap.isEmpty() && decrementSum.signum() != 0) {
            Note bill = (Note) reverseNoteMap.lastKey();

            // A note of another currency is removed from the map without being used.
            if (currency.equals(bill.getCurrency())) {
                // Whole notes needed for the rest of the sum, rounded down; acc counts the notes
                // not yet placed in a module.
                int count = notesCount(decrementSum, bill);
                int acc = count;
                Iterator moduleIdits = ((Collection) reverseNoteMap.get(bill)).iterator();

                //iterate over modules identification for suitable notes
                while (acc > 0 && moduleIdits.hasNext()) {
                    ModuleIdentification moduleId = (ModuleIdentification) moduleIdits.next();
                    Integer stockCount = stockDenominationCopy.get(moduleId);
                    // A module with no stock entry counts as holding zero notes.
                    int stock = stockCount != null ? stockCount.intValue() : 0;

                    int lowThreshold;
                    Number tmp;
                    // With no threshold denomination, or no entry for this module, the threshold
                    // is zero.
                    if (lowThresholdsDenomination != null && (tmp = lowThresholdsDenomination.get(moduleId)) != null) {
                        lowThreshold = tmp.intValue();
                    } else {
                        lowThreshold = 0;
                    }

                    // Only notes above the threshold may be taken; a stock of 12 with a threshold
                    // of 10 gives 2.
                    int freeBills = stock - lowThreshold;
                    if (freeBills > 0) {  //try use this cassette
                        int dispenseCount;
                        if (acc < freeBills) {
                            dispenseCount = acc;
                        } else {
                            dispenseCount = freeBills;
                        }
                        stockDenominationCopy.put(moduleId, stock - dispenseCount);
                        mixResult.getDenomination().acc(moduleId, dispenseCount);
                        acc -= dispenseCount;
                    }
                }
                // Subtracts only the notes actually placed. For a sum of 130, with empty 100 and
                // 50 modules and five 20s: the 100 gives count 1 and places 0, the 50 gives count
                // 2 and places 0, the 20 gives count 6 and places 5, and 30 is left.
                decrementSum = decrementSum.subtract(amount(bill, count - acc));
            }
            // Each note is visited once, so a shortfall moves on to smaller notes and the same
            // note is not retried.
            reverseNoteMap.remove(bill);
        }

        //when sum was not completely dispensed -> calculate missing sum and not dispensed remainder
        if (decrementSum.signum() != 0) {
            BigDecimal remainder = remainder(decrementSum, smallestNote);
            mixResult.setMissing(decrementSum.subtract(remainder));
            mixResult.setRemainder(remainder);
        }

        return mixResult;
    }

}
