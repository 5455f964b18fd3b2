/*
 * Static field validators. Each looks up a field's value in a bean-name-to-content map and checks
 * it against string parameters: presence, a regular-expression mask, min and max bounds, or a date
 * window around today. Every validator except validateRequired treats a missing value as valid, so
 * mandatory fields need validateRequired as well. A missing required parameter throws
 * IllegalArgumentException. Bounds are built by reflection through the value's own String
 * constructor, and String.class is cached in a static field.
 */
package com.calderex.rcms.cash.transaction;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.apache.oro.text.perl.Perl5Util;

/**
 * Hilfefunktionen, welche von den Validierungs-Komponenten benoetigt wird.
 */
public class BasicValidator
{

    /**
     * Checks if the field isn't null
     * 
     * @param fieldName
     *            name of the field to be inspected
     * @param beanNameContentMap
     *            beanNames mapped to their contents
     * @param parameters
     *            validator parameters; not used
     * @return <code>true</code> if valid
     */
    public static boolean validateRequired(String fieldName,
                                           Map beanNameContentMap,
                                           Map parameters)
    {
        // Only null counts as missing, so an empty string passes.
        Object o = beanNameContentMap.get(fieldName);
        return o != null;
    }

    /**
     * Checks if the value matches the regular expression.
     * 
     * @param fieldName
     *            name of the field to be inspected
     * @param beanNameContentMap
     *            beanNames mapped to their contents
     * @param parameters
     *            validator parameters; must contain "mask"
     * @return <code>true</code> if valid
     */
    public static boolean validateMask(String fieldName,
                                       Map beanNameContentMap, Map parameters)
    {
        String mask = (String)parameters.get("mask");
        if (mask == null)
        {
            throw new IllegalArgumentException("parameter not found: mask");
        } else
        {
            Object val = beanNameContentMap.get(fieldName);
            // A null value passes, so optional fields do not have to match the mask.
            if (val == null)
                return true;
            Perl5Util p5u = new Perl5Util();
            // Wraps the mask in slashes to form a Perl5 match expression. For mask \d{4} this
            // gives /\d{4}/, which matches any value containing four digits anywhere, unless the
            // mask itself is anchored with ^ and $.
            String regex = (new StringBuffer()).append("/").append(mask)
                    .append("/").toString();
            // toString lets non-String values, such as numbers, be matched by their text.
            return p5u.match(regex, val.toString());
        }
    }

    public static boolean validateRange(String fieldName,
                                        Map beanNameContentMap, Map parameters)
        throws Exception
    {
        // Short-circuit evaluation skips the max check once min fails, so a missing max parameter
        // is only detected for values that pass min.
        return validateMin(fieldName, beanNameContentMap, parameters)
                && validateMax(fieldName, beanNameContentMap, parameters);
    }

    public static boolean validateMin(String fieldName,
                                      Map beanNameContentMap, Map parameters)
        throws Exception
    {
        String sField = (String)parameters.get("min");
        if (sField == null)
            throw new IllegalArgumentException("parameter not found: min");
        Object oField = beanNameContentMap.get(fieldName);
        if (oField == null)
            return true;
        // The bound is built with the value's own class, so that class needs a public String
        // constructor. Example: for Integer 7 and min "5", new Integer("5") is created and 7 >= 5
        // passes. A class without such a constructor throws NoSuchMethodException.
        Class clazz = oField.getClass();
        Class argumentTypes[] = new Class[1];
        // Lazily caches String.class. Concurrent first calls at most assign the same class twice.
        argumentTypes[0] = stringClass != null ? stringClass
                : (stringClass = classForName("java.lang.String"));
        java.lang.reflect.Constructor co = clazz.getConstructor(argumentTypes);
        Object arguments[] = new Object[1];
        arguments[0] = sField;
        Object oMin = co.newInstance(arguments);
        // The lower bound is inclusive: a value equal to min passes.
        boolean rc = ((Comparable)oField).compareTo(oMin) >= 0;
        return rc;
    }

    public static boolean validateMax(String fieldName,
                                      Map beanNameContentMap, Map parameters)
        throws Exception
    {
        String sField = (String)parameters.get("max");
        if (sField == null)
            throw new IllegalArgumentException("parameter not found: max");
        Object oField = beanNameContentMap.get(fieldName);
        if (oField == null)
            return true;
        Class clazz = oField.getClass();
        Class argumentTypes[] = new Class[1];
        argumentTypes[0] = stringClass != null ? stringClass
                : (stringClass = classForName("java.lang.String"));
        java.lang.reflect.Constructor co = clazz.getConstructor(argumentTypes);
        Object arguments[] = new Object[1];
        arguments[0] = sField;
        Object oMax = co.newInstance(arguments);
        // The upper bound is inclusive: a value equal to max passes.
        boolean rc = ((Comparable)oField).compareTo(oMax) <= 0;
        return rc;
    }

    public static boolean validateDateInRange(String fieldName,
                                              Map beanNameContentMap,
                                              Map parameters)
        throws Exception
    {
        String sDaysBack = (String)parameters.get("daysBack");
        String sDaysForward = (String)parameters.get("daysForward");
        if (sDaysBack == null)
            throw new IllegalArgumentException("parameter not found: daysBack");
        if (sDaysForward == null)
            throw new IllegalArgumentException(
                    "parameter not found: daysForward");
        Object oField = beanNameContentMap.get(fieldName);
        if (oField == null)
            return true;
        Date dateNow = new Date();
        // The value must be a Date; anything else throws ClassCastException.
        Date dateTest = (Date)oField;
        Date dateStart = null;
        Date dateStop = null;
        Calendar cal = Calendar.getInstance();
        // start of the day daysBack days ago
        cal.setTime(dateNow);
        // Calendar fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so these four
        // calls truncate the time to midnight today.
        cal.set(11, 0);
        cal.set(12, 0);
        cal.set(13, 0);
        cal.set(14, 0);
        // new Integer throws NumberFormatException for a non-numeric daysBack or daysForward.
        int iOffset = -(new Integer(sDaysBack)).intValue();
        // Field 5 is DAY_OF_MONTH. Adding the negated daysBack moves back whole days and rolls
        // across month ends. Example: daysBack "2" on the 10th gives a start of the 8th at
        // 00:00:00.000.
        cal.add(5, iOffset);
        dateStart = cal.getTime();
        // end of the day daysForward days ahead
        cal.setTime(dateNow);
        // Milliseconds are not set here, so the stop time keeps the current time's millisecond
        // value after 23:59:59.
        cal.set(11, 23);
        cal.set(12, 59);
        cal.set(13, 59);
        iOffset = +(new Integer(sDaysForward)).intValue();
        // Example: daysForward "1" on the 10th gives a stop on the 11th at 23:59:59. Both ends are
        // inclusive in the comparison below.
        cal.add(5, iOffset);
        dateStop = cal.getTime();
        boolean rc = dateTest.compareTo(dateStart) >= 0
                && dateTest.compareTo(dateStop) <= 0;
        return rc;
    }

    private static Class classForName(String s)
    {
        try
        {
            // Turns ClassNotFoundException into an unchecked error, so the lazy cache expression
            // in validateMin and validateMax needs no try block.
            return Class.forName(s);
        } catch (ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * A package-visible cache for String.class, filled on first use by validateMin or validateMax.
     */
    static Class stringClass;
}
