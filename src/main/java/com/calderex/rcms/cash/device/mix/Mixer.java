/*
 * Base class for note-mix strategies. The abstract mix works on plain stock, threshold and mapping
 * data, while the service overload reads these from a CashDispenserService and delegates to it.
 * Static helpers invert the module-to-note mapping, find a currency and its notes, and do the note
 * arithmetic that LargeBillsMixer relies on.
 */
package com.calderex.rcms.cash.device.mix;

import com.calderex.device.cdm.Currency;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.ModuleIdentification;
import com.calderex.device.cdm.ModuleMapping;
import com.calderex.device.cdm.Note;
import com.calderex.jini.device.cdm.CashDispenserAttributes;
import com.calderex.jini.device.cdm.CashDispenserService;
import com.calderex.jini.device.cdm.admin.LowThresholdsConfigAdmin;

import java.math.BigDecimal;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import net.jini.admin.Administrable;

public abstract class Mixer {

    public abstract MixResult mix(BigDecimal sum, String currencyCode, ModuleDenomination lowThresholdsDenomination, ModuleDenomination stockDenomination, ModuleMapping moduleMapping, DenominationFactory denominationFactory);

    /**
     * Reads the attributes once, so stock and mapping come from the same snapshot. Thresholds may
     * be null. The factory delegates to the service, so result denominations are created by the
     * service, and a RemoteException from any of these calls propagates.
     */
    public MixResult mix(final BigDecimal sum, final String currencyCode, final CashDispenserService service) throws RemoteException {
        CashDispenserAttributes stock = service.getCashDispenserAttributes();
        return mix(sum, currencyCode, getLowThresholds(service), stock.getStock(), stock.getModuleMapping(), new DenominationFactory() {
            public ModuleDenomination createModuleDenomination() {
                return service.createModuleDenomination();
            }
        });
    }

    /**
     * strategyNum is not consulted; every call, null included, returns a new LargeBillsMixer.
     */
    public static Mixer createMixer(Integer strategyNum) {
        return new LargeBillsMixer();
    }


    /**
     * Inverts module-to-note into note-to-modules: modules A and B holding 20 and C holding 50
     * give {20: [A, B], 50: [C]}.
     */
    protected static SortedMap calculateReverseMap(ModuleMapping moduleMapping) {

        SortedMap reverseDispenseMap = new TreeMap(new MCNoteComparator());

        // ModuleMapping must be a Map at runtime, or this cast throws ClassCastException.
        for (Iterator it = ((Map) moduleMapping).entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();

            ModuleIdentification key = (ModuleIdentification) entry.getKey();
            Note value = (Note) entry.getValue();

            Collection moduleList;

            if ((moduleList = (Collection) reverseDispenseMap.get(value)) == null){
                // Modules are added in the mapping's iteration order, and the loop walks each list
                // in that order.
                moduleList = new ArrayList(2);
                moduleList.add(key);
                reverseDispenseMap.put(value, moduleList);
            } else {
                moduleList.add(key);
            }
        }

        return reverseDispenseMap;
    }

    /**
     * Uses Note's natural ordering rather than MCNoteComparator, so Note must be Comparable for
     * this set to work.
     */
    protected static SortedSet notesOfCurrency(Iterator notesIter, Currency currency) {
        SortedSet currencyNotes = new TreeSet();
        while (notesIter.hasNext()) {
            Note note = (Note) notesIter.next();
            if (currency.equals(note.getCurrency())) {
                currencyNotes.add(note);
            }
        }
        return currencyNotes;
    }


    /**
     * Returns the currency of the first mapped note whose code matches, or null if none does. A
     * null wantedCurr throws NullPointerException.
     */
    protected static Currency getCurrency(String wantedCurr, ModuleMapping moduleMapping) {

        for (Iterator itra = ((Map) moduleMapping).values().iterator(); itra.hasNext();) {
            Note notename = (Note) itra.next();
            if (wantedCurr.equals(notename.getCurrency().getCode())) return notename.getCurrency();
        }

        return null;
    }

    /**
     * Returns null when the service is not Administrable or its admin is not a
     * LowThresholdsConfigAdmin.
     */
    protected static ModuleDenomination getLowThresholds(CashDispenserService service) throws RemoteException {
        if (service instanceof Administrable && ((Administrable) service).getAdmin() instanceof LowThresholdsConfigAdmin) {
            return ((LowThresholdsConfigAdmin) ((Administrable) service).getAdmin()).getLowThresholdsSettings().lowThresholds;
        } else return null;
    }

    /**
     * Truncating division: 170 with a 50 note gives 3. intValue then narrows the quotient to int.
     */
    protected static int notesCount(BigDecimal sum, Note bill) {
        return sum.divide(bill.getValue(), 0, BigDecimal.ROUND_DOWN).intValue();
    }

    protected static BigDecimal amount(Note bill, int count) {
        return bill.getValue().multiply(new BigDecimal(count));
    }

    /**
     * Part of the sum below one note: 45 with a 20 note gives 45 - 2 * 20 = 5.
     */
    protected static BigDecimal remainder(BigDecimal sum, Note note) {
        BigDecimal remainder;
        BigDecimal noteVal = note.getValue();
        remainder = sum.subtract(sum.divide(noteVal, 0, BigDecimal.ROUND_DOWN).multiply(noteVal));
        return remainder;
    }
}
