package com.calderex.util;

import com.calderex.device.cdm.Currency;
import com.calderex.device.cdm.Denomination;
import com.calderex.device.cdm.ModuleDenomination;
import com.calderex.device.cdm.Note;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Utility routines for dealing with denomination data.
 */
public class Denominations
{
    private Denominations()
    {
    }

    /**
     * Collect all of the currencies appearing in the given
     * denomination into a set.
     *
     * @param denomination the denomination
     * @return the set of currencies
     */
    public static Set currencySet(Denomination denomination)
    {
        // Denomination is used as a Map keyed by Note, so only the keys are scanned here and the
        // counts are ignored.
        return currencySet(((Map)denomination).keySet().iterator());
    }

    /**
     * Collect all of the currencies appearing in the given
     * iterator into a set.
     *
     * @param iterator supplies the set of notes
     * @return the set of currencies
     */
    public static Set currencySet(Iterator iterator)
    {
        Set set = new HashSet();
        for (;;)
        {
            if (!iterator.hasNext())
            {
                break;
            }
            // Every element must be a Note, or the cast throws ClassCastException; currencies that
            // repeat collapse into one set entry.
            set.add(((Note)iterator.next()).getCurrency());
        }
        return set;
    }

    /**
     * Collect all of the notes belonging to the given
     * currency into an ordered set.
     *
     * @param iterator supplies the associated notes
     * @param currency the currency
     * @return the ordered note set
     */
    public static SortedSet notesOfCurrency(Iterator iterator,
                                            Currency currency)
    {
        // The TreeSet orders notes by their natural ordering, so Note must be Comparable, and
        // notes that compare as equal are kept only once.
        SortedSet result = new TreeSet();
        for (;;)
        {
            if (!iterator.hasNext())
            {
                break;
            }
            Note note = (Note)iterator.next();
            if (currency.equals(note.getCurrency()))
            {
                result.add(note);
            }
        }
        return result;
    }

    /**
     * Determine if any of the values returned by an iterator
     * are negative.
     *
     * @param iterator supplies values
     * @return true if any value is negative, false otherwise
     */
    public static boolean anyValuesNegative(Iterator iterator)
    {
        boolean result = false;
        for (;;)
        {
            if (!iterator.hasNext())
            {
                break;
            }
            // intValue() truncates toward zero, so a fractional value such as -0.5 becomes 0 and
            // is not reported as negative.
            if (((Number)iterator.next()).intValue() < 0)
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Determine if any values associated with a denomination
     * are negative.
     *
     * @param denomination the denomination
     * @return true if any value is negative, false otherwise
     */
    public static boolean anyValuesNegative(Denomination denomination)
    {
        // The map values are the note counts and must all be Numbers.
        return anyValuesNegative(((Map)denomination).values().iterator());
    }

    /**
     * Determine if any values associated with a module denomination
     * are negative.
     *
     * @param denomination the denomination
     * @return true if any value is negative, false otherwise
     */
    public static boolean anyValuesNegative(ModuleDenomination denomination)
    {
        return anyValuesNegative(((Map)denomination).values().iterator());
    }

    /**
     * Convert a denomination to an amount.
     *
     * @param denomination the denomination
     * @param currency     the currency
     * @return the total, expressed in the currency's units
     */
    public static BigDecimal amount(Denomination denomination,
                                    Currency currency)
    {
        BigDecimal amount = new BigDecimal(0.0);
        for (Iterator iterator = ((Map)denomination).entrySet().iterator();;)
        {
            if (!iterator.hasNext())
            {
                break;
            }
            Map.Entry entry = (Map.Entry)iterator.next();
            Note note = (Note)entry.getKey();
            // The count is cast before the currency test, so a non-Number count throws even for a
            // note of another currency.
            int count = ((Number)entry.getValue()).intValue();
            if (currency.equals(note.getCurrency()))
            {
                amount = amount.add(amount(note, count));
            }
        }
        return amount;
    }

    /**
     * Convert a denomination to an amount, assuming the denomination
     * holds only one type of currency.
     *
     * @param denomination the denomination
     * @return the total, expressed in the currency's units; <code>null</code>
     *         if the denomination holds more than one type of currency
     */
    public static BigDecimal amount(Denomination denomination)
    {
        BigDecimal result = null;
        // The empty case must be handled first, because calling next() on an empty currency set
        // would throw NoSuchElementException.
        if (((Map)denomination).isEmpty())
        {
            result = new BigDecimal(0.0);
        }
        else
        {
            Set currencies = currencySet(denomination);
            // One currency is taken before the size check; it is used only when it is the sole
            // currency.
            Currency currency = (Currency)currencies.iterator().next();
            if (currencies.size() == 1)
            {
                result = amount(denomination, currency);
            }
        }
        return result;
    }

    /**
     * Convert a note count to an amount.
     *
     * @param note  the kind of note
     * @param count the note count
     * @return the total, expressed in the currency's units
     */
    public static BigDecimal amount(Note note, int count)
    {
        return note.getValue().multiply(new BigDecimal((double)count));
    }

    /**
     * Determine how many notes of a particular denomination
     * can be made from a given amount.
     *
     * @param amount the amount
     * @param note   the type of note
     * @return the number of whole notes that can be made from the amount
     */
    public static int notesCount(BigDecimal amount, Note note)
    {
        // Division rounds toward zero to scale 0, so 250 / 100 gives 2. A zero note value throws
        // ArithmeticException.
        BigDecimal count =
                amount.divide(note.getValue(), 0, BigDecimal.ROUND_DOWN);
        return count.intValue();
    }

    /**
     * Get the remainder of a deposit after removal of notes.
     *
     * @param amount the original deposit amount
     * @param note   the type of notes that have been removed
     * @return the remaining amount
     */
    public static BigDecimal remainder(BigDecimal amount, Note note)
    {
        BigDecimal value = note.getValue();
        // This subtracts the whole notes' worth from the amount, so 250 with a note value of 100
        // gives 250 - 2*100 = 50.
        return amount.subtract(
                amount.divide(value, 0, BigDecimal.ROUND_DOWN).multiply(value));
    }
}
