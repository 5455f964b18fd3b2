/*
 * Orders Note objects for sorted-map keys. Notes of the same currency are compared by value. Notes
 * of different currencies are compared only by their currencies: first through Comparable, then by
 * string form. Any argument that is not a Note raises ClassCastException.
 */
package com.calderex.rcms.cash.device.mix;

import com.calderex.device.cdm.Currency;
import com.calderex.device.cdm.Note;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Comparator;

public class MCNoteComparator implements Comparator, Serializable {

    public int compare(Object o1, Object o2) {
        if (o1 instanceof Note) {
            BigDecimal value1 = ((Note) o1).getValue();
            Currency currency1 = ((Note) o1).getCurrency();
            if (o2 instanceof Note) {
                BigDecimal value2 = ((Note) o2).getValue();
                Currency currency2 = ((Note) o2).getCurrency();
                // BigDecimal.compareTo ignores scale, so values 20 and 20.00 compare equal and
                // would share one TreeMap key.
                if (currency1.equals(currency2)) {
                    return value1.compareTo(value2);
                } else {
                    Object ocurrency1 = currency1;
                    Object ocurrency2 = currency2;

                    // A ClassCastException from the currency's own compareTo is swallowed so the
                    // next strategy can be tried.
                    if (ocurrency1 instanceof Comparable) {
                        try {
                            return ((Comparable) ocurrency1).compareTo(ocurrency2);
                        } catch (ClassCastException ccex) {
                        }
                    }
                    if (ocurrency2 instanceof Comparable) {
                        try {
                            // The result is negated so that its sign still refers to o1 relative
                            // to o2.
                            return -((Comparable) ocurrency2).compareTo(ocurrency1);
                        } catch (ClassCastException ccex) {
                        }
                    }

                    String scur1 = ocurrency1 + "";
                    String scur2 = ocurrency2 + "";

                    // Unequal currencies whose strings match get "0" appended to the second
                    // string. This makes the result negative, so the two are never merged into one
                    // map key.
                    if (scur1.equals(scur2)) {
                        scur2 = scur2 + "0";
                    }

                    return scur1.compareTo(scur2);
                }

            } else {
                throw new ClassCastException();
            }
        } else {
            throw new ClassCastException();
        }
    }

}
